/*
 * Puts a soul altar at a fixed spot beside the host's player and drives it through item use,
 * nearby kills, client rendering and a restart. altar() fetches the block entity from the player's
 * level on each call, so it is looked up again after host.restart(). One test charges a cluster
 * into essence and checks chat, renderer and saving; the other checks refusal and the return of
 * the held item.
 */
package com.prirenia.levelsyncedthreat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;

/** Job 34: a soul cluster on the altar becomes an elite essence after the configured kills nearby. */
class SoulAltarTest extends HostTest {
    private final BlockPos pos = new BlockPos(2, -60, 0);

    private SoulAltarTileEntity altar() {
        return (SoulAltarTileEntity) host.player().m_284548_().m_7702_(pos);
    }

    private void useAltarWith(ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        host.useBlock(player, pos, InteractionHand.MAIN_HAND);
    }

    @Test
    void clusterChargesIntoEssenceDrawnByTheRenderer() {
        config(ThreatConfig.COMMON.altarKillsForEssence, 2);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.SOUL_ALTAR.get().m_5456_()));
        assertTrue(host.placeBlock(player, pos, InteractionHand.MAIN_HAND));
        useAltarWith(new ItemStack(ModItems.SOUL_CLUSTER.get(), 3));
        // Using a stack of 3 puts one cluster on the altar and leaves 2 in hand.
        assertEquals(2, player.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
        assertTrue(player.shown.contains("actionbar: Soul Cluster placed on the altar: 0 of 2 kills"), player.shown.toString());
        for (int i = 0; i < 2; i++) {
            // Two natural zombies at x 5.5, 3.5 blocks from the altar at x 2, are killed by the
            // player to reach the configured count of 2.
            Zombie zombie = host.spawn(EntityType.f_20501_, level, 5.5, -60, 0.5, MobSpawnType.NATURAL);
            ArenasTest.kill(zombie, player);
        }
        assertEquals(ModItems.ELITE_ESSENCE.get(), altar().getItem().m_41720_());
        assertTrue(player.shown.contains("actionbar: The altar's work is done: Elite Essence"), player.shown.toString());
        // One tick lets the client draw a frame; the first draw for this altar must be the essence
        // item, above y 1.0.
        host.tick(1);
        var frame = Minecraft.m_91087_().blockEntityFrames().stream().filter(f -> f.blockEntity() == altar()).findFirst().orElseThrow();
        assertEquals(new ResourceLocation("levelsyncedthreat:elite_essence"), frame.draws().get(0).itemId());
        assertTrue(frame.draws().get(0).translation().y() > 1.0F, "floats above the block");
        host.restart();
        assertEquals(ModItems.ELITE_ESSENCE.get(), altar().getItem().m_41720_(), "saved with the world");
    }

    @Test
    void altarRefusesOtherItemsAndHandsItsItemBack() {
        // Sets the altar block directly with flag 3 instead of placing it from an item.
        level.setBlock(pos, ModBlocks.SOUL_ALTAR.get().m_49966_(), 3);
        useAltarWith(new ItemStack(ModItems.ROYAL_SEAL.get()));
        assertTrue(altar().getItem().m_41619_());
        assertTrue(player.shown.contains("actionbar: Place a Soul Cluster or Elite Essence on the altar"));
        useAltarWith(new ItemStack(ModItems.ELITE_ESSENCE.get()));
        // An empty-hand use takes the essence back, which must then be off the altar and in the
        // player's inventory.
        useAltarWith(ItemStack.f_41583_);
        assertTrue(altar().getItem().m_41619_());
        assertTrue(player.m_150109_().findSlotMatchingItem(new ItemStack(ModItems.ELITE_ESSENCE.get())) >= 0);
    }
}
