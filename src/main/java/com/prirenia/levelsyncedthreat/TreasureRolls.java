package com.prirenia.levelsyncedthreat;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/** Rolls the loot packed into a King's Treasure item. */
public final class TreasureRolls {

    private TreasureRolls() {}

    /** Rolls a treasure for a slain king, Legend or Gilgamesh, at the slain boss's level + 1. */
    static ItemStack rollKey(ServerLevel world, ServerPlayer killer, LivingEntity boss) {
        // Echoes of a Legend roll as plain kings.
        String tier = Gilgamesh.is(boss) ? "gilgamesh"
                : LegendsManager.isLegend(boss) && !LegendsManager.isEcho(boss) ? "legend"
                : "king";
        // Only the legend tier carries a Legend; king and gilgamesh pass null, which selects the
        // plain-king path below.
        Legend legend = "legend".equals(tier) ? LegendsManager.of(boss) : null;
        // Treasure rolls one level above the slain boss.
        return rollKey(world, killer, tier, legend, MobLevels.getLevel(boss) + 1);
    }

    /** Rolls a treasure from explicitly supplied inputs; a stand-in mob carries the loot context. */
    static ItemStack rollKey(ServerLevel world, ServerPlayer killer, String tier, @Nullable Legend legend, int bossLevel) {
        boolean gilgamesh = "gilgamesh".equals(tier);
        // Stand-in boss at the killer's position, levelled and tagged as a king.
        EntityType<?> type = legend != null ? legend.entity : EntityType.f_20501_;
        // A legend's entity type may not create a living entity, so a zombie-type fallback keeps
        // the cast below valid.
        Entity carrier = type.m_20615_(world);
        if (!(carrier instanceof LivingEntity)) {
            carrier = EntityType.f_20501_.m_20615_(world);
        }
        LivingEntity boss = (LivingEntity) carrier;
        // The carrier is placed at the killer but never added to the world; it only supplies the
        // loot context.
        boss.m_7678_(killer.m_20185_(), killer.m_20186_(), killer.m_20189_(), 0.0F, 0.0F);
        // Undoes the +1 applied by the caller, so the carrier sits at the slain boss's level; a
        // bossLevel of 0 clamps to 0.
        MobLevels.setLevel(boss, Math.max(0, bossLevel - 1));
        // All three rank tags are set so loot conditions that test any of them see a king.
        boss.m_20049_("levelsyncedthreat_elite");
        boss.m_20049_("levelsyncedthreat_champion");
        boss.m_20049_("levelsyncedthreat_king");
        List<ItemStack> extra = new ArrayList<>();
        // Gilgamesh always yields the Crown of Kings; summoned legends follow a config toggle,
        // plain kings a random roll.
        if (gilgamesh) extra.add(new ItemStack(ModItems.CROWN_OF_KINGS.get()));
        else if (legend != null ? ThreatConfig.COMMON.crownDropFromSummoned.get()
                : world.f_46441_.m_188500_() < ThreatConfig.COMMON.crownDropChance.get()) {
            extra.add(new ItemStack(ModItems.KINGS_CROWN.get()));
        }
        if (ThreatConfig.COMMON.sealDrops.get()) {
            // Gilgamesh gives three seals, every other tier one.
            extra.add(new ItemStack(ModItems.ROYAL_SEAL.get(), gilgamesh ? 3 : 1));
        }
        // Only plain kings can drop a throne key.
        if (!gilgamesh && legend == null
                && world.f_46441_.m_188500_() < ThreatConfig.COMMON.throneKeyDropChance.get()) {
            extra.add(new ItemStack(ModItems.THRONE_KEY.get()));
        }
        if (legend != null) {
            extra.add(RegaliaItem.of(legend));                 // the legend's regalia — always
            ItemStack weapon = legend.weapon();
            if (!weapon.m_41619_()) extra.add(weapon);          // the legend's weapon, if any
        }
        // An unparsable table id falls back to the empty table.
        String tableId = gilgamesh ? "levelsyncedthreat:king_of_kings"
                : legend != null ? legend.lootTable.toString() : ThreatConfig.COMMON.kingLootTable.get();
        // Whitespace is trimmed so a padded config entry still parses; an invalid id yields null.
        ResourceLocation rl = ResourceLocation.m_135820_(tableId.trim());
        LootTable table = rl == null ? LootTable.f_79105_ : world.m_7654_().m_278653_().m_278676_(rl);
        // An empty table is skipped, so the extra items alone are packed.
        if (table != LootTable.f_79105_) {
            LootParams ctx = new LootParams.Builder(world)
                    .m_287286_(LootContextParams.f_81455_, boss)
                    .m_287286_(LootContextParams.f_81460_, killer.m_20182_())
                    .m_287286_(LootContextParams.f_81457_, killer.m_269291_().m_269075_(killer))
                    .m_287289_(LootContextParams.f_81458_, killer)
                    .m_287289_(LootContextParams.f_81459_, killer)
                    .m_287286_(LootContextParams.f_81456_, killer)
                    .m_287235_(LootContextParamSets.f_81415_);
            // Each Ravenous roll re-runs the whole table with the same context; the minimum is one
            // roll.
            int rolls = 1 + EnchantmentHandler.ravenousExtraRolls(killer);
            for (int i = 0; i < rolls; i++) extra.addAll(table.m_287195_(ctx));
        }

        Component mobName = legend != null ? legend.displayName()
                : Component.m_237110_(gilgamesh ? "levelsyncedthreat.command.treasury.gilgamesh"
                                                : "levelsyncedthreat.command.treasury.king", bossLevel);
        // A fresh random UUID gives every packed treasure its own identity, even for identical
        // contents.
        return KingsTreasureItem.pack(extra, bossLevel, mobName, UUID.randomUUID(), tier);
    }
}
