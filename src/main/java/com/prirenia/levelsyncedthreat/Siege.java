/*
 * Schedules and runs night-time sieges against players, driven by overworld level ticks that are
 * checked every 100 ticks. Near nightfall each eligible player may be picked by chance; a picked
 * player is warned and queued in PENDING with a start time. Once that time passes, begin summons a
 * king and retinue on a ring around the player's bed or position and records the siege in ACTIVE.
 * Near dawn, lift removes each standing siege king and his retinue, while onKingDeath drops a
 * siege that was won. Both collections live only in memory.
 */
package com.prirenia.levelsyncedthreat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Sieges: at nightfall a player may be warned, and when the warning runs out
 * a king with his retinue is summoned near the player's home. Sieges still
 * standing at dawn are lifted.
 */
public final class Siege {
    /** Marks a king that was summoned for a siege. */
    static final String SIEGE_TAG = "levelsyncedthreat_siege";
    /**
     * Stored in the player data returned by GracePeriod.persisted; holds the day of that player's
     * last warning, and a missing key reads as day 0.
     */
    private static final String LAST_DAY_KEY = "levelsyncedthreat_last_siege_day";

    /**
     * Maps a player's UUID to the game time at which that player's warned siege starts.
     */
    private static final Map<UUID, Long> PENDING = new HashMap<>();
    /**
     * Sieges that have begun and are not yet lifted or won; several can stand at once, one per
     * king.
     */
    private static final List<Active> ACTIVE = new ArrayList<>();

    private static final class Active {
        /** The king is kept by dimension and UUID and looked up again when
         *  needed. */
        final ResourceKey<Level> dimension;
        /**
         * The siege king's UUID, which also builds the retinue tag and is passed to
         * Obelisks.dismiss.
         */
        final UUID king;

        Active(ResourceKey<Level> dimension, UUID king) {
            this.dimension = dimension;
            this.king = king;
        }
    }

