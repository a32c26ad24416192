/*
 * JEI plugin for the mod's items. Regalia get a subtype interpreter keyed by legend path, so each
 * legend's Regalia is a separate JEI entry, and JER is hooked in only when it is loaded.
 * registerRecipes adds info pages. When legends are loaded, it also adds per-legend Regalia info
 * and a display-only shapeless recipe of one Royal Summons plus one Regalia per legend, mirroring
 * ImperialSummonsRecipe. When legends are not yet known, only a generic Regalia page is added.
 * onRuntimeAvailable runs later: it hides the Treasury Key and, once legends exist, swaps generic
 * Regalia for per-legend stacks.
 */
package com.prirenia.levelsyncedthreat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.RegistryObject;

/**
 * JEI integration: subtype-aware regalia showing only known legends, and the
 * Imperial Summons recipe — derived from the legend count — shown in the crafting tab.
 */
@JeiPlugin
public final class JeiIntegration implements IModPlugin {

    private static final ResourceLocation UID = new ResourceLocation("levelsyncedthreat", "jei");

    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    @Override
    public void registerItemSubtypes(ISubtypeRegistration registration) {
        // A Regalia with no legend gets an empty path and so falls into one generic subtype. Each
        // legend path is a distinct subtype.
        registration.registerSubtypeInterpreter(ModItems.REGALIA.get(),
                (stack, context) -> RegaliaItem.legendPath(stack));
        // JER integration is a soft dependency; only touch it when jeresources is loaded.
        if (ModList.get().isLoaded("jeresources")) {
            // The guard keeps JerIntegration from being touched unless jeresources is present.
            JerIntegration.register();
        }
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Info pages for the mod's items.
        info(registration, ModItems.ROYAL_SUMMONS, "royal_summons");
        info(registration, ModItems.KINGS_CROWN, "kings_crown");
        // All three crown variants share the kings_crown page text.
        info(registration, ModItems.KINGS_CROWN_SILVER, "kings_crown");
        info(registration, ModItems.KINGS_CROWN_GOLD, "kings_crown");
        info(registration, ModItems.CROWN_OF_KINGS, "crown_of_kings");
        info(registration, ModItems.ROYAL_SEAL, "royal_seal");
        info(registration, ModItems.THRONE_KEY, "throne_key");
        info(registration, ModItems.IMPERIAL_SUMMONS, "imperial_summons");
        info(registration, ModItems.ROYAL_TRIAL, "royal_trial");
        info(registration, ModItems.SOUL_FRAGMENT, "soul_fragment");
        info(registration, ModItems.SOUL_CLUSTER, "soul_cluster");
        info(registration, ModItems.OBLIVION_SCROLL, "oblivion_scroll");
        info(registration, ModItems.ELITE_ESSENCE, "elite_essence");
        info(registration, ModItems.CHAMPION_HEART, "champion_heart");
        info(registration, ModItems.GILGAMESH_TEAR, "gilgamesh_tear");
        info(registration, ModItems.SOUL_ALTAR, "soul_altar");
        // The three relics share the one relic page text.
        info(registration, ModItems.GILGAMESH_SCEPTER, "relic");
        info(registration, ModItems.GILGAMESH_MANTLE, "relic");
        info(registration, ModItems.GILGAMESH_SIGNET, "relic");

        Collection<Legend> legends = LegendsManager.all().values();
        if (legends.isEmpty()) {
            // Returning here skips the Imperial Summons recipe, because its ingredient count
            // depends on the legends.
            info(registration, ModItems.REGALIA, "regalia");   // placeholder until legends are known
            return;
        }

        // One Regalia per legend, plus the Imperial Summons recipe they feed.
        List<ItemStack> regalia = new ArrayList<>();
        // The first ingredient is the summons, followed by one per legend, so 3 legends give 4
        // ingredients.
        NonNullList<Ingredient> ingredients = NonNullList.m_122779_();
        ingredients.add(Ingredient.m_43929_(ModItems.ROYAL_SUMMONS.get()));
        for (Legend legend : legends) {
            ItemStack stack = RegaliaItem.of(legend);
            regalia.add(stack);
            ingredients.add(Ingredient.m_43927_(stack));
        }
        registration.addIngredientInfo(regalia, VanillaTypes.ITEM_STACK,
                Component.m_237115_("levelsyncedthreat.jei.regalia"));

        // This recipe is only handed to JEI for display, and actual crafting is still decided by
        // ImperialSummonsRecipe.matches.
        ShapelessRecipe recipe = new ShapelessRecipe(
                new ResourceLocation("levelsyncedthreat", "jei/imperial_summons"), "",
                CraftingBookCategory.MISC,
                new ItemStack(ModItems.IMPERIAL_SUMMONS.get()), ingredients);
        registration.addRecipes(RecipeTypes.CRAFTING, Collections.singletonList(recipe));
    }

    /** Registers an explanatory info page for a single-stack item. */
    private static void info(IRecipeRegistration registration,
            RegistryObject<Item> item, String key) {
        // Uses a default single stack of the item, so all NBT variants of that item share the one
        // page.
        registration.addIngredientInfo(new ItemStack(item.get()), VanillaTypes.ITEM_STACK,
                Component.m_237115_("levelsyncedthreat.jei." + key));
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime runtime) {
        // Hide the utility Treasury Key, and — once legends are known — drop any generic
        // Regalia left over from the placeholder.
        IIngredientManager manager = runtime.getIngredientManager();
        // Computed once, so removal and addition below agree on whether legends are loaded.
        boolean legendsKnown = !LegendsManager.all().isEmpty();
        // Matching stacks are collected during the scan and removed in a single call afterwards.
        List<ItemStack> remove = new ArrayList<>();
        for (ItemStack stack : manager.getAllIngredients(VanillaTypes.ITEM_STACK)) {
            if (stack.m_41720_() == ModItems.TREASURY_KEY.get()) {
                remove.add(stack);
            } else if (legendsKnown && stack.m_41720_() == ModItems.REGALIA.get()
                    && RegaliaItem.legendPath(stack).isEmpty()) {
                remove.add(stack);
            }
        }
        if (!remove.isEmpty()) {
            manager.removeIngredientsAtRuntime(VanillaTypes.ITEM_STACK, remove);
        }
        if (legendsKnown) {
            // Add the per-legend Regalia.
            List<ItemStack> add = new ArrayList<>();
            for (Legend legend : LegendsManager.all().values()) {
                add.add(RegaliaItem.of(legend));
            }
            // Adds one Regalia per legend, which, together with the removal above, replaces the
            // generic entry with real subtypes.
            manager.addIngredientsAtRuntime(VanillaTypes.ITEM_STACK, add);
        }
    }
}
