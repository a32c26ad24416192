/*
 * Runs elite mob behaviour once per second from the living tick: king tethering and suppression
 * upkeep first, then regeneration, summoning and blinking. Summoning and blinking also need a Mob
 * with a current target. Their cooldowns are counts of seconds kept in the entity's persistent
 * data, and minions are tied to their summoner only by an owner tag built from its UUID.
 */
package com.prirenia.levelsyncedthreat;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Once a second, drives the active parts of each elite affix: regeneration,
 * tethering kings to their anchor, minion summoning, and teleport blinks.
 */
public final class AffixTickHandler {

    /**
     * Both keys hold the number of handled ticks, which are seconds, still to wait, because the
     * handler acts only every 20 ticks.
     */
    private static final String SUMMON_COOLDOWN_KEY = "levelsyncedthreat_summon_cd";
    private static final String TELEPORT_COOLDOWN_KEY = "levelsyncedthreat_tp_cd";
    /** Blinks only fire when the target is more than 5 blocks away. */
    private static final double TELEPORT_MIN_DISTANCE_SQR = 25.0;
    /** Radius around a summoner in which its minions are counted. */
    private static final double MINION_SEARCH_RADIUS = 16.0;

    @SubscribeEvent
    public void onLivingUpdate(LivingEvent.LivingTickEvent event) {
        LivingEntity mob = event.getEntity();
        if (mob.m_9236_().f_46443_ || mob.f_19797_ % 20 != 0) return;     // server-only, 1 Hz
        if (!mob.m_6084_()) return;
        if (!mob.m_19880_().contains("levelsyncedthreat_elite")) return;
        ServerLevel world = (ServerLevel) mob.m_9236_();

        // Kings not held by a throne arena are tethered to their anchor instead.
        if (!ThroneArena.contain(mob) && MobLeveler.isKing(mob)) tetherKing(world, mob);

        EliteAffix.tickSuppression(mob);
        List<EliteAffix> affixes = EliteAffix.of(mob);
        if (affixes.isEmpty()) return;
        ThreatConfig.Common config = ThreatConfig.COMMON;

        if (affixes.contains(EliteAffix.REGENERATING)) {
            // Kings use the boss regen rate.
            double percent = MobLeveler.isKing(mob)
                ? config.bossRegenPercentPerSecond.get() : config.regenPercentPerSecond.get();
            // Regeneration pauses for a while after the mob was last hurt by a mob.
            boolean paused = mob.m_21213_() > 0
                && mob.f_19797_ - mob.m_21213_() < config.regenPauseSeconds.get() * 20;
            // Example: 40 max health at 2.5 percent heals 1.0 per second, and with
            // regenPauseSeconds at 5 a mob last hurt at tick 400 heals again from tick 500.
            float amount = (float) (mob.m_21233_() * percent / 100.0);
            if (!paused && amount > 0 && mob.m_21223_() < mob.m_21233_()) {
                mob.m_5634_(amount);
            }
        }

        // Entities that are not Mobs stop here and keep only tethering and regeneration.
        if (!(mob instanceof Mob living)) return;
        LivingEntity target = living.m_5448_();

        if (affixes.contains(EliteAffix.SUMMONER)) {
            int cooldown = mob.getPersistentData().m_128451_(SUMMON_COOLDOWN_KEY);
            // The summon cooldown neither counts down nor fires while the summoner has no target.
            if (target != null) {
                if (cooldown <= 0) {
                    // The cap is checked before two minions are added, so with a cap of 3 and 2
                    // nearby the count reaches 4.
                    if (countMinions(world, mob) < config.summonerMaxMinions.get()) {
                        summonMinions(world, mob, 2);
                    }
                    // The cooldown restarts even when the cap blocked summoning, so a full
                    // summoner waits a whole cooldown before checking again.
                    cooldown = config.summonerCooldownSeconds.get();
                } else {
                    cooldown--;
                }
                mob.getPersistentData().m_128405_(SUMMON_COOLDOWN_KEY, cooldown);
            }
        }

        if (affixes.contains(EliteAffix.TELEPORTING)) {
            int cooldown = mob.getPersistentData().m_128451_(TELEPORT_COOLDOWN_KEY);
            // Unlike summoning, this cooldown counts down whether or not there is a target.
            if (cooldown > 0) {
                mob.getPersistentData().m_128405_(TELEPORT_COOLDOWN_KEY, cooldown - 1);
            } else if (target != null && mob.m_20280_(target) > TELEPORT_MIN_DISTANCE_SQR
                    && blinkTo(mob, target)) {
                // Only a successful blink starts the cooldown, and a failed one is retried on the
                // next handled tick.
                mob.getPersistentData().m_128405_(TELEPORT_COOLDOWN_KEY, config.teleportCooldownSeconds.get());
            }
        }
    }

