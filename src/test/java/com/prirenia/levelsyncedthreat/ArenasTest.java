/*
 * Tests the throne key, the royal and imperial summons, and the sky halls they build, all through
 * a shared test host. Each test puts an item in the player's hand and uses it, then advances
 * server ticks. It then checks floor blocks, tagged mobs, shown chat lines and dropped items. Two
 * tests restart the host partway through and re-read level from the restarted host's player before
 * checking blocks.
 */
package com.prirenia.levelsyncedthreat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

/** Job 30: throne key, royal and imperial summons, containment, abandonment, teardown, persistence. */
class ArenasTest extends HostTest {
    /**
     * Searches a box centred on the origin, 600 blocks wide and spanning heights -64 to 320. That
     * covers the sky hall, where the player stands above height 90, and the ground near height -60
     * where tests move the player; anything outside is missed.
     */
    static <T extends net.minecraft.world.entity.Entity> List<T> around(net.minecraft.world.level.Level level, Class<T> type,
            java.util.function.Predicate<T> filter) {
        return level.m_6443_(type, new AABB(-300, -64, -300, 300, 320, 300), filter);
    }

    /**
     * Replaces whatever the host player holds in the main hand, then runs a use of that hand
     * through the host. Consumption and cooldowns can then be read off the same player afterwards.
     */
    static void use(ItemStack stack) {
        host.player().setItemInHand(InteractionHand.MAIN_HAND, stack);
        host.useItem(host.player(), InteractionHand.MAIN_HAND);
    }

    static void kill(LivingEntity mob, net.minecraft.world.entity.player.Player by) {
        // Deals up to 100 player-attack hits of 1000 each, stopping as soon as the mob's m_6084_
        // check fails. The cap stops a mob that survives every hit from looping the test forever.
        for (int i = 0; i < 100 && mob.m_6084_(); i++) mob.m_6469_(by.m_269291_().m_269075_(by), 1000);
    }

    @Test
    void throneKeyBuildsSkyHallThatFallsAfterTheKingsDeath() {
        // Using the key must empty the hand, put the key on cooldown, and leave the player above
        // height 90 on a solid floor block.
        use(new ItemStack(ModItems.THRONE_KEY.get()));
        assertTrue(player.m_21120_(InteractionHand.MAIN_HAND).m_41619_(), "key used up");
        assertTrue(player.m_36335_().isOnCooldown(ModItems.THRONE_KEY.get()));
        BlockPos floor = player.m_20183_().m_7495_();
        assertTrue(player.m_20186_() > 90 && !level.m_46859_(floor), "player stands in the hall at " + player.m_20183_());
        // Exactly one mob carries the throne tag, and at least one other mob names that king's
        // UUID in its retinue tag.
        List<LivingEntity> kings = around(level, LivingEntity.class, e -> e.m_19880_().contains(ThroneArena.THRONE_TAG));
        assertEquals(1, kings.size());
        LivingEntity king = kings.get(0);
        assertFalse(around(level, LivingEntity.class,
                e -> e.m_19880_().contains("levelsyncedthreat_retinue_of=" + king.m_20148_())).isEmpty(), "retinue");
        // The king is shoved 40 blocks along x. After 21 ticks its x must be within 16 of the
        // floor's x, which shows the hall pulls it back.
        king.m_6021_(king.m_20185_() + 40, king.m_20186_(), king.m_20189_());
        host.tick(21);
        assertTrue(Math.abs(king.m_20185_() - floor.m_123341_()) < 16, "king pulled back into the hall");
        kill(king, player);
        // After the king dies, 205 ticks must pass before the floor is air, the player is below
        // height 0 and the return message has been shown.
        host.tick(205);
        assertTrue(level.m_46859_(floor), "hall torn down");
        assertTrue(player.m_20186_() < 0, "player sent back");
        assertTrue(player.shown.contains("chat: You are returned to where you began"), player.shown.toString());
    }

    @Test
    void emptyHallIsAbandonedAndRefundsTheKey() {
        // A 1-second abandon timeout, with the player moved down to height -60, leaves the hall
        // empty. After 41 ticks the hall must be gone and exactly one throne key must lie on the
        // ground as a refund.
        config(ThreatConfig.COMMON.arenaAbandonSeconds, 1);
        use(new ItemStack(ModItems.THRONE_KEY.get()));
        BlockPos floor = player.m_20183_().m_7495_();
        player.m_6021_(0.5, -60, 0.5);
        host.tick(41);
        assertTrue(level.m_46859_(floor), "hall torn down");
        assertTrue(player.shown.stream().anyMatch(l -> l.startsWith("chat: The throne room of ")), player.shown.toString());
        List<ItemEntity> keys = around(level, ItemEntity.class, e -> e.m_32055_().m_41720_() == ModItems.THRONE_KEY.get());
        assertEquals(1, keys.size());
        host.pickUp(player, keys.get(0));
        assertTrue(player.m_150109_().findSlotMatchingItem(new ItemStack(ModItems.THRONE_KEY.get())) >= 0, "key picked up");
    }

