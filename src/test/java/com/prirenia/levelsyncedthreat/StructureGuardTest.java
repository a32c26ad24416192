/*
 * Builds a hall with the throne key and checks that its blocks resist a survival player and an
 * explosion. They must give way to a creative player or once protectStructures is off. lst cleanup
 * must then remove the hall and a stray block placed high above.
 */
package com.prirenia.levelsyncedthreat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/** Job 35: hall blocks are guarded against survival players and explosions; /lst cleanup removes what stands. */
class StructureGuardTest extends HostTest {
    @Test
    void hallBlocksAreGuardedUntilCleanup() {
        ArenasTest.use(new ItemStack(ModItems.THRONE_KEY.get()));
        BlockPos floor = player.m_20183_().m_7495_();
        // Stone sits one block above the floor and two along x, so the blast can show that a
        // non-hall block goes while the hall floor beneath it stays.
        BlockPos placed = floor.m_7918_(2, 1, 0);
        level.m_46597_(placed, Blocks.STONE.m_49966_());
        assertFalse(host.breakBlock(player, floor), "survival player refused");
        level.m_254849_(null, placed.m_123341_(), placed.m_123342_(), placed.m_123343_(), 2.0F, Level.ExplosionInteraction.TNT);
        assertTrue(level.m_46859_(placed), "the explosion took a block that is not the hall's");
        assertFalse(level.m_46859_(floor.m_7918_(2, 0, 0)), "but not the hall's floor");
        player.setGameMode(GameType.CREATIVE);
        assertTrue(host.breakBlock(player, floor), "creative player may");
        player.setGameMode(GameType.SURVIVAL);
        config(ThreatConfig.COMMON.protectStructures, false);
        // Breaks a different floor block, because the first one was already broken in creative
        // mode.
        assertTrue(host.breakBlock(player, floor.m_7918_(0, 0, -1)), "unguarded when protectStructures is off");
        // A lone block at y 250 inside the scan radius of 8 is expected to count as the single
        // stray block, with the hall as the one sky structure.
        BlockPos stray = new BlockPos(3, 250, 3);
        level.m_46597_(stray, Blocks.f_50074_.m_49966_());
        List<String> said = command("lst cleanup scan 8");
        assertTrue(said.contains("chat: Removed 1 sky structures and 1 stray blocks"), said.toString());
        assertTrue(level.m_46859_(floor.m_7918_(2, 0, 0)) && level.m_46859_(stray));
    }
}
