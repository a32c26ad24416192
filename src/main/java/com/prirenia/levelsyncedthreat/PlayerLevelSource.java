/*
 * Works out the level a mob should scale to from the players around it. A player's value is either
 * spent skill points or skill level, depending on config, multiplied by the GracePeriod factor.
 * resolveForMob first applies the tamed-mob policy for mobs with an owner, then falls back to
 * resolve, which gathers living, non-spectating players in range and combines them by the
 * configured selection mode. A return of -1 means the mob should be left unscaled.
 */
package com.prirenia.levelsyncedthreat;

import com.prirenia.levelsyncedthreat.skills.SkillsCapability;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.player.Player;

final class PlayerLevelSource {

    private PlayerLevelSource() {
    }

    static double levelOf(Player player) {
        if (ThreatConfig.COMMON.threatFromSpentPoints.get()) {
            // When the skills capability is absent, the level counts as 0.0.
            return SkillsCapability.get(player).map(data -> (double) data.spentPoints()).orElse(0.0);
        }
        return SkillsCapability.level(player);
    }

    static double threatLevelOf(ServerPlayer player) {
        return levelOf(player) * GracePeriod.multiplier(player);
    }

    /**
     * A mob that is not a tamed TamableAnimal or AbstractHorse returns null, and so counts as
     * unowned.
     */
    static UUID ownerIdOf(LivingEntity mob) {
        if (mob instanceof TamableAnimal tameable) {
            return tameable.m_21824_() ? tameable.m_21805_() : null;
        }
        if (mob instanceof AbstractHorse horse) {
            return horse.m_30614_() ? horse.m_21805_() : null;
        }
        return null;
    }

    static boolean isKeptTamed(LivingEntity mob) {
        return ThreatConfig.COMMON.tamedMobs.get() == ThreatConfig.TamedPolicy.KEEP
                && ownerIdOf(mob) != null;
    }

    /** The level a mob scales to, or -1 when it should be left as it is. */
    static double resolveForMob(ServerLevel world, LivingEntity mob) {
        UUID ownerId = ownerIdOf(mob);
        if (ownerId != null) {
            // KEEP leaves owned mobs unscaled. FOLLOW_OWNER uses the owner's value when the owner
            // is online anywhere on the server, and -1 otherwise. Any other policy falls through
            // to resolve, like a wild mob.
            switch (ThreatConfig.COMMON.tamedMobs.get()) {
                case KEEP -> { return -1.0; }
                case FOLLOW_OWNER -> {
                    ServerPlayer owner = world.m_7654_().m_6846_().m_11259_(ownerId);
                    return owner == null ? -1.0 : threatLevelOf(owner);
                }
                default -> { }
            }
        }
        return resolve(world, mob);
    }

    /** The level picked from living, non-spectating players in range, or -1 if none. */
    static double resolve(ServerLevel world, LivingEntity mob) {
        double radius = ThreatConfig.COMMON.searchRadius.get();
        // A negative radius means no limit. A radius of 32 compares squared distance with 1024,
        // and a radius of 0 admits only players at exactly the mob's position.
        double radiusSqr = radius < 0 ? Double.MAX_VALUE : radius * radius;

        List<ServerPlayer> candidates = new ArrayList<>();
        for (ServerPlayer player : world.m_6907_()) {
            // Spectators and dead players never count.
            if (player.m_5833_() || !player.m_6084_()) {
                continue;
            }
            if (player.m_20280_(mob) > radiusSqr) {
                continue;
            }
            candidates.add(player);
        }

        if (candidates.isEmpty()) {
            return -1.0;
        }

        return switch (ThreatConfig.COMMON.playerSelection.get()) {
            case HIGHEST -> {
                // Starting from 0.0 keeps the result at 0.0 or above.
                double best = 0.0;
                for (ServerPlayer player : candidates) {
                    best = Math.max(best, threatLevelOf(player));
                }
                yield best;
            }
            case AVERAGE -> {
                double sum = 0.0;
                for (ServerPlayer player : candidates) {
                    sum += threatLevelOf(player);
                }
                // The size is never zero here because of the empty check. Example: 10 and 30 give
                // 20.
                yield sum / candidates.size();
            }
            // Nearest player: distances are finite, so nearest is set; ties keep the earlier
            // player in the list.
            default -> {
                ServerPlayer nearest = null;
                double nearestSqr = Double.MAX_VALUE;
                for (ServerPlayer player : candidates) {
                    double distSqr = player.m_20280_(mob);
                    if (distSqr < nearestSqr) {
                        nearestSqr = distSqr;
                        nearest = player;
                    }
                }
                yield threatLevelOf(nearest);
            }
        };
    }

}
