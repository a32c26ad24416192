package com.prirenia.levelsyncedthreat;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import jeresources.api.IJERAPI;
import jeresources.api.IJERPlugin;
import jeresources.api.JERPlugin;
import jeresources.api.conditionals.Conditional;
import jeresources.api.conditionals.LightLevel;
import jeresources.api.drop.LootDrop;
import jeresources.util.LootTableHelper;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Optional compat with Just Enough Resources, discovered by JER via
 * {@link JERPlugin}. Never load-bearing: if registration throws, the error is
 * logged and the mod still runs.
 *
 * Registers the Elite, Champion, King, Legend and Gilgamesh mobs with their
 * drops, plus the treasury loot chests.
 */
@JERPlugin
public final class JerIntegration implements IJERPlugin {

    /**
     * Set only by receive; while it is null, register logs a warning and adds nothing, so no JER
     * call is ever made without an injected api.
     */
    private static IJERAPI API;

    @Override
    public void receive(IJERAPI api) {
        // Stash the injected api, then register right away.
        API = api;
        // Registration runs inside receive, so every config value read below is taken at the
        // moment JER hands over its api.
        register();
    }

    static void register() {
        if (API == null) {
            LevelSyncedThreat.LOGGER.warn(
                    "Just Enough Resources is loaded but did not inject its API; JER entries skipped");
            return;
        }
        // Any exception from the registries or config is caught and logged here, so a broken entry
        // stops the rest of the JER entries but never the mod.
        try {
            registerAll();
        } catch (Exception e) {
            LevelSyncedThreat.LOGGER.warn("Failed to register Just Enough Resources entries", e);
        }
    }