    @Test
    void wonHallFallsAfterARestartWithoutARefund() {
        // The king is killed before the empty hall times out, and the host restarts 50 ticks
        // later. The hall must still fall after the restart, and no key may drop.
        config(ThreatConfig.COMMON.arenaAbandonSeconds, 1);
        use(new ItemStack(ModItems.THRONE_KEY.get()));
        BlockPos floor = player.m_20183_().m_7495_();
        kill(around(level, LivingEntity.class, e -> e.m_19880_().contains(ThroneArena.THRONE_TAG)).get(0), player);
        host.tick(50);
        host.restart();
        level = host.player().m_284548_();
        host.player().m_6021_(0.5, -60, 0.5);
        host.tick(205);
        assertTrue(level.m_46859_(floor), "hall torn down");
        assertTrue(around(level, ItemEntity.class, e -> e.m_32055_().m_41720_() == ModItems.THRONE_KEY.get()).isEmpty(), "no refund");
    }

    @Test
    void arenaMobsMayStandAndBlinkOnTheFloor() {
        use(new ItemStack(ModItems.THRONE_KEY.get()));
        LivingEntity king = around(level, LivingEntity.class, e -> e.m_19880_().contains(ThroneArena.THRONE_TAG)).get(0);
        // allowsBlink must accept the player's position on the hall floor as a blink target for
        // the king.
        assertTrue(ThroneArena.allowsBlink(king, player.m_20185_(), player.m_20186_(), player.m_20189_()), "blink to a player on the floor");
        player.m_6021_(40.5, -60, 40.5);
        assertTrue(ThroneArena.openGround(player));
        LivingEntity usurper = around(level, LivingEntity.class, e -> e.m_19880_().contains(ThroneArena.USURPER_TAG)).get(0);
        // With the player on open ground, the usurper's x must be unchanged after 21 ticks.
        double x = usurper.m_20185_();
        host.tick(21);
        assertEquals(x, usurper.m_20185_(), "usurper on the ground left where it stands");
    }

    @Test
    void royalSummonsBringsAKingSixBlocksAhead() {
        use(new ItemStack(ModItems.ROYAL_SUMMONS.get()));
        List<LivingEntity> kings = around(level, LivingEntity.class, MobLeveler::isKing);
        assertEquals(1, kings.size());
        LivingEntity king = kings.get(0);
        var look = player.m_20154_();
        // Expected position is the player's position plus six times the x and z of the vector in
        // look. For example, a look of (0, 0, 1) puts the king at the player's x and z + 6,
        // checked within 0.01.
        assertEquals(player.m_20185_() + look.f_82479_ * 6, king.m_20185_(), 0.01);
        assertEquals(player.m_20189_() + look.f_82481_ * 6, king.m_20189_(), 0.01);
        assertTrue(player.m_21120_(InteractionHand.MAIN_HAND).m_41619_());

        host.tick(40);
        // With only the unknown id "minecraft:zombe" configured, using the summons must leave it
        // in hand and add no second king.
        config(ThreatConfig.COMMON.summonsKingTypes, List.of("minecraft:zombe"));
        use(new ItemStack(ModItems.ROYAL_SUMMONS.get()));
        assertFalse(player.m_21120_(InteractionHand.MAIN_HAND).m_41619_(), "an unknown type calls no king");
        assertEquals(1, around(level, LivingEntity.class, MobLeveler::isKing).size());
    }

    @Test
    void imperialSummonsOpensTheGrandHallWithGilgamesh() {
        // The summons is consumed and exactly one Gilgamesh appears, standing in an air block
        // above a solid one. A second use must fail while he lives.
        use(new ItemStack(ModItems.IMPERIAL_SUMMONS.get()));
        assertTrue(player.m_21120_(InteractionHand.MAIN_HAND).m_41619_(), "summons used up");
        List<LivingEntity> gilgamesh = around(level, LivingEntity.class, Gilgamesh::is);
        assertEquals(1, gilgamesh.size());
        BlockPos feet = gilgamesh.get(0).m_20183_();
        assertTrue(level.m_46859_(feet) && !level.m_46859_(feet.m_7495_()), "Gilgamesh stands on the dais");
        assertTrue(player.m_20186_() > 90 && !level.m_46859_(player.m_20183_().m_7495_()));
        assertTrue(player.shown.stream().noneMatch(l -> l.contains("obelisk")), "no obelisk in the hall: " + player.shown);
        use(new ItemStack(ModItems.IMPERIAL_SUMMONS.get()));
        assertFalse(player.m_21120_(InteractionHand.MAIN_HAND).m_41619_(), "refused while Gilgamesh lives");
    }

    @Test
    void hallsAndVaultsStandAfterARestart() {
        // Builds a hall and then, from the ground, a treasury vault. The vault comes from using
        // the stack in the inventory slot indexed by f_35977_ after the treasury command.
        use(new ItemStack(ModItems.THRONE_KEY.get()));
        BlockPos hall = player.m_20183_().m_7495_();
        player.m_6021_(40.5, -60, 40.5);
        command("lst treasury king");
        use(player.m_150109_().m_8020_(player.m_150109_().f_35977_));
        BlockPos vault = player.m_20183_().m_7495_();
        // After the restart both floors must still be solid and the hall must still refuse
        // breaking. Cleanup must report exactly 2 structures and then leave both floors air.
        host.restart();
        level = host.player().m_284548_();
        assertFalse(level.m_46859_(hall) || level.m_46859_(vault), "blocks back");
        assertFalse(host.breakBlock(host.player(), hall), "hall still guarded");
        assertTrue(command("lst cleanup").contains("chat: Removed 2 sky structures and 0 stray blocks"));
        assertTrue(level.m_46859_(hall) && level.m_46859_(vault));
    }
}
