package com.prirenia.levelsyncedthreat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * The small player-facing rhythms: level-up chat, end-of-grace messages, ambient
 * sounds near Champions and Kings, and live re-levelling near the player.
 *
 * <h3>Why a tick handler at all</h3>
 * A player levelling up fires no event, so these are checked continuously, and
 * throttled because this runs on every player, usually having nothing to do.
 */
public final class PlayerTickHandler {

    /** What each player levelled to last check, for noticing that it went up. */
    private final Map<UUID, Integer> lastKnownLevels = new HashMap<>();

    /** Which players are currently inside a grace period, for noticing when it ends. */
    private final Set<UUID> inGrace = new HashSet<>();

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // The handler works only on the server side and only after the tick has run, so each
        // player is handled once per tick.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        ServerLevel world = player.m_284548_();
        ThreatConfig.Common config = ThreatConfig.COMMON;

        // --- Level-up and grace messages ---------------------------------------------
        if (player.f_19797_ % 20 == 0) {
            if (config.announceLevelUp.get()) {
                announceIfLevelledUp(player, world);
            }
            trackGrace(player);
        }

        // --- Ambient dread -----------------------------------------------------------
        if (config.ambientSounds.get() && player.f_19797_ % 30 == 0) {
            ambientSounds(player, world);
        }

        // --- Live re-levelling -------------------------------------------------------
        if (config.liveResync.get()
                && player.f_19797_ % config.resyncIntervalTicks.get() == 0) {
            int radius = config.resyncRadius.get();
            MobLeveler.relevelWithin(world, player.m_20191_().m_82400_(radius));
        }
    }

    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Keeping a level state for players who have left would slowly leak one UUID
        // per unique visitor, for the life of the world.
        lastKnownLevels.remove(event.getEntity().m_20148_());
        inGrace.remove(event.getEntity().m_20148_());
    }

    // -------------------------------------------------------------------------
    // Announcements
    // -------------------------------------------------------------------------

    private void announceIfLevelledUp(ServerPlayer player, ServerLevel world) {
        int level = (int) PlayerLevelSource.levelOf(player);
        // The put stores the new level whether or not an announcement follows. The first reading
        // after login only records a baseline, because previous is null.
        Integer previous = lastKnownLevels.put(player.m_20148_(), level);

        // A level that stays the same or drops is recorded but never announced.
        if (previous == null || level <= previous) {
            return;
        }

        // Announce the mob level the player now faces, not the player level.
        var settings = MobLeveler.dimensionSettings(world);
        int mobLevel = MobLeveler.assemble(
                world, settings, MobLeveler.playerTerm(PlayerLevelSource.threatLevelOf(player)), 0) + 1;

        player.m_5661_(Component
                .m_237110_("levelsyncedthreat.level_up", mobLevel)
                .m_130940_(ChatFormatting.GOLD), false);
    }

    /** A sound for Champions within 12 blocks; a slower, lower one for Kings within 24. */
    private static void ambientSounds(ServerPlayer player, ServerLevel world) {
        boolean kingNear = false;
        boolean championNear = false;

        for (LivingEntity mob : world.m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(24.0),
                m -> m.m_6084_() && MobLeveler.isChampion(m))) {
            double distSqr = player.m_20280_(mob);
            if (MobLeveler.isKing(mob)) {
                if (distSqr <= 24 * 24) {
                    kingNear = true;
                }
            } else if (distSqr <= 12 * 12) {
                championNear = true;
            }
        }

        // The King sound plays only every third check, pitched low.
        if (kingNear && player.f_19797_ % 60 == 0) {
            player.m_6330_(SoundEvents.f_11737_,
                    SoundSource.HOSTILE, 0.7f, 0.5f);
        } else if (championNear) {
            player.m_6330_(SoundEvents.f_12208_.get(),
                    SoundSource.HOSTILE, 0.6f, 0.5f);
        }
    }

    private void trackGrace(ServerPlayer player) {
        if (GracePeriod.isActive(player)) {
            inGrace.add(player.m_20148_());
        } else if (inGrace.remove(player.m_20148_())) {
            GracePeriod.announceEnd(player);
        }
    }
}
