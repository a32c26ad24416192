package com.prirenia.levelsyncedthreat;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Shared lifecycle and cleanup for the three sky structures
 * ({@link ThroneArena}, {@link Treasury}, {@link Obelisks}): restores their
 * state when a server level loads, forgets it when the level unloads, and
 * offers cleanup of registered structures or a raw block sweep.
 */
public final class SkyStructures {
    /**
     * Blocks the sweep may clear; anything not in this set is left alone even inside the sweep
     * box.
     */
    private static final Set<Block> OUR_BLOCKS = new HashSet<>(Arrays.asList(
            Blocks.f_50735_, Blocks.f_50706_, Blocks.f_50074_,
            Blocks.f_50386_, Blocks.f_50701_, Blocks.f_50141_,
            Blocks.f_50333_, Blocks.f_50283_, Blocks.f_50282_,
            Blocks.f_50210_, Blocks.f_50489_, Blocks.f_50350_,
            Blocks.f_50346_, Blocks.f_50723_, Blocks.f_50087_));

    /**
     * Lowest Y the sweep starts at, so terrain below the sky structures is never touched.
     */
    private static final int SKY_FLOOR = 90;

    @SubscribeEvent
    public void onWorldLoad(LevelEvent.Load event) {
        // Client levels also fire load events; only server levels keep structure state.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Each structure restores its own state on every server level load.
        ThroneArena.restore(level);
        Treasury.restore(level);
        Obelisks.restore(level);
    }

    @SubscribeEvent
    public void onWorldUnload(LevelEvent.Unload event) {
        // Mirrors the load handler so each structure drops the state held for this level.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        ThroneArena.forget(level);
        Treasury.forget(level);
        Obelisks.forget(level);
    }

    /** Removes every registered structure and returns the total count. */
    static int cleanupRegistered(ServerLevel level) {
        // Each cleanupAll removes its own structures; the sum is what the caller reports.
        return ThroneArena.cleanupAll(level)
                + Treasury.cleanupAll(level)
                + Obelisks.cleanupAll(level);
    }

    /**
     * Sweeps the sky around {@code origin} (from the sky floor, or 10 blocks
     * above the origin if higher, up to the build limit) and turns any block
     * of ours back to air. Chests that still hold items are left standing.
     */
    static int cleanupScan(ServerLevel level, BlockPos origin, int radius) {
        // Counts only blocks actually turned to air; kept chests are not counted.
        int removed = 0;
        // Exclusive upper bound, so the loop never writes at or above the build limit.
        int maxY = level.m_151558_();
        // One mutable position reused for every cell instead of allocating per block.
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // Start at whichever is higher: the sky floor or 10 above the origin. With origin
                // Y 120 the sweep starts at 130; with origin Y 40 it starts at 90.
                for (int y = Math.max(SKY_FLOOR, origin.m_123342_() + 10); y < maxY; y++) {
                    pos.m_122178_(origin.m_123341_() + dx, y, origin.m_123343_() + dz);
                    Block block = level.m_8055_(pos).m_60734_();
                    if (!OUR_BLOCKS.contains(block)) continue;
                    // Chests are the one block of ours that can hold player loot.
                    if (block == Blocks.f_50087_) {
                        BlockEntity be = level.m_7702_(pos);
                        // A chest with contents is skipped, so loot is never destroyed.
                        if (be instanceof ChestBlockEntity chest && !chest.m_7983_()) continue;
                    }
                    level.m_46597_(pos, Blocks.f_50016_.m_49966_());
                    removed++;
                }
            }
        }
        return removed;
    }
}