    @SubscribeEvent
    public void onWorldTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel overworld)
                || overworld.m_46472_() != Level.f_46428_) {
            return;
        }

        // Checked every 100 ticks.
        if (overworld.m_46467_() % 100L != 0 || !ThreatConfig.COMMON.siegeEnabled.get()) {
            return;
        }

        MinecraftServer server = overworld.m_7654_();
        // Time of day and day count come from the day clock, while now is the total game time used
        // for start times. The 100-tick windows below match the 100-tick check, so as long as the
        // day clock advances with game time, exactly one check per day falls inside each window.
        long timeOfDay = overworld.m_46468_() % 24000L;
        long day = overworld.m_46468_() / 24000L;
        long now = overworld.m_46467_();

        // Sieges still standing at dawn are lifted.
        if (timeOfDay >= 23000L && timeOfDay < 23100L && !ACTIVE.isEmpty()) {
            // The lift runs in the 23000 to 23100 window, so a siege that began that same night is
            // also lifted at that dawn.
            lift(server);
        }

        if (timeOfDay >= 13000L && timeOfDay < 13100L) {
            for (ServerPlayer player : server.m_6846_().m_11314_()) {
                // Players already queued and spectators are skipped, so nobody is warned twice.
                if (PENDING.containsKey(player.m_20148_()) || player.m_5833_()) {
                    continue;
                }
                CompoundTag data = GracePeriod.persisted(player);
                // With an interval of 3 and a last siege on day 10, day 12 gives 2 and is skipped,
                // while day 13 gives 3 and goes on.
                if (day - data.m_128454_(LAST_DAY_KEY) < ThreatConfig.COMMON.siegeIntervalDays.get()) {
                    continue;
                }
                if (PlayerLevelSource.threatLevelOf(player) < ThreatConfig.COMMON.kingMinPlayerLevel.get()) {
                    continue;
                }
                // nextDouble is below the chance with exactly that probability, so a chance of
                // 0.25 lets about a quarter of eligible players through.
                if (overworld.f_46441_.m_188500_() >= ThreatConfig.COMMON.siegeChance.get()) {
                    continue;
                }

                // Warn the player; the siege begins once the warning runs out.
                data.m_128356_(LAST_DAY_KEY, day);
                // The day is recorded when the warning is sent, so the interval counts even if the
                // siege never starts. A 30-second warning sets the start 600 ticks ahead, and the
                // siege begins at the first 100-tick check at or after that time.
                PENDING.put(player.m_20148_(), now + ThreatConfig.COMMON.siegeWarningSeconds.get() * 20L);

                player.m_5661_(Component.m_237110_("levelsyncedthreat.siege_warning",
                        ThreatConfig.COMMON.siegeWarningSeconds.get())
                        .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD), false);
                player.m_6330_(SoundEvents.f_12355_.get(), SoundSource.HOSTILE,
                        1.0F, 0.7F);
            }
        }

        Iterator<Map.Entry<UUID, Long>> it = PENDING.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Long> entry = it.next();
            if (now < entry.getValue()) {
                continue;
            }
            // A due entry is removed before the player is looked up. A player who logged off or
            // became a spectator therefore loses the siege instead of keeping it queued.
            it.remove();

            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            if (player != null && !player.m_5833_()) {
                // The siege takes place in whatever dimension the player is in at that moment.
                begin(player.m_284548_(), player);
            }
        }
    }

    private static void begin(ServerLevel level, ServerPlayer player) {
        List<EntityType<?>> kings = new ArrayList<>();
        // Same filtering as the summons item; if the list ends up empty, the siege is cancelled
        // without any message.
        for (String id : ThreatConfig.COMMON.summonsKingTypes.get()) {
            ResourceLocation key = ResourceLocation.m_135820_(id);
            EntityType<?> type =
                    !ForgeRegistries.ENTITY_TYPES.containsKey(key) ? null : ForgeRegistries.ENTITY_TYPES.getValue(key);
            if (type != null) {
                kings.add(type);
            }
        }
        if (kings.isEmpty()) {
            return;
        }

        BlockPos target = player.m_20183_();
        BlockPos bed = player.m_8961_();
        // Aim at the player's bed if it is set in this dimension and within
        // 200 blocks.
        if (bed != null && player.m_8963_() == level.m_46472_()
                && bed.m_123331_(target) <= 200.0 * 200.0) {
            // Otherwise the target stays the player's current block.
            target = bed;
        }

        double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
        // A random angle puts the king on a ring of radius 28 around the target. Angle 0 gives
        // (x+28, z), and an angle of pi/2 gives (x, z+28), each rounded to whole blocks.
        int x = target.m_123341_() + (int) Math.round(Math.cos(angle) * 28.0);
        int z = target.m_123343_() + (int) Math.round(Math.sin(angle) * 28.0);

        // Under a ceiling the heightmap would give the roof, so search for a
        // floor near the target's height instead.
        BlockPos spawn = level.m_6042_().f_63856_()
                ? findFloor(level, new BlockPos(x, target.m_123342_(), z))
                : level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                new BlockPos(x, 0, z));

        EntityType<?> type = kings.get(level.f_46441_.m_188503_(kings.size()));
        // The spawn is centred on the block column, and SIEGE_TAG marks the king so that isSiege
        // recognises him.
        LivingEntity king = MobLeveler.summonKing(level, type,
                spawn.m_123341_() + 0.5D, spawn.m_123342_(), spawn.m_123343_() + 0.5D, SIEGE_TAG);
        if (king == null) {
            return;
        }

        // The target block is stored on the king as an x, y, z int array.
        king.getPersistentData().m_128385_("levelsyncedthreat_anchor",
                new int[]{target.m_123341_(), target.m_123342_(), target.m_123343_()});

        MobLeveler.summonRetinue(level, king, ThreatConfig.COMMON.kingRetinue.get());
        if (king instanceof Mob mob) {
            // Only a king that is a Mob can be given the player as his target.
            mob.m_6710_(player);
        }

        Obelisks.raise(level, king);
        // A siege is recorded only after its king exists, so lift and onKingDeath never see a
        // failed summon.
        ACTIVE.add(new Active(level.m_46472_(), king.m_20148_()));

        // Every player in the king's level gets the message, with the spawn block's coordinates.
        for (ServerPlayer viewer : level.m_6907_()) {
            viewer.m_5661_(Component.m_237110_("levelsyncedthreat.siege_begin",
                    king.m_5446_(), spawn.m_123341_(), spawn.m_123342_(), spawn.m_123343_())
                    .m_130940_(ChatFormatting.DARK_RED), false);
        }

        // The title is shown only to the besieged player.
        MobLeveler.showTitle(player,
                Component.m_237115_("levelsyncedthreat.siege_title")
                        .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD),
                king.m_5446_());
    }

    /**
     * Scans outward from around, up then down at each distance from 0 to 23 (distance 0 is tested
     * twice), for two air blocks over a non-air block. Positions below y 2 or within 3 blocks of
     * the build ceiling are skipped, and around itself is returned if nothing fits.
     */
    private static BlockPos findFloor(ServerLevel level, BlockPos around) {
        for (int dy = 0; dy < 24; dy++) {
            for (int sign : new int[]{1, -1}) {
                BlockPos pos = around.m_7918_(0, dy * sign, 0);
                if (pos.m_123342_() < 2 || pos.m_123342_() > level.m_151558_() - 3) {
                    continue;
                }
                if (level.m_46859_(pos) && level.m_46859_(pos.m_7494_())
                        && !level.m_46859_(pos.m_7495_())) {
                    return pos;
                }
            }
        }
        return around;
    }

    private static void lift(MinecraftServer server) {
        // The loop walks a copy because entries are removed from ACTIVE inside it. Each entry is
        // dropped even when its dimension is missing or its king is not loaded, so each siege is
        // lifted at most once.
        for (Active active : new ArrayList<>(ACTIVE)) {
            ServerLevel level = server.m_129880_(active.dimension);
            ACTIVE.remove(active);
            if (level == null) {
                continue;
            }

            Entity king = level.m_8791_(active.king);
            // Obelisks are dismissed by UUID before the alive check, so this happens even when the
            // king is not found alive.
            Obelisks.dismiss(level, active.king);
            if (!(king instanceof LivingEntity) || !king.m_6084_()) {
                continue;
            }

            String retinueTag = "levelsyncedthreat_retinue_of=" + active.king;
            // Retinue members within 96 blocks of the king that carry his retinue tag are removed
            // along with him.
            for (LivingEntity mob : level.m_6443_(LivingEntity.class,
                    king.m_20191_().m_82400_(96.0), p -> p.m_19880_().contains(retinueTag))) {
                mob.m_146870_();
            }
            king.m_146870_();

            for (ServerPlayer viewer : level.m_6907_()) {
                viewer.m_5661_(Component.m_237115_("levelsyncedthreat.siege_lifted")
                        .m_130940_(ChatFormatting.GOLD), false);
            }
        }
    }

    static boolean isSiege(LivingEntity mob) {
        return mob.m_19880_().contains(SIEGE_TAG);
    }

    /** Called when a king dies; announces the siege as won if he led one. */
    static void onKingDeath(LivingEntity king) {
        // removeIf reports whether this king led an active siege, so other kings and kings already
        // lifted produce no message.
        boolean removed = ACTIVE.removeIf(a -> a.king.equals(king.m_20148_()));
        if (!removed || !(king.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        for (ServerPlayer viewer : level.m_6907_()) {
            viewer.m_5661_(Component.m_237110_("levelsyncedthreat.siege_won", king.m_5446_())
                    .m_130940_(ChatFormatting.GOLD), false);
        }
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // The collections are static and would otherwise carry over into the next server started
        // in the same process.
        PENDING.clear();
        ACTIVE.clear();
    }
}
