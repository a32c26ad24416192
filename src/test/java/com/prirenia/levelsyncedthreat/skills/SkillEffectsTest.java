/*
 * Tests the effects each skill tree grants once points and tiers are in place: attribute
 * modifiers, synergies, combat and endurance hooks, cooldown speed-ups, item and trade changes,
 * and the Botania mana bridge. The tiers helper reaches each state the way the skills packets
 * would. It sets a skill level that covers the needed points, then invests and unlocks through
 * SkillsHandler. Before each test, level scaling and the elite, champion and king chances are
 * zeroed, so spawned zombies keep plain stats and the damage and drop numbers stay predictable.
 * The expected values are traced below from the numbers in the assertion messages.
 */
package com.prirenia.levelsyncedthreat.skills;

import static com.prirenia.levelsyncedthreat.skills.SkillCategory.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.prirenia.levelsyncedthreat.HostTest;
import com.prirenia.levelsyncedthreat.ModItems;
import com.prirenia.levelsyncedthreat.ThreatConfig;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import top.theillusivec4.curios.api.CuriosApi;
import vazkii.botania.Botania;
import vazkii.botania.api.mana.ManaItemHandler;
import vazkii.botania.common.item.ManaTabletItem;

/** Jobs 38 and 45: skill effects by tree, attribute modifiers, synergies, cooldowns, the Botania bridge. */
class SkillEffectsTest extends HostTest {

    @BeforeEach
    void plainMobs() {
        // With these at zero, spawned mobs keep their plain strength, so hits, heals and drops
        // match the arithmetic in the assertions.
        config(ThreatConfig.COMMON.levelsPerPlayerLevel, 0.0);
        config(ThreatConfig.COMMON.eliteChance, 0.0);
        config(ThreatConfig.COMMON.championChance, 0.0);
        config(ThreatConfig.COMMON.kingChance, 0.0);
    }

    /** Skill level for the points, then the points and tiers through the tree actions the skills packets call. */
    private void tiers(Object... categoryTier) {
        int points = 0;
        // Odd positions hold tiers, and each adds the points its tier needs; with tier 8 at 100
        // points, tiers(VITALITY, 8, RESILIENCE, 8) sets skill level 200.
        for (int i = 1; i < categoryTier.length; i += 2) points += SkillData.pointsForTier((Integer) categoryTier[i]);
        command("lst skills setlevel " + points);
        player.setGameMode(GameType.CREATIVE); // creative players unlock tiers without paying the items
        for (int i = 0; i < categoryTier.length; i += 2) {
            SkillCategory category = (SkillCategory) categoryTier[i];
            int tier = (Integer) categoryTier[i + 1];
            // All points of a category go in first, then unlock is called once for each tier from
            // the first up to the one asked for.
            for (int p = SkillData.pointsForTier(tier); p > 0; p--) SkillsHandler.invest(player, category);
            for (int t = 0; t < tier; t++) SkillsHandler.unlock(player, category);
        }
        player.setGameMode(GameType.SURVIVAL);
        // A second of ticks lets periodic effects run before the caller checks anything.
        host.tick(20);
    }

    private Zombie zombie(double dx) {
        // Spawns a zombie dx blocks along x from the player, at the player's height, as a natural
        // spawn.
        return host.spawn(EntityType.f_20501_, level, player.m_20185_() + dx, player.m_20186_(), player.m_20189_(), MobSpawnType.NATURAL);
    }

    private int itemsOnGround(Item... items) {
        List<Item> wanted = List.of(items);
        // Sums stack sizes rather than entities within 16 blocks of the player, so one entity
        // holding two items counts as two.
        return level.m_45976_(ItemEntity.class, player.m_20191_().m_82400_(16)).stream()
                .filter(e -> wanted.contains(e.m_32055_().m_41720_())).mapToInt(e -> e.m_32055_().m_41613_()).sum();
    }

