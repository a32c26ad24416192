package com.prirenia.levelsyncedthreat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Shows a boss bar for every champion near an online player.
 *
 * Bars live server-side and are sent to each nearby player; when no player is
 * near any more, the bar is taken off their screens. Kings get notched bars
 * (white for Gilgamesh, yellow for legends, purple otherwise), and their phase
 * and enrage thresholds are checked here.
 */
public final class ChampionBossBars {

    /** Bars are managed only within this many blocks of an online player. */
    private static final double VIEW_RADIUS = 48.0;

    /**
     * Keyed by champion UUID; a bar outlives its champion until the cleanup loop below drops it.
     */
    private final Map<UUID, ServerBossEvent> bars = new HashMap<>();

    @SubscribeEvent
    public void onWorldTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (!(event.level instanceof ServerLevel)) {
            return;
        }
        // Turning the option off at runtime removes every bar already on screen rather than
        // leaving them frozen.
        if (!ThreatConfig.COMMON.championBossBar.get()) {
            if (!bars.isEmpty()) {
                clear();
            }
            return;
        }

        ServerLevel world = (ServerLevel) event.level;
        // Uses the level's game time, so every champion in this level is updated in the same tick,
        // once a second.
        if (world.m_46467_() % 20L != 0L) {
            return;
        }

