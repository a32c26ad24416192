/*
 * Registers the mod's items, one recipe serializer and one creative tab through three deferred
 * registers under the "levelsyncedthreat" namespace. Every entry is given as a supplier, so no
 * item, serializer or tab is built here; each is constructed when its register fires, and the
 * RegistryObject handles only resolve after that. The four crowns share KingsCrownItem and differ
 * only in the tier number passed in. The five soul altar materials share SoulFragmentItem and
 * differ only in their property chains. The creative tab fills itself from the item register at
 * display time, so it picks up any item added to ITEMS unless that item is skipped in its loop.
 */
package com.prirenia.levelsyncedthreat;

import com.prirenia.levelsyncedthreat.skills.OblivionScrollItem;
import com.prirenia.levelsyncedthreat.skills.SoulFragmentItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's items, the {@link ImperialSummonsRecipe} serializer and the
 * creative tab.
 */
public final class ModItems {

    /**
     * Item register for the mod namespace; each RegistryObject below is a lazy handle whose get()
     * only works once this register has run.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "levelsyncedthreat");

    /**
     * Unlike the crowns and most throne-run items, this property chain ends without m_41486_().
     */
    public static final RegistryObject<Item> ROYAL_SUMMONS = ITEMS.register("royal_summons",
            () -> new RoyalSummonsItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));

    // The crown comes in four tiers, passed to the item as 1 to 4.
    public static final RegistryObject<Item> KINGS_CROWN = ITEMS.register("kings_crown",
            () -> new KingsCrownItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE).m_41486_(), 1));

    /**
     * Tier 2 of the same KingsCrownItem class; only the tier number and the Rarity differ from the
     * tier 1 crown.
     */
    public static final RegistryObject<Item> KINGS_CROWN_SILVER = ITEMS.register("kings_crown_silver",
            () -> new KingsCrownItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_(), 2));

    /**
     * Tier 3, built the same way as tier 2.
     */
    public static final RegistryObject<Item> KINGS_CROWN_GOLD = ITEMS.register("kings_crown_gold",
            () -> new KingsCrownItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_(), 3));

    /**
     * The top tier is still a KingsCrownItem, passed 4, even though its registry name does not
     * follow the kings_crown_* pattern.
     */
    public static final RegistryObject<Item> CROWN_OF_KINGS = ITEMS.register("crown_of_kings",
            () -> new KingsCrownItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_(), 4));

    // ── Throne-run items ──

    public static final RegistryObject<Item> ROYAL_SEAL = ITEMS.register("royal_seal",
            () -> new Item(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE).m_41486_()));

    /**
     * The only entry here that passes 4 to m_41487_; the other entries pass 1, 16 or 64, or make
     * no m_41487_ call at all.
     */
    public static final RegistryObject<Item> THRONE_KEY = ITEMS.register("throne_key",
            () -> new ThroneKeyItem(new Item.Properties().m_41487_(4).m_41497_(Rarity.EPIC).m_41486_()));

    public static final RegistryObject<Item> REGALIA = ITEMS.register("regalia",
            () -> new RegaliaItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));

    /**
     * Shares the name "imperial_summons" with IMPERIAL_SUMMONS_RECIPE; they live in different
     * registries, so the two names do not collide.
     */
    public static final RegistryObject<Item> IMPERIAL_SUMMONS = ITEMS.register("imperial_summons",
            () -> new ImperialSummonsItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));

    /**
     * Registered as "treasury_key" but built as KingsTreasureItem; Obelisks.onPickup reacts to
     * KingsTreasureItem stacks, and this is the one entry the creative tab leaves out.
     */
    public static final RegistryObject<Item> TREASURY_KEY = ITEMS.register("treasury_key",
            () -> new KingsTreasureItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));

    /**
     * Like ROYAL_SUMMONS, this chain has no m_41486_() call.
     */
    public static final RegistryObject<Item> ROYAL_TRIAL = ITEMS.register("royal_trial",
            () -> new RoyalTrialItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));

    // ── Gilgamesh relics ──

    public static final RegistryObject<Item> GILGAMESH_SCEPTER = ITEMS.register("gilgamesh_scepter",
            () -> new GilgameshRelicItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_(),
                    GilgameshRelicItem.Relic.SCEPTER));

    /**
     * Same class as the scepter; the Relic constant alone selects which relic the item is.
     */
    public static final RegistryObject<Item> GILGAMESH_MANTLE = ITEMS.register("gilgamesh_mantle",
            () -> new GilgameshRelicItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_(),
                    GilgameshRelicItem.Relic.MANTLE));

    /**
     * Third and last of the Gilgamesh relics, again told apart only by its Relic constant.
     */
    public static final RegistryObject<Item> GILGAMESH_SIGNET = ITEMS.register("gilgamesh_signet",
            () -> new GilgameshRelicItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_(),
                    GilgameshRelicItem.Relic.SIGNET));

    // ── Soul altar materials ──

    public static final RegistryObject<Item> SOUL_FRAGMENT = ITEMS.register("soul_fragment",
            () -> new SoulFragmentItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.UNCOMMON)));

    /**
     * Built the same way as SOUL_FRAGMENT with a different Rarity.
     */
    public static final RegistryObject<Item> SOUL_CLUSTER = ITEMS.register("soul_cluster",
            () -> new SoulFragmentItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE)));

    /**
     * Identical chain to SOUL_CLUSTER under a different name.
     */
    public static final RegistryObject<Item> ELITE_ESSENCE = ITEMS.register("elite_essence",
            () -> new SoulFragmentItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE)));

    /**
     * Same SoulFragmentItem class; passes 16 instead of 64.
     */
    public static final RegistryObject<Item> CHAMPION_HEART = ITEMS.register("champion_heart",
            () -> new SoulFragmentItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC)));

    /**
     * The only soul altar material whose chain ends with m_41486_().
     */
    public static final RegistryObject<Item> GILGAMESH_TEAR = ITEMS.register("gilgamesh_tear",
            () -> new SoulFragmentItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC).m_41486_()));

    /**
     * ModBlocks.SOUL_ALTAR.get() is called inside the supplier, so the soul altar block must
     * already be registered when this item is built; calling it while this field is initialised
     * would fail, because the block's handle is not yet filled.
     */
    public static final RegistryObject<Item> SOUL_ALTAR = ITEMS.register("soul_altar",
            () -> new BlockItem(ModBlocks.SOUL_ALTAR.get(),
                    new Item.Properties().m_41497_(Rarity.RARE)));

    /**
     * OblivionScrollItem comes from the skills package, like SoulFragmentItem.
     */
    public static final RegistryObject<Item> OBLIVION_SCROLL = ITEMS.register("oblivion_scroll",
            () -> new OblivionScrollItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE)));

    /**
     * A second register, for recipe serializers, in the same namespace as ITEMS.
     */
    public static final DeferredRegister<RecipeSerializer<?>> RECIPES =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "levelsyncedthreat");

    /**
     * SimpleCraftingRecipeSerializer builds each recipe through ImperialSummonsRecipe::new, so the
     * recipe carries nothing beyond what that constructor receives.
     */
    public static final RegistryObject<RecipeSerializer<?>> IMPERIAL_SUMMONS_RECIPE =
            RECIPES.register("imperial_summons",
                    () -> new SimpleCraftingRecipeSerializer<>(ImperialSummonsRecipe::new));

    /**
     * A third register, for creative tabs, keyed by Registries.f_279569_.
     */
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "levelsyncedthreat");

    /** One tab for the whole mod. */
    public static final RegistryObject<CreativeModeTab> TAB = TABS.register("main",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.levelsyncedthreat"))
                    .m_257737_(() -> new ItemStack(KINGS_CROWN.get()))
                    .m_257501_((parameters, output) -> {
                        // Comparing with == against TREASURY_KEY works because getEntries holds
                        // the RegistryObject instances that register returned for these fields.
                        for (RegistryObject<Item> item : ITEMS.getEntries()) {
                            // the treasury key is kept out of the tab
                            if (item == TREASURY_KEY) continue;
                            // get() is only called here, when the tab fills its contents, which
                            // happens after item registration has completed.
                            output.m_246326_(item.get());
                        }
                    }).m_257652_());

    /**
     * Holder class for static registrations only; never instantiated.
     */
    private ModItems() {
    }
}