    @Test
    void attributeModifiersAndSynergiesFollowTheTiers() {
        tiers(VITALITY, 8, RESILIENCE, 8);
        // Tier 8 of Vitality brings 100 points plus a tier bonus of 75, so 20 + 100 + 75 = 195.
        assertEquals(195.0F, player.m_21233_(), "20 + 100 points + 75 of tier 8");
        // 100 Resilience points at a quarter armor each gives 25.
        assertEquals(25.0, player.m_21133_(Attributes.f_22284_), "100 points of a quarter armor");
        assertEquals(List.of(Synergies.IRON_HEART), Synergies.active(SkillsCapability.get(player).orElseThrow()));
        player.m_21153_(player.m_21233_());
        host.tick(20);
        // A second at full health must turn regeneration into absorption through Iron Heart,
        // checked as 4.
        assertEquals(4.0F, player.m_6103_(), "Iron Heart: regeneration at full health becomes absorption");

        command("lst skills respec");
        host.tick(20);
        assertEquals(20.0F, player.m_21233_());
        // After respec the maximum drops from 195 to 20, and current health must be clamped down
        // with it.
        assertEquals(20.0F, player.m_21223_(), "health clamped to the new maximum");
        assertEquals(0.0, player.m_21133_(Attributes.f_22284_));
        assertTrue(Synergies.active(SkillsCapability.get(player).orElseThrow()).isEmpty());
    }

    @Test
    void disabledSkillsDropTheirModifiersAndEffects() {
        tiers(VITALITY, 3, SECOND_SKIN, 7);
        // Switching skills off while running, then ticking a second, must remove the max-health
        // modifier and let the fall report damage again.
        config(ThreatConfig.COMMON.skillsEnabled, false);
        host.tick(20);
        assertEquals(20.0F, player.m_21233_());
        assertTrue(player.causeFallDamage(10, 1), "Second Skin no longer saves the fall");
    }

    @Test
    void arcaneTiersDiscountManaGiveProficiencyAndRefillManaItems() {
        ItemStack tablet = new ItemStack(Botania.manaTablet());
        ManaTabletItem.setMana(tablet, 1000);
        // The 1000-mana tablet in inventory slot 5 is the source the bridge draws from and later
        // refills.
        player.m_150109_().f_35974_.set(5, tablet);
        ManaItemHandler mana = ManaItemHandler.instance();
        tiers(ARCANE, 2);
        // Tier 2 alone must not yet give proficiency.
        assertFalse(mana.hasProficiency(player, ItemStack.f_41583_));
        tiers(ARCANE, 3);
        assertTrue(mana.requestManaExactForTool(ItemStack.f_41583_, player, 100, true));
        // Tier 3 means 12 points, so 12 x 1.5% plus 3 tiers x 2% gives 24% off, and a 100-mana
        // request drains 76 from the tablet.
        assertEquals(1000 - 76, ManaTabletItem.getMana(tablet), "12 points x 1.5 + 3 tiers x 2 = 24% off");
        assertTrue(mana.hasProficiency(player, ItemStack.f_41583_));

        tiers(ARCANE, 8);
        int before = ManaTabletItem.getMana(tablet);
        host.tick(20);
        // At tier 8, one second of ticks must add exactly 50 mana to the tablet.
        assertEquals(before + 50, ManaTabletItem.getMana(tablet));
    }

