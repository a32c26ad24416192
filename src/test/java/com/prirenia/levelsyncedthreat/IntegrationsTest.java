/*
 * Checks what the mod hands to three viewer mods: Jade's entity tooltip, JEI's ingredient list,
 * info pages and crafting recipes, and JER's mob and chest entries. Each test builds or reads
 * state in the per-test world from HostTest, then compares the viewer's output against the live
 * legend set in LegendsManager and the ThreatConfig values. Tests that change the legend set or
 * the config call start() on JEI or JER so the viewer rebuilds from the current state. The
 * legend-free JEI test reapplies the saved raw legend map and restarts JEI in a finally block, so
 * later tests see all seven legends again.
 */
package com.prirenia.levelsyncedthreat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import jeresources.JustEnoughResources;
import jeresources.api.drop.LootDrop;
import jeresources.entry.MobEntry;
import mezz.jei.JustEnoughItems;
import mezz.jei.api.constants.RecipeTypes;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.registries.ForgeRegistries;
import snownee.jade.Jade;

/** Jobs 42-44: Jade's tooltip, JEI's pages, subtypes, recipe and hidden key, JER's mobs and chests. */
class IntegrationsTest extends HostTest {

    /**
     * Flattens a tooltip to plain strings so whole lines can be compared with List.of literals;
     * colors are checked separately through getStyle on the original components.
     */
    private static List<String> lines(List<Component> tooltip) {
        return tooltip.stream().map(Component::getString).toList();
    }

    /** What Jade shows when the player steps two blocks in front of the mob and looks at it. */
    private List<Component> lookAt(LivingEntity mob) {
        // Places the player at the mob's x and y with z two lower, then ticks once so the
        // crosshair pick below works from the new position.
        host.player().m_6021_(mob.m_20185_(), mob.m_20186_(), mob.m_20189_() - 2);
        host.tick(1);
        Entity looked = Minecraft.m_91087_().pickCrosshairEntity();
        // Compares entity ids rather than references, with -1 meaning nothing under the crosshair,
        // so a miss fails here with a clear message instead of later on a null tooltip.
        assertEquals(mob.m_19879_(), looked == null ? -1 : looked.m_19879_(), "the crosshair finds the mob");
        return Jade.tooltipFor(looked);
    }

    /**
     * Returns the first living non-player entity of the given tier in the level's iteration order,
     * or null when there is none.
     */
    private LivingEntity only(MobLeveler.Tier tier) {
        for (Entity e : level.m_8583_()) {
            if (e instanceof LivingEntity mob && !(e instanceof net.minecraft.world.entity.player.Player)
                    && MobLeveler.tierOf(mob) == tier) return mob;
        }
        return null;
    }

    /**
     * Walks three tiers in turn: a normal zombie gets an empty tooltip, an elite gets a gold tier
     * line followed by its affixes in the order given to the command, and a king gets a
     * light-purple tier line whose last line becomes a red Enraged only after its health is
     * lowered and twenty ticks pass.
     */
    @Test
    void jadeShowsTierAffixesAndEnrage() {
        command("lst spawn normal minecraft:zombie");
        LivingEntity normal = only(MobLeveler.Tier.NORMAL);
        assertEquals(List.of(), lookAt(normal), "a normal mob gets no lines");
        normal.m_146870_();

        command("lst spawn elite minecraft:zombie frosty,swift");
        LivingEntity elite = only(MobLeveler.Tier.ELITE);
        List<Component> tip = lookAt(elite);
        assertEquals(List.of("Elite", "Affixes: Frosty, Swift"), lines(tip));
        assertEquals(ChatFormatting.GOLD, tip.get(0).getStyle().getColor());
        elite.m_146870_();

        config(ThreatConfig.COMMON.kingRetinue, 0);
        command("lst spawn king minecraft:zombie");
        LivingEntity king = only(MobLeveler.Tier.KING);
        tip = lookAt(king);
        assertEquals(ChatFormatting.LIGHT_PURPLE, tip.get(0).getStyle().getColor());
        assertFalse(lines(tip).contains("Enraged"), lines(tip).toString());
        // Sets health to 0.2 of the value m_21233_ returns, then ticks 20 times before rereading
        // the tooltip straight from the king without moving the player again.
        king.m_21153_(king.m_21233_() * 0.2F);
        host.tick(20);
        tip = Jade.tooltipFor(king);
        assertEquals("Enraged", tip.get(tip.size() - 1).getString(), lines(tip).toString());
        assertEquals(ChatFormatting.RED, tip.get(tip.size() - 1).getStyle().getColor());
    }

    /**
     * The registry id of the stack's item, for example minecraft:zombie_head, used to match drops
     * and ingredients by string.
     */
    private static String id(ItemStack stack) {
        return ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
    }