    private static void registerAll() {
        Level world = API.getLevel();

        double crownChance = ThreatConfig.COMMON.crownDropChance.get();
        // The summoned-crown toggle becomes a chance of exactly 1 or 0, so a disabled drop is
        // still listed, at 0%.
        double summonedCrownChance = ThreatConfig.COMMON.crownDropFromSummoned.get() ? 1.0 : 0.0;
        double throneKeyChance = ThreatConfig.COMMON.throneKeyDropChance.get();
        boolean seals = ThreatConfig.COMMON.sealDrops.get();

        // ── Elite: its configured loot table. LightLevel.any so it
        //    shows at any light level.
        LivingEntity elite = mob(world, EntityType.f_20501_, "levelsyncedthreat.jer.elite");
        // mob returns null when the type cannot be built or is not living; that entry is then
        // skipped silently.
        if (elite != null) {
            API.getMobRegistry().register(elite, LightLevel.any, drops(
                    ThreatConfig.COMMON.eliteLootTable.get()));
        }

        // ── Champion: same, different table.
        LivingEntity champion = mob(world, EntityType.f_20497_, "levelsyncedthreat.jer.champion");
        if (champion != null) {
            API.getMobRegistry().register(champion, LightLevel.any, drops(
                    ThreatConfig.COMMON.championLootTable.get()));
        }

        // ── Rogue King: helmet on the head, trophy, and the
        //    Seal/Crown/Key gamble plus the king loot table.
        LivingEntity king = mob(world, EntityType.f_20501_, "levelsyncedthreat.jer.king");
        if (king != null) {
            // Equipment goes on the preview entity only, so the viewer renders the King with this
            // head item.
            king.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42476_));
            List<LootDrop> kingDrops = new ArrayList<>();
            addTrophy(kingDrops, EntityType.f_20501_);
            if (seals) kingDrops.add(single(new ItemStack(ModItems.ROYAL_SEAL.get()), 1.0));
            kingDrops.add(single(new ItemStack(ModItems.KINGS_CROWN.get()), crownChance));
            kingDrops.add(single(new ItemStack(ModItems.THRONE_KEY.get()), throneKeyChance));
            // Config loot tables are added after the fixed drops; an unreadable table adds nothing
            // instead of failing the King.
            kingDrops.addAll(table(ThreatConfig.COMMON.kingLootTable.get()));
            API.getMobRegistry().register(king, LightLevel.any, kingDrops.toArray(new LootDrop[0]));
        }

        // ── Legends: each Legend's entity type holding its weapon; drops are
        //    the trophy, its regalia, the weapon, Seal/Crown and its loot table.
        for (Legend legend : LegendsManager.all().values()) {
            LivingEntity mob = mob(world, legend.entity, legend.nameKey);
            // A Legend whose entity cannot be built is skipped and the loop moves on to the next
            // one.
            if (mob == null) continue;
            ItemStack weapon = legend.weapon();
            // The mob gets a copy, so the held stack and the stack listed as a drop are separate
            // objects.
            if (!weapon.m_41619_()) mob.m_8061_(EquipmentSlot.MAINHAND, weapon.m_41777_());

            List<LootDrop> legendDrops = new ArrayList<>();
            addTrophy(legendDrops, legend.entity);
            legendDrops.add(single(RegaliaItem.of(legend), 1.0));
            if (!weapon.m_41619_()) legendDrops.add(single(weapon, 1.0));
            if (seals) legendDrops.add(single(new ItemStack(ModItems.ROYAL_SEAL.get()), 1.0));
            // Legends use the summoned-crown toggle, not crownDropChance, so their crown is listed
            // at either 0% or 100%.
            legendDrops.add(single(new ItemStack(ModItems.KINGS_CROWN.get()), summonedCrownChance));
            legendDrops.addAll(table(legend.lootTable.toString()));
            API.getMobRegistry().register(mob, LightLevel.any, legendDrops.toArray(new LootDrop[0]));
        }

        // ── Gilgamesh: full armor and a weapon; guaranteed Crown of Kings + a Seal
        //    stack + the mythic table.
        ResourceLocation gilgameshId = ResourceLocation.m_135820_(ThreatConfig.COMMON.gilgameshEntity.get());
        EntityType<?> gilgameshType = !ForgeRegistries.ENTITY_TYPES.containsKey(gilgameshId) ? null
                : ForgeRegistries.ENTITY_TYPES.getValue(gilgameshId);
        // An unknown Gilgamesh id in config gives a null type, which skips the whole Gilgamesh
        // entry instead of throwing.
        LivingEntity gilgamesh = gilgameshType == null ? null
                : mob(world, gilgameshType, "levelsyncedthreat.jer.gilgamesh");
        if (gilgamesh != null) {
            gilgamesh.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42396_));
            gilgamesh.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42476_));
            gilgamesh.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42477_));
            gilgamesh.m_8061_(EquipmentSlot.LEGS, new ItemStack(Items.f_42478_));
            gilgamesh.m_8061_(EquipmentSlot.FEET, new ItemStack(Items.f_42479_));
            List<LootDrop> gilgameshDrops = new ArrayList<>();
            addTrophy(gilgameshDrops, gilgameshType);
            gilgameshDrops.add(single(new ItemStack(ModItems.CROWN_OF_KINGS.get()), 1.0));
            // The Seal is listed as a fixed stack of exactly 3, with min and max both 3, at 100%.
            if (seals) gilgameshDrops.add(new LootDrop(new ItemStack(ModItems.ROYAL_SEAL.get()),
                    3, 3, 1.0f, new Conditional[0]));
            gilgameshDrops.addAll(table("levelsyncedthreat:king_of_kings"));
            API.getMobRegistry().register(gilgamesh, LightLevel.any, gilgameshDrops.toArray(new LootDrop[0]));
        }

        // ── Loot Chests: one JER category + its loot table each.
        chest("levelsyncedthreat.treasury_king", "levelsyncedthreat.jer.treasury_king",
                ThreatConfig.COMMON.kingLootTable.get());
        // Unlike the King chest, the Legend and Gilgamesh chests use fixed table ids rather than
        // config values.
        chest("levelsyncedthreat.treasury_legend", "levelsyncedthreat.jer.treasury_legend",
                "levelsyncedthreat:legend");
        chest("levelsyncedthreat.treasury_gilgamesh", "levelsyncedthreat.jer.treasury_gilgamesh",
                "levelsyncedthreat:king_of_kings");
    }

    private static void chest(String category, String langKey, String table) {
        ResourceLocation id = ResourceLocation.m_135820_(table.trim());
        // Nothing is registered for a blank or unparsable id, so the category is never added
        // without a chest.
        if (id == null || id.m_135815_().isEmpty()) return;
        API.getDungeonRegistry().registerCategory(category, langKey);
        API.getDungeonRegistry().registerChest(category, id);
    }

    /** Build a viewer-only mob, or null if construction throws or it isn't living. */
    @Nullable
    private static LivingEntity mob(Level world, EntityType<?> type, String nameKey) {
        Entity e;
        try {
            // Creating the entity may throw for some modded types; that counts as "no preview" and
            // returns null.
            e = type.m_20615_(world);
        } catch (Exception ignored) {
            return null;
        }
        if (!(e instanceof LivingEntity living)) return null;
        // The custom name uses a translation key, so JER shows the mod's label instead of the
        // entity type's name.
        living.m_6593_(Component.m_237115_(nameKey));
        return living;
    }

    /** The per-type trophy, guaranteed (no chance). */
    private static void addTrophy(List<LootDrop> drops, EntityType<?> type) {
        // With trophies disabled in config, no head is listed for any mob.
        if (!ThreatConfig.COMMON.kingTrophies.get()) return;
        // Types that have no entry in TROPHY_HEADS get no trophy line.
        Item head = EliteAffixHandler.TROPHY_HEADS.get(type);
        if (head != null) drops.add(single(new ItemStack(head), 1.0));
    }

    private static LootDrop single(ItemStack stack, double chance) {
        // Every single drop is a stack of exactly 1; the double chance is narrowed to float for
        // LootDrop.
        return new LootDrop(stack, 1, 1, (float) chance, new Conditional[0]);
    }

    private static LootDrop[] drops(String table) {
        return table(table).toArray(new LootDrop[0]);
    }

    private static List<LootDrop> table(String table) {
        ResourceLocation id = ResourceLocation.m_135820_(table.trim());
        // A blank or unparsable config table gives an empty list, so that mob is registered with
        // only its fixed drops.
        if (id == null || id.m_135815_().isEmpty()) return new ArrayList<>();
        try {
            // The result is copied into a fresh ArrayList, so callers can append to it.
            return new ArrayList<>(LootTableHelper.toDrops(id));
        } catch (Exception e) {
            LevelSyncedThreat.LOGGER.warn("JER: cannot read loot table {}", id, e);
            return new ArrayList<>();
        }
    }
}
