// Stand-in for Minecraft's net.minecraft.world.item.crafting.Recipe.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Lacks Minecraft's getType() and getId().
 */
public interface Recipe<C extends Container> {
    /** Whether the container's contents make this recipe. */
    boolean m_5818_(C container, Level level);

    /** The result for the container's contents. */
    ItemStack m_5874_(C container, RegistryAccess access);

    /** Whether a grid of that size can hold the recipe. */
    boolean m_8004_(int width, int height);

    /** The result shown for the recipe (before assembling). */
    ItemStack getResultItem(RegistryAccess access);

    RecipeSerializer<?> m_7707_();

    default NonNullList<Ingredient> getIngredients() {
        return NonNullList.m_122779_();
    }
}
