/*
 * Tests royal trial scrolls: a scroll is used, a swift king is spawned and killed by the player,
 * and the chat lines from the kill show the result. slayKingUnder records the size of the player's
 * message list before the kill and returns only the lines added after it. Earlier lines, such as
 * the acceptance message, therefore have to be checked against the full list.
 */
package com.prirenia.levelsyncedthreat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Job 33: a royal trial scroll arms a trial that the king's death judges. */
class TrialsTest extends HostTest {
    private List<String> slayKingUnder(RoyalTrialItem.Trial trial) {
        ArenasTest.use(RoyalTrialItem.of(trial));
        command("lst spawn king minecraft:zombie swift");
        // Takes the first king found around the level; the test assumes the spawn command made the
        // only one.
        LivingEntity king = ArenasTest.around(level, LivingEntity.class, MobLeveler::isKing).get(0);
        int before = player.shown.size();
        ArenasTest.kill(king, player);
        return player.shown.subList(before, player.shown.size());
    }

    @Test
    void passedTrialGivesANamedReward() {
        List<String> said = slayKingUnder(RoyalTrialItem.Trial.UNTOUCHED);
        assertTrue(player.shown.contains("chat: Trial accepted: Trial of the Untouched"), player.shown.toString());
        // A reward line ending in Air would name an empty stack, so it must end with another item.
        assertTrue(said.stream().anyMatch(l -> l.startsWith("chat: Trial of the Untouched passed! Reward: ") && !l.endsWith("Air")), said.toString());
        // Passes if either of the first two slots holds something.
        assertFalse(player.m_150109_().m_8020_(1).m_41619_() && player.m_150109_().m_8020_(0).m_41619_(), "reward in the inventory");
    }

    @Test
    void failedTrialSaysWhich() {
        // The chestplate is worn before the scroll is used, which the Bare trial must then count
        // as a failure.
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
        List<String> said = slayKingUnder(RoyalTrialItem.Trial.NAKED);
        assertTrue(said.contains("chat: Trial of the Bare failed"), said.toString());
    }
}