    /**
     * Uses LegendsManager.all() order, keyed by each legend id's path, as the expected order for
     * both the regalia subtypes in JEI's ingredient list and the legend ingredients of the
     * crafting recipe.
     */
    @Test
    void jeiHoldsInfoPagesRegaliaSubtypesImperialRecipeAndHidesTreasuryKey() {
        Map<String, Legend> legends = new LinkedHashMap<>();
        LegendsManager.all().values().forEach(l -> legends.put(l.id.m_135815_(), l));
        // The test data holds seven legends; the later list comparisons all build on this map.
        assertEquals(7, legends.size());
        List<ItemStack> regalia = new ArrayList<>();
        for (ItemStack s : JustEnoughItems.ingredients()) if (s.m_41720_() == ModItems.REGALIA.get()) regalia.add(s);
        assertEquals(List.copyOf(legends.keySet()), regalia.stream().map(JustEnoughItems::subtypeOf).toList(),
                "one regalia subtype per legend, the generic one removed");
        assertFalse(JustEnoughItems.isListed(new ItemStack(ModItems.TREASURY_KEY.get())));

        // Every item in the mod's namespace except the treasury key must have exactly one info
        // page whose text does not start with the translation-key prefix, which is what an
        // untranslated key would show; regalia is checked through its first listed subtype.
        for (ResourceLocation key : ForgeRegistries.ITEMS.getKeys()) {
            if (!key.m_135827_().equals(LevelSyncedThreat.MODID) || key.m_135815_().equals("treasury_key")) continue;
            ItemStack stack = key.m_135815_().equals("regalia") ? regalia.get(0) : new ItemStack(ForgeRegistries.ITEMS.getValue(key));
            List<String> info = lines(JustEnoughItems.infoFor(stack));
            assertEquals(1, info.size(), key + " has one info page");
            assertFalse(info.get(0).startsWith("levelsyncedthreat."), key + " page is translated: " + info);
        }

        // JEI must hold exactly one crafting recipe, the Imperial Summons: royal summons in the
        // first ingredient slot, then one regalia per legend in legend order, each read back
        // through RegaliaItem.legendPath on the ingredient's first stack.
        List<CraftingRecipe> recipes = JustEnoughItems.recipes(RecipeTypes.CRAFTING);
        assertEquals(1, recipes.size());
        assertEquals(ModItems.IMPERIAL_SUMMONS.get(), recipes.get(0).getResultItem(level.m_9598_()).m_41720_());
        List<Ingredient> in = recipes.get(0).getIngredients();
        assertEquals("levelsyncedthreat:royal_summons", id(in.get(0).getItems()[0]));
        assertEquals(List.copyOf(legends.keySet()), in.subList(1, in.size()).stream()
                .map(i -> RegaliaItem.legendPath(i.getItems()[0])).toList());
    }

    @Test
    void jeiWithoutLegendsKeepsThePlaceholderRegaliaAndNoRecipe() {
        // Copies the raw legend map before emptying it so the finally block can reapply it; JEI is
        // restarted after both the change and the restore so its lists are rebuilt from the legend
        // set in force at that moment.
        Map<ResourceLocation, String> raw = new LinkedHashMap<>(LegendsManager.raw());
        try {
            LegendsManager.applyRemote(Map.of());
            JustEnoughItems.start();
            ItemStack generic = new ItemStack(ModItems.REGALIA.get());
            assertTrue(JustEnoughItems.isListed(generic));
            assertEquals(1, JustEnoughItems.infoFor(generic).size());
            assertTrue(JustEnoughItems.recipes(RecipeTypes.CRAFTING).isEmpty());
            assertFalse(JustEnoughItems.isListed(new ItemStack(ModItems.TREASURY_KEY.get())));
        } finally {
            LegendsManager.applyRemote(raw);
            JustEnoughItems.start();
        }
    }

    /**
     * Indexes JER's mob entries by display name; LinkedHashMap keeps JER's order, which the roster
     * test compares exactly.
     */
    private static Map<String, MobEntry> jerMobs() {
        Map<String, MobEntry> mobs = new LinkedHashMap<>();
        for (MobEntry e : JustEnoughResources.mobs()) mobs.put(e.entity().m_5446_().getString(), e);
        return mobs;
    }

    /**
     * First drop whose item id matches, or null, so tests can assert with assertNull that a drop
     * is absent.
     */
    private static LootDrop drop(MobEntry mob, String item) {
        for (LootDrop d : mob.drops()) if (id(d.item).equals(item)) return d;
        return null;
    }

