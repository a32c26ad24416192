// Stand-in for Minecraft's net.minecraft.world.item.crafting.CustomRecipe: a crafting recipe matched by code.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public abstract class CustomRecipe implements CraftingRecipe {
    /**
     * Drops id and category, unlike Minecraft.
     */
    public CustomRecipe(ResourceLocation id, CraftingBookCategory category) {
    }

    @Override
    public ItemStack getResultItem(RegistryAccess access) {
        return ItemStack.f_41583_;
    }
}
