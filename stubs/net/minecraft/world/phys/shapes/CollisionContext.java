// Stand-in for Minecraft's net.minecraft.world.phys.shapes.CollisionContext.
package net.minecraft.world.phys.shapes;

/** What asks for a block's shape; the stand-in has no collisions, so it carries nothing. */
public interface CollisionContext {
}