    /**
     * Expects the mob order Elite, Champion, Rogue King, the legends in LegendsManager order, then
     * Gilgamesh. The king always drops a zombie head and royal seal, a crown at 0.15 and a throne
     * key at 0.2. Each legend lists its own regalia, a certain crown, and holds and drops its
     * weapon. Gilgamesh drops exactly three seals.
     */
    @Test
    void jerHoldsTheThreatMobsWithDropsAndTheTreasuryChests() {
        Map<String, MobEntry> mobs = jerMobs();
        List<String> names = new ArrayList<>(List.of("Elite", "Champion", "Rogue King"));
        LegendsManager.all().values().forEach(l -> names.add(l.displayName().getString()));
        names.add("Gilgamesh");
        assertEquals(names, List.copyOf(mobs.keySet()));

        assertFalse(mobs.get("Elite").drops().isEmpty());
        assertFalse(mobs.get("Champion").drops().isEmpty());
        MobEntry king = mobs.get("Rogue King");
        assertEquals("minecraft:golden_helmet", id(king.entity().m_6844_(net.minecraft.world.entity.EquipmentSlot.HEAD)));
        assertEquals(1.0F, drop(king, "minecraft:zombie_head").chance);
        assertEquals(1.0F, drop(king, "levelsyncedthreat:royal_seal").chance);
        assertEquals(0.15F, drop(king, "levelsyncedthreat:kings_crown").chance);
        assertEquals(0.2F, drop(king, "levelsyncedthreat:throne_key").chance);
        assertNotNull(drop(king, "levelsyncedthreat:soul_cluster"), "the king loot table's drops follow");

        for (Legend legend : LegendsManager.all().values()) {
            MobEntry mob = mobs.get(legend.displayName().getString());
            assertEquals(legend.entity, mob.entity().m_6095_());
            LootDrop regalia = drop(mob, "levelsyncedthreat:regalia");
            assertEquals(legend.id.m_135815_(), RegaliaItem.legendPath(regalia.item));
            assertEquals(1.0F, drop(mob, "levelsyncedthreat:kings_crown").chance);
            assertEquals(id(legend.weapon()), id(mob.entity().m_21205_()));
            assertNotNull(drop(mob, id(legend.weapon())));
        }

        MobEntry gilgamesh = mobs.get("Gilgamesh");
        assertEquals(1.0F, drop(gilgamesh, "levelsyncedthreat:crown_of_kings").chance);
        assertEquals(3, drop(gilgamesh, "levelsyncedthreat:royal_seal").minDrop);
        assertEquals(3, drop(gilgamesh, "levelsyncedthreat:royal_seal").maxDrop);

        // Each category value is a translation key; it is resolved through m_237115_ and compared
        // with the English chest names for the three treasuries.
        assertEquals(Map.of("levelsyncedthreat.treasury_king", "King's Treasury",
                "levelsyncedthreat.treasury_legend", "Legend's Treasury",
                "levelsyncedthreat.treasury_gilgamesh", "Gilgamesh's Treasury"),
                JustEnoughResources.dungeonCategories().entrySet().stream().collect(Collectors.toMap(
                        Map.Entry::getKey, e -> Component.m_237115_(e.getValue()).getString())));
        for (String category : JustEnoughResources.dungeonChests().keySet()) {
            assertFalse(JustEnoughResources.chestDrops(category).isEmpty(), category);
        }
    }

    /**
     * Changes five settings, then restarts JER so its entries are rebuilt. A blank elite loot
     * table leaves the elite listed with no drops, and the king crown chance follows
     * crownDropChance, here 0.5. Trophies off removes the zombie head and seals off removes every
     * royal seal. With crownDropFromSummoned off, each legend's crown stays listed at chance 0.
     */
    @Test
    void jerEntriesFollowTheConfigWhenJerReceivesItsApi() {
        config(ThreatConfig.COMMON.sealDrops, false);
        config(ThreatConfig.COMMON.kingTrophies, false);
        config(ThreatConfig.COMMON.crownDropFromSummoned, false);
        config(ThreatConfig.COMMON.crownDropChance, 0.5);
        config(ThreatConfig.COMMON.eliteLootTable, " ");
        JustEnoughResources.start();
        Map<String, MobEntry> mobs = jerMobs();
        assertTrue(mobs.get("Elite").drops().isEmpty(), "a blank table leaves the elite listed with no drops");
        assertEquals(0.5F, drop(mobs.get("Rogue King"), "levelsyncedthreat:kings_crown").chance);
        assertNull(drop(mobs.get("Rogue King"), "minecraft:zombie_head"));
        for (MobEntry mob : mobs.values()) assertNull(drop(mob, "levelsyncedthreat:royal_seal"), mob.toString());
        for (Legend legend : LegendsManager.all().values()) {
            assertEquals(0.0F, drop(mobs.get(legend.displayName().getString()), "levelsyncedthreat:kings_crown").chance);
        }
    }
}
