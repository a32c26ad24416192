/*
 * Forces a siege on the host's player at dusk and follows it through the warning, the king's
 * arrival near the respawn bed and both ways it ends. Setup pins the chance and warning time, sets
 * the respawn bed and sets the world clock. besieger() ticks through the warning and returns the
 * single siege mob, which each test then either outlasts to dawn or kills.
 */
package com.prirenia.levelsyncedthreat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Job 32: a siege warned at dusk, a king near the bed, lifted at dawn or won by the king's death. */
class SiegeTest extends HostTest {
    private final BlockPos bed = new BlockPos(20, -60, 20);

    @BeforeEach
    void dusk() {
        // Level 0 is enough for a king, chance 1.0 makes the siege certain, and the clock is set
        // to tick 12950 of day 3.
        config(ThreatConfig.COMMON.kingMinPlayerLevel, 0);
        config(ThreatConfig.COMMON.siegeChance, 1.0);
        config(ThreatConfig.COMMON.siegeWarningSeconds, 5);
        player.setRespawnPosition(Level.f_46428_, bed);
        level.setDayTime(3 * 24000 + 12950);
    }

    private LivingEntity besieger() {
        host.tick(100);
        // Five seconds of warning is 100 ticks at 20 per second, so the king is looked for only
        // after a second run of 100 ticks.
        assertTrue(player.shown.contains("chat: Something gathers near your bed. A siege begins in 5 seconds!"), player.shown.toString());
        host.tick(100);
        List<LivingEntity> kings = ArenasTest.around(level, LivingEntity.class, Siege::isSiege);
        assertEquals(1, kings.size());
        LivingEntity king = kings.get(0);
        // The king must stand 28 blocks, within 1, from the bed block's centre at x and z 20.5.
        assertEquals(28, Math.sqrt(Math.pow(king.m_20185_() - 20.5, 2) + Math.pow(king.m_20189_() - 20.5, 2)), 1.0);
        return king;
    }

    @Test
    void siegeIsLiftedAtDawn() {
        LivingEntity king = besieger();
        level.setDayTime(3 * 24000 + 22950);
        host.tick(100);
        assertTrue(king.isRemoved());
        assertTrue(player.shown.contains("chat: Dawn breaks and the siege is lifted"));
        int warnings = player.shown.size();
        // The next dusk (day 4) may add only the leave-lands line; a new warning there would fail
        // the sublist check.
        level.setDayTime(4 * 24000 + 12950);
        host.tick(100);
        assertEquals(List.of("actionbar: You leave the King's lands"), player.shown.subList(warnings, player.shown.size()),
                "the lifted king's lands are left, and no siege again before siegeIntervalDays pass");
    }

    @Test
    void siegeIsWonByTheKingsDeath() {
        LivingEntity king = besieger();
        ArenasTest.kill(king, player);
        assertTrue(player.shown.stream().anyMatch(l -> l.endsWith("has fallen and the siege is broken!")), player.shown.toString());
    }
}
