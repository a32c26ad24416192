// Stand-in for Minecraft's net.minecraft.world.item.crafting.CraftingRecipe.
package net.minecraft.world.item.crafting;

import net.minecraft.world.inventory.CraftingContainer;

/**
 * No recipe type or category methods, unlike Minecraft.
 */
public interface CraftingRecipe extends Recipe<CraftingContainer> {
}
