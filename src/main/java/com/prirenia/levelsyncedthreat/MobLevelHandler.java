package com.prirenia.levelsyncedthreat;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Assigns and maintains persistent levels on new mobs and applies scaled attributes. */
public final class MobLevelHandler {

    /** Tags spawner-born mobs. */
    @SubscribeEvent
    public void onCheckSpawn(MobSpawnEvent.FinalizeSpawn event) {
        // Only spawner spawns are tagged; the tag string is what later code must match, so
        // renaming it strands mobs already saved with the old tag.
        if (event.getSpawnType() == MobSpawnType.SPAWNER) {
            event.getEntity().m_20049_("levelsyncedthreat_spawner");
        }
    }

    /** Sends an already-leveled mob's level when a player starts tracking it. */
    @SubscribeEvent
    public void onStartTracking(PlayerEvent.StartTracking event) {
        // Only mobs that already carry a level are sent, so a player who starts tracking a
        // level-less mob gets no packet.
        if (event.getTarget() instanceof LivingEntity mob && event.getEntity() instanceof ServerPlayer player
                && MobLevels.hasLevel(mob)) {
            ThreatNetwork.sendMobLevel(player, mob);
        }
    }

    /** Projectile and explosion damage from a leveled mob scales with its damage curve. */
    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        // Client-side hurt events return here, so damage is scaled once, on the server.
        if (event.getEntity().m_9236_().f_46443_) {
            return;
        }
        DamageSource source = event.getSource();
        // Only projectile and explosion damage pass; melee is already scaled through the
        // attack-damage modifier, and scaling it here too would apply the curve twice.
        if (!(source.m_269533_(DamageTypeTags.f_268524_)
                || source.m_269533_(DamageTypeTags.f_268415_))) {
            return;
        }
        // Players are excluded even if they carry a level key; with no level the multiplier path
        // is skipped and the amount is left as is.
        if (source.m_7639_() instanceof LivingEntity attacker && !(attacker instanceof Player)) {
            if (!MobLevels.hasLevel(attacker)) {
                return;
            }
            event.setAmount(event.getAmount() * MobLevels.rangedMultiplier(attacker));
        }
    }

    /**
     * Runs at HIGH priority so the level and attributes are in place before normal-priority
     * listeners see the mob.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onEntityJoinWorld(EntityJoinLevelEvent event) {
        Entity entity = event.getEntity();
        // Client-side joins are ignored; levels are only assigned and stored on the server.
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) {
            return;
        }
        if (!(entity instanceof LivingEntity mob) || entity.m_6095_() == EntityType.f_20532_) {
            return;
        }

        // A mob loaded from disk already has a level, so only its modifiers are rewritten from the
        // current config and no new level is rolled.
        if (MobLevels.hasLevel(mob)) {
            MobLevels.applyAttributes(mob);
            return;
        }
        // Mobs tagged "autoleveling_spawned" and types failing the black- or whitelist never get a
        // level.
        if (entity.m_19880_().contains("autoleveling_spawned") || !canHaveLevel(mob)) {
            return;
        }
        // A pet kept by a player is never levelled here.
        if (PlayerLevelSource.isKeptTamed(mob)) {
            return;
        }
        double playerLevel = PlayerLevelSource.resolveForMob(serverLevel, mob);
        // No player level resolved: with the distance fallback enabled the mob stays level-less,
        // otherwise it is levelled from player level 0.
        if (playerLevel < 0.0 && ThreatConfig.COMMON.fallbackToDistance.get()) {
            return;
        }
        // Negative player levels reach this line only when the fallback is off, and are clamped so they
        // level as player level 0.
        playerLevel = Math.max(0.0, playerLevel);

        // Force-kinged mobs never roll for a legend.
        if (!entity.m_19880_().contains("levelsyncedthreat_force_king")
                && mob instanceof Enemy && serverLevel.f_46441_.m_188500_() < ThreatConfig.COMMON.legendSpawnChance.get()) {
            Legend legend = LegendsManager.pick(serverLevel, entity.m_20183_(), playerLevel);
            if (legend != null) {
                // Cancelling the join drops this mob; the legend is spawned at its position in its
                // place.
                event.setCanceled(true);
                LegendsManager.spawn(serverLevel, legend, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), false);
                return;
            }
        }

        int level = MobLeveler.levelFresh(serverLevel, mob, playerLevel);
        if (ThreatConfig.COMMON.logAssignedLevels.get()) {
            // The logged level is one higher than the stored value, so a stored 0 is reported as
            // level 1.
            LevelSyncedThreat.LOGGER.info("{} at {} {} {}: player level {} -> mob level {}{}",
                    EntityType.m_20613_(entity.m_6095_()),
                    entity.m_20183_().m_123341_(), entity.m_20183_().m_123342_(), entity.m_20183_().m_123343_(),
                    playerLevel, level + 1, entity.m_19880_().contains("levelsyncedthreat_elite") ? " (elite)" : "");
        }
    }

    private static boolean canHaveLevel(LivingEntity mob) {
        return MobLevels.canHaveLevel(mob.m_6095_());
    }
}
