// Stand-in for Minecraft's net.minecraft.world.level.material.Fluid (a tag's element type; liquids are blocks here).
package net.minecraft.world.level.material;

/**
 * Empty, unlike Minecraft's abstract Fluid.
 */
public class Fluid {
}
