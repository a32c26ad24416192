/*
 * Tests the treasury feature from start to finish. A command gives the player a key, and using the
 * key lifts the player into a vault of two filled chests. The vault is later torn down in one of
 * two ways: when its chests are emptied, or when the player leaves it long enough. openVault is
 * the shared first step, and each test then empties chests, moves the player or ticks the host to
 * reach a teardown path. Chests are found by scanning every block entity in the level, so the
 * counts assume no other chest is there.
 */
package com.prirenia.levelsyncedthreat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.properties.ChestType;

/** Job 31: /lst treasury gives a key whose use raises a vault of filled chests; closing and abandonment. */
class TreasuryTest extends HostTest {
    /**
     * Scans all block entities of the level and keeps the chests, so vault chests from earlier in
     * the same test are counted too.
     */
    private List<ChestBlockEntity> chests() {
        return level.blockEntities().stream().filter(be -> be instanceof ChestBlockEntity)
                .map(be -> (ChestBlockEntity) be).toList();
    }

    private BlockPos openVault() {
        // The pattern asks for a level and a stack count whose first digit is 1 to 9, so a key
        // with zero stacks fails here.
        List<String> said = command("lst treasury king");
        assertTrue(said.stream().anyMatch(l -> l.matches("chat: Gave a treasury key from a level \\d+ King with [1-9]\\d* stacks.*")), said.toString());
        ItemStack key = player.m_150109_().m_8020_(0);
        assertEquals(ModItems.TREASURY_KEY.get(), key.m_41720_());
        // Using the slot-0 key must empty that slot, and the returned position is what the tests
        // treat as the vault floor.
        ArenasTest.use(key);
        assertTrue(player.m_150109_().m_8020_(0).m_41619_(), "key used up");
        return player.m_20183_().m_7495_();
    }

    @Test
    void keyOpensVaultOfFilledChestsThatClosesWhenEmptied() {
        BlockPos floor = openVault();
        assertTrue(player.m_20186_() > 80 && !level.m_46859_(floor), "moved into the vault at " + player.m_20183_());
        assertTrue(player.shown.stream().anyMatch(l -> l.startsWith("chat: The treasury of a level ")), player.shown.toString());
        List<ChestBlockEntity> chests = chests();
        // Exactly two chests are expected, facing south and not single, so they form one joined
        // chest; the first must hold items, per the message.
        assertEquals(2, chests.size());
        assertFalse(chests.get(0).m_7983_(), "filled");
        var state = chests.get(0).m_58900_();
        assertEquals(Direction.SOUTH, state.getValue(ChestBlock.f_51478_));
        assertTrue(state.getValue(ChestBlock.f_51479_) != ChestType.SINGLE);
        // Each chest is emptied over all 27 of its slots, and the 240 ticks that follow give the
        // vault time to notice and close.
        for (ChestBlockEntity chest : chests) for (int i = 0; i < 27; i++) chest.removeItemNoUpdate(i);
        host.tick(240);
        assertTrue(level.m_46859_(floor), "vault closed");
        // After closing, the player must be back below y 0, where the key was used.
        assertTrue(player.m_20186_() < 0, "player returned");
    }

    @Test
    void secondVaultFromTheSameSpotLeavesTheFirstAlone() {
        var origin = player.m_20182_();
        openVault();
        for (ChestBlockEntity chest : chests()) for (int i = 0; i < 27; i++) chest.removeItemNoUpdate(i);
        // The player returns to where the first key was used, so the second key is tried at the
        // same origin.
        player.m_6021_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
        command("lst treasury king");
        ArenasTest.use(player.m_150109_().m_8020_(0));
        assertEquals(ModItems.TREASURY_KEY.get(), player.m_150109_().m_8020_(0).m_41720_(), "key kept");
        // Every chest must still be empty, which shows both that the first vault was not refilled
        // and that no second filled vault was raised.
        assertTrue(chests().stream().allMatch(ChestBlockEntity::m_7983_), "the first vault's chests are not refilled");
    }

    @Test
    void abandonedVaultSpillsAtTheOrigin() {
        // Abandonment after one second; with the player moved far from the vault, 41 ticks pass
        // that threshold.
        config(ThreatConfig.COMMON.treasuryAbandonSeconds, 1);
        BlockPos floor = openVault();
        player.m_6021_(0.5, -60, 0.5);
        host.tick(41);
        assertTrue(level.m_46859_(floor));
        assertTrue(player.shown.contains("chat: An abandoned treasury crumbles; what was left spills where its key was used"));
        // Spilled items must lie below y 0, at the origin rather than in the vault.
        assertFalse(ArenasTest.around(level, ItemEntity.class, e -> e.m_20186_() < 0).isEmpty(), "spilled at the origin");
    }
}