    /**
     * Pulls a king that has strayed past its tether radius back to its anchor,
     * heals it a little and tells players within 64 blocks.
     */
    private static void tetherKing(ServerLevel world, LivingEntity king) {
        int radius = ThreatConfig.COMMON.kingTetherRadius.get();
        // A radius of 0 or less turns tethering off, as does a king with no stored anchor.
        if (radius <= 0 || !king.getPersistentData().m_128441_("levelsyncedthreat_anchor")) return;
        int[] anchor = king.getPersistentData().m_128465_("levelsyncedthreat_anchor");
        // The anchor holds block x, y and z, and shorter arrays are ignored.
        if (anchor.length < 3) return;
        double dx = king.m_20185_() - (anchor[0] + 0.5);
        double dy = king.m_20186_() - anchor[1];
        double dz = king.m_20189_() - (anchor[2] + 0.5);
        // The double cast keeps radius times radius from overflowing int; for example, radius 32
        // allows a squared distance of up to 1024.
        if (dx * dx + dy * dy + dz * dz <= (double) radius * radius) return;
        king.m_6021_(anchor[0] + 0.5, anchor[1], anchor[2] + 0.5);
        // Heals 5 percent of max health, for example 10 on a 200-health king.
        king.m_5634_(king.m_21233_() * 0.05F);
        world.m_6263_(null, king.m_20185_(), king.m_20186_(), king.m_20189_(),
            SoundEvents.f_11852_, SoundSource.HOSTILE, 1.0F, 0.6F);
        for (ServerPlayer p : world.m_6907_()) {
            if (p.m_20280_(king) <= 64.0 * 64.0) {
                p.m_5661_(Component.m_237110_("levelsyncedthreat.king_tether",
                    king.m_5446_()).m_130940_(ChatFormatting.LIGHT_PURPLE), true);
            }
        }
    }

    /**
     * Counts this summoner's living minions nearby by the owner tag its summons carry.
     */
    private static int countMinions(ServerLevel world, LivingEntity summoner) {
        String ownerTag = "levelsyncedthreat_summoned_by_" + summoner.m_20148_();
        // The search area is the summoner's bounding box grown by 16 on each side, so it is a box
        // rather than a sphere.
        return world.m_6443_(LivingEntity.class, summoner.m_20191_().m_82400_(MINION_SEARCH_RADIUS),
            mob -> mob.m_6084_() && mob.m_19880_().contains(ownerTag)).size();
    }

    private static void summonMinions(ServerLevel world, LivingEntity summoner, int count) {
        // Unique per summoner (UUID-derived).
        String ownerTag = "levelsyncedthreat_summoned_by_" + summoner.m_20148_();
        for (int i = 0; i < count; i++) {
            Entity minion = summoner.m_6095_().m_20615_(world);
            // A result that is not a Mob ends the whole loop, so no sound plays either.
            if (!(minion instanceof Mob living)) return;
            double angle = summoner.m_217043_().m_188500_() * Math.PI * 2.0;
            // Minions land at a random angle, 1.5 to 3 blocks out horizontally, at the summoner's
            // height.
            double distance = 1.5 + summoner.m_217043_().m_188500_() * 1.5;
            minion.m_7678_(
                summoner.m_20185_() + Math.cos(angle) * distance,
                summoner.m_20186_(),
                summoner.m_20189_() + Math.sin(angle) * distance,
                summoner.m_217043_().m_188501_() * 360.0F, 0.0F);
            // Minions spawn as ordinary mobs, marked with their owner.
            minion.m_20049_("levelsyncedthreat_force_normal");
            minion.m_20049_(ownerTag);
            ThroneArena.adopt(summoner, minion);
            living.m_6518_(world, world.m_6436_(minion.m_20183_()), MobSpawnType.REINFORCEMENT, null, null);
            world.m_7967_(minion);
        }
        world.m_6263_(null, summoner.m_20185_(), summoner.m_20186_(), summoner.m_20189_(),
            SoundEvents.f_11868_, SoundSource.HOSTILE, 1.0F, 1.0F);
    }

    /** Tries a few random spots around the target; true if the mob teleported. */
    private static boolean blinkTo(LivingEntity mob, LivingEntity target) {
        for (int attempt = 0; attempt < 4; attempt++) {
            // Each try lands within 2 blocks of the target on x and z, at the target's height.
            double x = target.m_20185_() + (mob.m_217043_().m_188500_() - 0.5) * 4.0;
            double z = target.m_20189_() + (mob.m_217043_().m_188500_() - 0.5) * 4.0;
            // An attempt the arena refuses still uses up one of the four tries.
            if (!ThroneArena.allowsBlink(mob, x, target.m_20186_(), z)) continue;
            if (mob.m_20984_(x, target.m_20186_(), z, true)) {
                // The sound plays at the mob's new position, since the position is read after the
                // teleport.
                mob.m_9236_().m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(),
                    SoundEvents.f_11852_, SoundSource.HOSTILE, 1.0F, 1.0F);
                return true;
            }
        }
        return false;
    }
}
