package com.prirenia.levelsyncedthreat;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Crafting the Imperial Summons needs the Royal Summons plus one Regalia per distinct
 * legend — the crafting-table gate over the legend collection.
 */
public final class ImperialSummonsRecipe extends CustomRecipe {

    public ImperialSummonsRecipe(ResourceLocation id, CraftingBookCategory category) {
        super(id, category);
    }

    public boolean matches(CraftingContainer container, Level world) {
        int summons = 0;
        Set<String> legends = new HashSet<>();
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (stack.m_41619_()) continue;
            if (stack.m_41720_() == ModItems.ROYAL_SUMMONS.get()) {
                summons++;
            } else if (stack.m_41720_() == ModItems.REGALIA.get()) {
                String legend = RegaliaItem.legendPath(stack);
                // Set.add returns false on a repeat, so two Regalia of the same legend fail the
                // recipe instead of being counted once.
                if (legend.isEmpty() || !legends.add(legend)) return false;
            } else {
                return false;   // stray item — reject the recipe
            }
        }
        if (summons != 1) return false;
        int needed = LegendsManager.all().size();
        // The needed > 0 check stops a lone summons from crafting while no legends are loaded.
        // With 4 legends, the grid must hold the summons plus 4 distinct Regalia, which is 5
        // items.
        return needed > 0 && legends.size() == needed;
    }

    public ItemStack assemble(CraftingContainer container, RegistryAccess access) {
        return new ItemStack(ModItems.IMPERIAL_SUMMONS.get());
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // The grid must have at least 8 cells, so a 3x3 table (9) fits but the 2x2 inventory grid
        // (4) does not.
        return width * height >= 8;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModItems.IMPERIAL_SUMMONS_RECIPE.get();
    }

    @Override
    public ItemStack m_5874_(CraftingContainer container, RegistryAccess access) {
        return assemble(container, access);
    }

    @Override
    public boolean m_5818_(CraftingContainer container, Level level) {
        return matches(container, level);
    }
}