    @Test
    void coreTree() {
        // One setup for the whole core tree; each block below checks one category.
        tiers(VITALITY, 7, AGILITY, 8, RESILIENCE, 7, BLOODTHIRST, 8, FORTUNE, 8, SPIRIT, 8, VIGOR, 7);
        player.m_21153_(50);
        host.tick(20);
        float health = player.m_21223_();
        // From 50 health, one second of Vitality adds 65 x 0.02 = 1.3 plus 1.4% of the 140 maximum
        // = 1.96, so at least 53.2.
        assertTrue(health >= 53.2F, "Vitality: 65 x 0.02 + 1.4% of 140 a second: " + health);
        player.m_6469_(player.m_269291_().fall(), 10);
        // A fall hit of 10, cut by Resilience 7's 22%, costs 7.8.
        assertEquals(health - 7.8F, player.m_21223_(), 1e-4F, "Resilience 7: 22% less");
        player.m_6469_(player.m_269291_().m_269425_(), 1000);
        // A 1000-point hit must leave exactly 1 health through Cheat Death.
        assertEquals(1.0F, player.m_21223_(), "Vitality 7: Cheat Death");

        Zombie attacker = zombie(2);
        int dodged = 0;
        // Each of the 100 swings starts from 100 health, so no death ends the loop. The expected
        // 35 dodges sit well inside the wide 10 to 65 window, which keeps the chance-based check
        // stable.
        for (int i = 0; i < 100; i++) {
            player.m_21153_(100);
            // doHurtTarget returning false is counted as a dodge.
            if (!attacker.doHurtTarget(player)) dodged++;
        }
        assertTrue(dodged > 10 && dodged < 65, "Agility 8 dodges 35%: " + dodged);

        player.m_21153_(10);
        float before = attacker.m_21223_();
        player.attack(attacker);
        // From 10 health, the expected health is 10 plus the damage just dealt, so Bloodthirst 8
        // must heal all of it.
        assertEquals(10 + before - attacker.m_21223_(), player.m_21223_(), 1e-4F, "Bloodthirst 8: the first hit heals all");
        player.m_21153_(player.m_21233_());
        player.m_7911_(12);
        player.attack(attacker);
        // Absorption of 12 is already above the overheal cap of 8 named in the message, so a hit
        // at full health must not lower it.
        assertEquals(12.0F, player.m_6103_(), "an overheal keeps absorption above 8");

        // Thirty player kills of zombies each holding a diamond. If every diamond drops, Fortune
        // 8's 40% doubling expects about 42, and the bounds need at least one doubling and fewer
        // than the 60 that doubling every drop would give.
        for (int i = 0; i < 30; i++) {
            Zombie z = zombie(3);
            z.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.DIAMOND));
            z.m_21409_(EquipmentSlot.MAINHAND, 2.0F);
            z.m_6469_(player.m_269291_().m_269075_(player), 100);
        }
        int diamonds = itemsOnGround(Items.DIAMOND);
        assertTrue(diamonds > 30 && diamonds < 60, "Fortune 8 doubles 40% of the drops: " + diamonds);

        player.m_36324_().m_38705_(2);
        Item crown = ModItems.KINGS_CROWN.get();
        assertTrue(CuriosApi.getCuriosInventory(player).orElseThrow().equip(new ItemStack(crown)));
        // Both items get 100 ticks of cooldown. Over 40 ticks, the worn crown also gains 2 x 36 =
        // 72 extra, 112 in all, so only its cooldown ends while the ender pearl still has 60 left.
        player.m_36335_().m_41524_(crown, 100);
        player.m_36335_().m_41524_(Items.ENDER_PEARL, 100);
        host.tick(40);
        // Food starts at 2 and must stand at 6 after two seconds.
        assertEquals(6, player.m_36324_().m_38702_(), "Vigor 7 keeps three shanks");
        assertFalse(player.m_36335_().isOnCooldown(crown), "Spirit 8: a worn curio recovers 36 ticks a second faster");
        assertTrue(player.m_36335_().isOnCooldown(Items.ENDER_PEARL));
    }

    @Test
    void combatTree() {
        tiers(BERSERKER, 8);
        Zombie target = zombie(2);
        float health = target.m_21223_();
        player.attack(target);
        // The first hit, at full health, gives the baseline damage; the hit at 10% health must
        // deal more than three times it.
        float full = health - target.m_21223_();
        player.m_21153_(player.m_21233_() * 0.1F);
        health = target.m_21223_();
        player.attack(target);
        assertTrue(health - target.m_21223_() > 3 * full, "Berserker 8 at 10% health: x3.5");

        // Later tiers calls add more categories to the same player, and this hit expects at least
        // 1.5 + 1.3 + 100 x 0.05 = 7.8 damage.
        tiers(PRECISION, 8, ELEMENTALIST, 6, IMMOVABLE, 2);
        target = zombie(2);
        health = target.m_21223_();
        player.attack(target);
        assertTrue(health - target.m_21223_() > 7, "Precision 8: every hit crits for 1.5 + 1.3 + 100 x 0.05");
        assertTrue(target.hasEffect(MobEffects.f_19597_), "and stuns");
        // Both calls return false when the damage or the effect is refused.
        assertFalse(player.m_6469_(player.m_269291_().onFire(), 4), "Elementalist 6: no fire damage");
        assertFalse(player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(MobEffects.f_19597_, 100)), "Immovable 2: no slowness");

        tiers(SHARPSHOOTER, 8);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42411_));
        host.useItem(player, InteractionHand.MAIN_HAND);
        // The bow is drawn for 8 ticks before release.
        Arrow arrow = host.releaseBow(player, 8);
        assertTrue(arrow.isNoGravity(), "Sharpshooter 6: arrows fly straight");
        assertEquals(1.92, arrow.m_20184_().m_82553_(), 1e-4, "Sharpshooter 8: twice as fast as 8 ticks of draw give");
        var golem = host.spawn(EntityType.f_20460_, level, player.m_20185_() + 10, player.m_20186_(), player.m_20189_(), MobSpawnType.NATURAL);
        arrow.hit(golem);
        // From 100 health, damage is ceil(1.92 x 2) = 4 plus 25 flat, times 1.1 at 10 blocks, so
        // 31.9, leaving 68.1.
        assertEquals(100 - (4 + 25) * 1.1F, golem.m_21223_(), 1e-3F, "ceil(1.92 x 2) + 25 flat, +10% at 10 blocks");
    }

    @Test
    void enduranceTree() {
        tiers(IRON_LUNGS, 6, SECOND_SKIN, 7, SCAVENGER, 8, STEADY_HANDS, 8, NIGHTBORN, 7);
        player.m_20301_(100);
        host.tick(1);
        // One tick at 100 air on land must add Iron Lungs' 12 plus the ordinary 4, for 116.
        assertEquals(100 + 12 + 4, player.m_20146_(), "Iron Lungs 6 refills 12 a tick on land");
        BlockPos eyes = BlockPos.containing(player.m_20185_(), player.getEyeY(), player.m_20189_());
        // Water at eye level for 100 ticks. Saving 95% of the loss keeps air above 250 from 300,
        // and night vision must apply while under water.
        level.setBlock(eyes, Blocks.WATER.m_49966_(), 3);
        player.m_20301_(300);
        host.tick(100);
        assertTrue(player.m_20146_() > 250, "95% of the air loss saved: " + player.m_20146_());
        assertTrue(player.hasEffect(MobEffects.f_19611_), "night vision under water");
        // The eye block is replaced again so the later checks are not under water.
        level.setBlock(eyes, Blocks.f_50016_.m_49966_(), 3);

        assertFalse(player.causeFallDamage(40, 1), "Second Skin 7: no fall damage");

        // 150 kills give Scavenger 8 enough chances to drop at least one of the listed supply
        // items.
        for (int i = 0; i < 150; i++) zombie(3).m_6469_(player.m_269291_().m_269075_(player), 100);
        assertTrue(itemsOnGround(Items.f_42000_, Items.f_42406_, Items.f_42412_, Items.f_42580_, Items.f_42612_) > 0, "Scavenger 8 supplies");

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42411_));
        host.useItem(player, InteractionHand.MAIN_HAND);
        Arrow arrow = host.releaseBow(player, 5);
        // A 5-tick draw counts as 17 under Steady Hands 8, so speed must exceed 2.0, and the
        // arrow's 2.0 damage rises 25% to 2.5.
        assertTrue(arrow.m_20184_().m_82553_() > 2.0, "Steady Hands 8 draws 5 ticks as 17: " + arrow.m_20184_().m_82553_());
        assertEquals(2.5, arrow.m_36789_(), 1e-6, "and hits 25% harder");

        assertEquals(0.0, player.m_21133_(Attributes.f_22284_));
        // Day time 18000 is night, and after a second the armor must go from 0 to 14.
        level.setDayTime(18000);
        host.tick(20);
        assertEquals(14.0, player.m_21133_(Attributes.f_22284_), "Nightborn 7 at night");
        Zombie far = zombie(10);
        far.m_6710_(player);
        // Losing the player is a chance, so targeting is retried up to 64 times and stops as soon
        // as the target ends up null.
        for (int i = 0; i < 64 && far.m_5448_() != null; i++) {
            far.m_6710_(null);
            far.m_6710_(player);
        }
        assertNull(far.m_5448_(), "Nightborn 7: a distant mob at night may lose the player");
        host.tick(1);
        far.m_6710_(player);
        // A fresh attempt one tick later must still fail, so the loss lasts a while rather than
        // being one roll.
        assertNull(far.m_5448_(), "for a while, not one attempt");
    }

    @Test
    void utilityTree() {
        tiers(BEASTMASTER, 5, ALCHEMY, 4, MERCHANT, 3, HARVESTER, 8, CHRONICLER, 8, PATHFINDER, 4);
        // A tamed wolf, a swiftness potion drunk, a pearl cooldown and a relic with two ready-at
        // tags set up several checks that one 40-tick wait then covers.
        var wolf = host.spawn(EntityType.WOLF, level, player.m_20185_() + 2, player.m_20186_(), player.m_20189_(), MobSpawnType.NATURAL);
        wolf.m_21828_(player);
        ItemStack potion = new ItemStack(Items.POTION);
        potion.m_41784_().m_128359_("Potion", "minecraft:swiftness");
        player.setItemInHand(InteractionHand.MAIN_HAND, potion);
        host.useItem(player, InteractionHand.MAIN_HAND);
        player.m_36335_().m_41524_(Items.ENDER_PEARL, 100);
        long now = level.m_46467_();
        ItemStack relic = new ItemStack(Items.NAME_TAG);
        relic.m_41784_().m_128356_("echoReadyAt", now + 200);
        relic.m_41784_().m_128356_("blinkReadyAt", now + 30);
        player.m_150109_().f_35974_.set(8, relic);
        host.tick(40);
        // Two seconds at 46 extra ticks a second move echoReadyAt back by 92 from now + 200.
        // blinkReadyAt would then fall before now, so it must stay after the time of the pass.
        assertEquals(now + 200 - 2 * 46, relic.m_41783_().m_128454_("echoReadyAt"), "*ReadyAt tags of items move too");
        assertTrue(relic.m_41783_().m_128454_("blinkReadyAt") > now, "but never before the time of the pass");
        assertEquals(12.0F, wolf.m_21233_(), "Beastmaster 5: pets have half again their health");
        // Alchemy 4 must make the swiftness effect last longer than 3600 ticks.
        assertTrue(player.getEffect(MobEffects.f_19596_).m_19557_() > 3600, "Alchemy 4: 50% longer");
        // 40 ticks plus 2 x 46 extra is 132, more than the pearl's 100.
        assertFalse(player.m_36335_().isOnCooldown(Items.ENDER_PEARL), "Chronicler 8: 46 ticks a second faster");

        var villager = host.spawn(EntityType.VILLAGER, level, player.m_20185_() + 2, player.m_20186_(), player.m_20189_(), MobSpawnType.NATURAL);
        // The offer costs 20 of an item. Merchant 3 takes 12% from points plus 15% from tiers, 27%
        // in all, so 20 becomes 14.6, which the check expects as 15.
        villager.m_6616_().add(new MerchantOffer(new ItemStack(Items.f_42616_, 20), new ItemStack(Items.DIAMOND), 12, 1, 0.05F));
        host.useOnEntity(player, villager, InteractionHand.MAIN_HAND);
        assertEquals(15, villager.m_6616_().get(0).getCostA().m_41613_(), "Merchant 3: 12 points + 15 = 27% off");

        BlockPos ore = player.m_20183_().m_7918_(2, 0, 0);
        level.setBlock(ore, Blocks.IRON_ORE.m_49966_(), 3);
        // Break speed must be 1.2, 20% over the 1.0 the check takes as the base.
        assertEquals(1.2F, host.breakSpeed(player, ore), 1e-6F, "Harvester 7 mines 20% faster");
        host.breakBlock(player, ore);
        // Breaking one ore must leave two of it on the ground.
        assertEquals(2, itemsOnGround(Items.IRON_ORE), "Harvester 8: ores always give one more");

        player.jumpFromGround();
        host.tick(1);
        // After one tick, the client player's upward speed must be 0.42 plus 0.16 from Pathfinder
        // 4.
        assertEquals(0.42 + 0.16, Minecraft.m_91087_().f_91074_.m_20184_().f_82480_, 1e-6, "Pathfinder 4: the client jumps higher");
    }

    @Test
    void alchemyOfAPlayerInAnotherLevelWaitsForItsSlowTick() {
        // A second player goes to the nether with Alchemy tier 4 written straight into its data,
        // so its level ticks apart from the host player's.
        ServerPlayer alex = host.server().m_6846_().placeNewPlayer(new GameProfile(UUID.randomUUID(), "Alex"));
        alex.teleportTo(host.server().m_129880_(Level.NETHER), 0.5, 64, 0.5, 0, 0);
        SkillsCapability.get(alex).orElseThrow().tier[ALCHEMY.ordinal()] = 4;
        // The two counters are set apart, and 22 ticks pass in all, so each player's once-a-second
        // pass runs at least once.
        player.f_19797_ = 19;
        alex.f_19797_ = 5;
        alex.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 3600));
        host.tick(2); // Dev's slow tick takes the queue first
        host.tick(20);
        assertTrue(alex.getEffect(MobEffects.f_19596_).m_19557_() > 3600, "Alchemy 4 lengthens it in the nether too");
    }
}