        final Map<UUID, Set<ServerPlayer>> viewers = new HashMap<>();
        for (ServerPlayer player : world.m_6907_()) {
            List<LivingEntity> champions = world.m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(VIEW_RADIUS),
                mob -> mob.m_6084_() && MobLeveler.isChampion(mob));
            for (LivingEntity champion : champions) {
                final boolean king = MobLeveler.isKing(champion);
                final boolean gilgamesh = king && Gilgamesh.is(champion);
                final boolean legend = king && LegendsManager.isLegend(champion);
                // Colour and notch style are fixed when the bar is first created; a champion that
                // later becomes a king or legend keeps its first look.
                ServerBossEvent bar = bars.computeIfAbsent(champion.m_20148_(), id -> new ServerBossEvent(
                    champion.m_5446_(),
                    gilgamesh ? BossEvent.BossBarColor.WHITE
                        : legend ? BossEvent.BossBarColor.YELLOW
                        : king ? BossEvent.BossBarColor.PURPLE : BossEvent.BossBarColor.RED,
                    king ? BossEvent.BossBarOverlay.NOTCHED_20 : BossEvent.BossBarOverlay.NOTCHED_10));
                // Guards against dividing by zero max health; percent runs from 0 to 1, the range
                // the bar and the threshold checks expect.
                final float percent = champion.m_21233_() > 0
                    ? champion.m_21223_() / champion.m_21233_() : 0.0F;
                bar.m_142711_(percent);
                if (gilgamesh) {
                    // Gilgamesh runs its own phase logic.
                    Gilgamesh.tickPhases(world, champion, percent, bar);
                } else if (king) {
                    checkPhase(world, champion, percent, bar);
                    checkEnrage(world, champion, percent, bar);
                }

                // A champion near several players collects all of them, so one bar is shared by
                // every nearby viewer.
                viewers.computeIfAbsent(champion.m_20148_(), id -> new HashSet<>()).add(player);
            }
        }

        // Each level ticks this shared handler with its own view of nearby players, so bars tied
        // to other levels must not be torn down here.
        for (final Iterator<Map.Entry<UUID, ServerBossEvent>> it = bars.entrySet().iterator(); it.hasNext();) {
            final Map.Entry<UUID, ServerBossEvent> entry = it.next();
            final ServerBossEvent bar = entry.getValue();
            final Set<ServerPlayer> near = viewers.get(entry.getKey());
            if (near == null) {
                // Nobody is near: drop the bar from the screens that still show it here.
                boolean hasViewerHere = false;
                // Iterates over a copy because removing a player changes the bar's player set.
                for (ServerPlayer viewer : new HashSet<>(bar.m_8324_())) {
                    if (viewer.m_284548_() == world) {
                        bar.m_6539_(viewer);
                        hasViewerHere = true;
                    }
                }
                // Forget the bar once nobody sees it and it was shown here or its champion is not in this level.
                if (bar.m_8324_().isEmpty() && (hasViewerHere || world.m_8791_(entry.getKey()) == null)) {
                    it.remove();
                }
                continue;
            }
            for (ServerPlayer viewer : new HashSet<>(bar.m_8324_())) {
                if (!near.contains(viewer)) {
                    bar.m_6539_(viewer);
                }
            }
            for (ServerPlayer viewer : near) {
                if (!bar.m_8324_().contains(viewer)) {
                    bar.m_6543_(viewer);
                }
            }
        }
    }

    /**
     * When a king drops to its phase threshold, crimson legends call three blazes,
     * the king's affixes are reshaped, the bar is renamed and nearby viewers are
     * told. It fires at most once per king (guarded by a tag).
     */
    private void checkPhase(ServerLevel world, LivingEntity king, float percent, ServerBossEvent bar) {
        final double threshold = ThreatConfig.COMMON.kingPhaseThreshold.get();
        // A threshold of zero or less disables phases; percent is the 0 to 1 health fraction.
        if (threshold <= 0 || percent > threshold) {
            return;
        }
        if (king.m_19880_().contains("levelsyncedthreat_phased")) {
            return;
        }
        // The tag is set before any work, so a failure below still never lets the phase fire
        // twice.
        king.m_20049_("levelsyncedthreat_phased");

        // Crimson legends call three blazes at the phase change.
        final Legend legend = LegendsManager.of(king);
        if (legend != null && "crimson".equals(legend.ability)) {
            for (int i = 0; i < 3; i++) {
                Entity blaze = EntityType.f_20551_.m_20615_(world);
                if (blaze == null) {
                    break;
                }
                // The three blazes line up at x offsets -2, 0 and +2, one block up and two blocks
                // toward positive z.
                blaze.m_7678_(king.m_20185_() + (i - 1) * 2,
                    king.m_20186_() + 1, king.m_20189_() + 2, 0.0F, 0.0F);
                blaze.m_20049_("levelsyncedthreat_force_normal");
                blaze.m_20049_("levelsyncedthreat_retinue_of=" + king.m_20148_());
                world.m_7967_(blaze);
            }
        }

        final MutableComponent banner = MobLeveler.reshapeAffixes(king);
        // With no banner to show, the blazes have still been called and the tag is still set, but
        // the bar keeps its old name.
        if (banner == null) {
            return;
        }
        bar.m_6456_(king.m_5446_());
        for (ServerPlayer viewer : bar.m_8324_()) {
            viewer.m_5661_(banner.m_130940_(ChatFormatting.LIGHT_PURPLE), false);
            viewer.m_6330_(SoundEvents.f_12554_, SoundSource.HOSTILE, 1.0F, 0.7F);
        }
    }

    /**
     * When a king drops to the enrage threshold it gains strength and speed and
     * calls half its retinue (rounded up). It enrages at most once per king
     * (guarded by a tag).
     */
    private void checkEnrage(ServerLevel world, LivingEntity king, float percent, ServerBossEvent bar) {
        final double threshold = ThreatConfig.COMMON.kingEnrageThreshold.get();
        if (threshold <= 0 || percent > threshold) {
            return;
        }
        if (king.m_19880_().contains("levelsyncedthreat_enraged")) {
            return;
        }
        king.m_20049_("levelsyncedthreat_enraged");
        king.m_7292_(new MobEffectInstance(MobEffects.f_19600_, Integer.MAX_VALUE, 1, true, false)); // Strength II
        king.m_7292_(new MobEffectInstance(MobEffects.f_19596_, Integer.MAX_VALUE, 0, true, false)); // Speed I
        // Example: a retinue of 5 gives (5 + 1) / 2 = 3; a retinue of 4 gives 2.
        MobLeveler.summonRetinue(world, king, (ThreatConfig.COMMON.kingRetinue.get() + 1) / 2);
        bar.m_6456_(Component.m_237110_("levelsyncedthreat.king_enraged",
            king.m_5446_()).m_130940_(ChatFormatting.RED));
        for (ServerPlayer viewer : bar.m_8324_()) {
            viewer.m_6330_(SoundEvents.f_11894_, SoundSource.HOSTILE, 1.0F, 0.8F);
        }
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Removes players from every bar so none stays on screen across a restart.
        clear();
    }

    /** Clears every bar from the screens of the players that still show them. */
    private void clear() {
        for (ServerBossEvent bar : bars.values()) {
            bar.m_7706_();
        }
        bars.clear();
    }
}
