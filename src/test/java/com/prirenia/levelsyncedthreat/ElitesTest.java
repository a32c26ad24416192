/*
 * Covers elite, champion and king tiers on a shared host. Every test starts with all tier and
 * soul-fragment chances at zero, so only chances it sets itself can raise a mob. Tests spawn
 * zombies by command or with a given spawn reason, apply damage directly and read back health
 * lost, attributes, drops, experience and shown messages. Drops and experience orbs are discarded
 * as they are read, so each reading sees only what came after the last one. Heat and revenge,
 * advancement loading, trophy heads and the mod's weapon and armour enchantments are covered too.
 */
package com.prirenia.levelsyncedthreat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static net.minecraft.world.entity.MobSpawnType.NATURAL;
import static net.minecraft.world.entity.MobSpawnType.SPAWNER;
import static net.minecraft.world.entity.EquipmentSlot.*;
import static com.prirenia.levelsyncedthreat.MobLeveler.tierOf;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.prirenia.levelsyncedthreat.MobLeveler.Tier;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;

/** Jobs 12, 13, 17-21: tier rolls, affixes, death rewards, heat and revenge, advancements, trophies, enchantments. */
class ElitesTest extends HostTest {
    private static final ThreatConfig.Common C = ThreatConfig.COMMON;

    /**
     * Runs before every test so that random rolls add no tier and no soul fragment unless a test
     * raises a chance itself.
     */
    @BeforeEach
    void noRandomTiers() {
        config(C.eliteChance, 0.0);
        config(C.championChance, 0.0);
        config(C.kingChance, 0.0);
        config(C.soulFragmentMaxChance, 0.0);
    }

    /**
     * Search box for find; every zombie spawned at x 3, height -60, z 0 and its drops fall inside
     * it.
     */
    private static final AABB ALL = new AABB(-100, -100, -100, 100, 100, 100);
    /**
     * Item ids the elite loot roll picks from; tests count how many of these dropped to see how
     * many rolls happened.
     */
    private static final List<String> ELITE_TABLE = List.of("soul_fragment", "iron_ingot", "gold_ingot", "experience_bottle");

    private <T extends Entity> List<T> find(Class<T> type, java.util.function.Predicate<T> filter) {
        return level.m_6443_(type, ALL, filter);
    }

    /** /lst spawn elite with the given affixes; returns that elite. */
    private Mob elite(String affixes) {
        command("lst spawn elite minecraft:zombie " + affixes);
        // Matches only the mob whose raw affix ids, joined by commas in stored order, equal the
        // argument exactly. For example, "swift" does not match a mob with "swift,armored".
        return find(Mob.class, m -> String.join(",", EliteAffix.rawOf(m).stream().map(a -> a.id).toList()).equals(affixes)).get(0);
    }

    private Mob zombie(net.minecraft.world.entity.MobSpawnType reason) {
        // Spawns at x 3, height -60, z 0 with the given reason, so tier rolls that depend on spawn
        // reason apply.
        return host.spawn(EntityType.f_20501_, level, 3, -60, 0, reason);
    }

    private static float hurt(LivingEntity target, DamageSource source, float amount) {
        // Returns the health actually lost after armour, affixes and enchantments; 0 when the hit
        // is blocked.
        float before = target.m_21223_();
        target.m_6469_(source, amount);
        return before - target.m_21223_();
    }

    private static DamageSource magic(LivingEntity from) {
        return from.m_269291_().indirectMagic(from, from);
    }

    private float hit(LivingEntity target, float amount) {
        return hurt(target, player.m_269291_().m_269075_(player), amount);
    }

    private static ItemStack enchanted(net.minecraft.world.item.Item item, Enchantment enchantment, int level) {
        ItemStack stack = new ItemStack(item);
        stack.m_41663_(enchantment, level);
        return stack;
    }

    private <T extends Entity> List<T> take(Class<T> type) {
        List<T> found = find(type, e -> true);
        // Discards every entity found, so later calls to find no longer see it.
        found.forEach(Entity::m_146870_);
        return found;
    }

    private List<String> drops() {
        return take(ItemEntity.class).stream().map(e -> e.m_32055_().m_41720_().toString()).toList();
    }

    private int experience() {
        return take(ExperienceOrb.class).stream().mapToInt(ExperienceOrb::getValue).sum();
    }

    @Test
    void spawnCommandGivesAffixedElite() {
        assertTrue(command("lst spawn elite minecraft:zombie swift").get(0).matches("chat: Spawned Elite Zombie \\(Swift\\) at level \\d+ with affixes: Swift"));
        Mob elite = find(Mob.class, m -> true).get(0);
        assertEquals("Elite Zombie (Swift)", elite.m_5446_().getString());
        assertTrue(elite.m_21051_(Attributes.f_22279_).getModifiers().stream().anyMatch(m -> m.getName().equals("Elite swift")));
        // Spawning a non-living type is refused with that single message.
        assertEquals(List.of("chat: minecraft:arrow cannot be spawned as a living mob"), command("lst spawn elite minecraft:arrow"));
    }

    @Test
    void naturalSpawnsRollTiers() {
        // At elite chance 1, a natural zombie becomes ELITE with one or two affixes. A spawner
        // zombie and a natural wolf stay NORMAL.
        config(C.eliteChance, 1.0);
        Mob elite = zombie(NATURAL);
        assertEquals(Tier.ELITE, tierOf(elite));
        int affixes = EliteAffix.rawOf(elite).size();
        assertTrue(affixes >= 1 && affixes <= 2, "eliteAffixesMin..Max");
        assertEquals(Tier.NORMAL, tierOf(zombie(SPAWNER)), "spawner mobs stay normal");
        assertEquals(Tier.NORMAL, tierOf(host.spawn(EntityType.WOLF, level, 3, -60, 0, NATURAL)), "only enemies rise");
        // With king chance 1 and no level floor, the first natural zombie is a KING and the next
        // only a CHAMPION.
        config(C.kingChance, 1.0);
        config(C.kingMinPlayerLevel, 0);
        assertEquals(Tier.KING, tierOf(zombie(NATURAL)));
        assertEquals(Tier.CHAMPION, tierOf(zombie(NATURAL)), "past the wild king cap");
    }

    @Test
    void strikingAffixes() {
        // Thunder chance 1 makes the bolt certain, and health 5 gives the vampiric heal a known
        // base.
        config(C.thunderChance, 1.0);
        Mob elite = elite("fiery,venomous,frosty,vampiric,thunderous");
        elite.m_21153_(5.0F);
        double speed = player.m_21133_(Attributes.f_22279_);
        float lost = player.m_21223_();
        elite.doHurtTarget(player);
        lost -= player.m_21223_();
        // Expected damage is the elite's attack attribute plus 5 from thunder.
        assertEquals((float) elite.m_21133_(Attributes.f_22281_) + 5.0F, lost, 0.01F, "thunder adds 5");
        // Vampiric heals a 0.33 share of the damage dealt. For example, 8 dealt gives 5 + 2.64 =
        // 7.64 health.
        assertEquals(5.0F + lost * 0.33F, elite.m_21223_(), 0.01F, "vampiric heals vampiricShare");
        assertTrue(player.isOnFire() && player.hasEffect(MobEffects.f_19614_));
        assertTrue(player.m_21133_(Attributes.f_22279_) < speed, "frosty slows");
        assertEquals(1, find(LightningBolt.class, e -> true).size());
    }

    @Test
    void defendingAffixes() {
        Mob elite = elite("shielded,armored,thorny");
        // An 8-damage arrow must be fully blocked, while a melee hit must still land.
        assertEquals(0.0F, hurt(elite, player.m_269291_().arrow(new Arrow(level, player), player), 8.0F), "arrows blocked");
        assertTrue(hit(elite, 8.0F) > 0.0F);
        // Armored cuts the 8 to 6, and thorny reflects a quarter of that, 1.5, leaving the player
        // at 18.5.
        assertEquals(20.0F - 8.0F * 0.75F * 0.25F, player.m_21223_(), 0.01F, "thorns reflect a share of the softened hit");
    }

    @Test
    void tickingAffixes() {
        Mob elite = elite("regenerating,summoner,teleporting");
        // The elite starts about 20 blocks from its target at 5 health. After 20 ticks it must
        // have regenerated, called exactly two tagged summons, and have m_20280_ to the player
        // below 9.
        elite.m_6021_(20, -60, 0.5);
        elite.m_6710_(player);
        elite.m_21153_(5.0F);
        host.tick(20);
        assertTrue(elite.m_21223_() > 5.0F);
        assertEquals(2, find(Mob.class, m -> m.m_19880_().contains(MobLeveler.SUMMONED_BY_PREFIX + elite.m_20148_())).size());
        assertTrue(elite.m_20280_(player) < 9.0, "blinked next to its target");
        // Once hit, its health must not rise over the next 40 ticks.
        hit(elite, 1.0F);
        float health = elite.m_21223_();
        host.tick(40);
        assertEquals(health, elite.m_21223_(), "no regeneration right after a hit");
    }

    @Test
    void affixHunterSuppresses() {
        // A per-level chance of 1 with a level-1 enchantment makes suppression certain. The affix
        // list empties and speed drops; after 220 ticks Swift and the original speed, within 1e-6,
        // return.
        config(C.affixHunterChancePerLevel, 1.0);
        player.setItemInHand(MAIN_HAND, enchanted(Items.IRON_SWORD, ModEnchantments.AFFIX_HUNTER.get(), 1));
        Mob elite = elite("swift");
        double speed = elite.m_21133_(Attributes.f_22279_);
        int before = player.shown.size();
        hit(elite, 1.0F);
        assertEquals(List.of("actionbar: Swift suppressed for 10 seconds"), player.shown.subList(before, player.shown.size()));
        assertTrue(EliteAffix.of(elite).isEmpty() && elite.m_21133_(Attributes.f_22279_) < speed);
        host.tick(220);
        assertEquals(List.of(EliteAffix.SWIFT), EliteAffix.of(elite));
        assertEquals(speed, elite.m_21133_(Attributes.f_22279_), 1.0E-6);
    }

    @Test
    void eliteDeathRewardsPlayerKills() {
        // Experience per mob level is 0, so only the tier changes the experience. The plain
        // zombie's experience is the base, and the elite's must be exactly twice that.
        config(C.xpPerMobLevelPercent, 0.0);
        config(C.eliteEssenceChance, 1.0);
        hit(zombie(NATURAL), 1000.0F);
        int normal = experience();
        drops();
        hit(elite("swift"), 1000.0F);
        assertEquals(normal * 2, experience(), "eliteExperienceMultiplier");
        List<String> drops = drops();
        assertTrue(drops.contains("elite_essence"), drops.toString());
        // Essence chance 1 guarantees elite_essence, plus exactly one item from the elite table.
        assertEquals(1, drops.stream().filter(ELITE_TABLE::contains).count());
        Mob elite = elite("armored");
        // A kill from a non-player source must drop no essence.
        elite.m_6469_(elite.m_269291_().m_269264_(), 1000.0F);
        assertFalse(drops().contains("elite_essence"), "eliteLootRequiresPlayerKill");
    }

    @Test
    void heatRevengeAndCounters() {
        // Heat of 0.5 per kill makes a single kill report a chance multiplier of x1.5.
        config(C.heatPerKill, 0.5);
        List<String> shown = player.shown;
        hit(zombie(NATURAL), 1000.0F);
        assertTrue(shown.contains("chat: Heat rising: elite and champion chances x1.5"), shown.toString());
        Mob killer = zombie(NATURAL);
        // The zombie that kills the player is raised to ELITE with a message.
        player.m_6469_(killer.m_269291_().mobAttack(killer), 1000.0F);
        assertTrue(shown.contains("chat: Having slain you, " + killer.m_5446_().getString() + " rises in rank!"));
        assertEquals(Tier.ELITE, tierOf(killer));
        // The respawned player starts with heat 0, and killing the killer counts one elite kill
        // and awards both advancements.
        ServerPlayer fresh = host.respawn();
        assertEquals(0, PlayerProgressHandler.heat(fresh));
        killer.m_21153_(1.0F);
        killer.m_6469_(fresh.m_269291_().m_269075_(fresh), 2.0F);
        assertEquals(1, PlayerProgressHandler.kills(fresh, Tier.ELITE));
        assertTrue(fresh.shown.containsAll(List.of("advancement: Dev has made the advancement [Elite Hunter]",
                "advancement: Dev has made the advancement [Sweet Revenge]")), fresh.shown.toString());
    }

    @Test
    void awardedAdvancementsLoadAndComplete() {
        var manager = host.server().m_129889_();
        for (String id : List.of("root", "summons", "blink_hunter", "shield_breaker", "collector", "first_king", "usurper",
                "armory", "enraged_king", "ten_kings", "naked_king", "cursed_king", "gilgamesh", "legend", "all_legends",
                "first_champion", "first_elite", "hundred_elites", "revenge", "imperial_summons", "throne", "trial")) {
            // Each id is awarded and then looked up under the mod's namespace. It must exist and
            // be complete, and a failure reports the id.
            Achievements.award(player, id);
            var advancement = manager.m_136041_(new ResourceLocation(LevelSyncedThreat.MODID, id));
            assertTrue(advancement != null && player.m_8960_().m_135996_(advancement).m_8193_(), id);
        }
    }

    @Test
    void trophyHeadKeepsName() {
        // Treasure is off so the head is the only drop to pick up. Health 1 plus a 5-damage hit
        // kills the king.
        config(C.treasureFrom, ThreatConfig.TreasureFrom.NONE);
        command("lst spawn king minecraft:zombie swift");
        LivingEntity king = find(LivingEntity.class, MobLeveler::isKing).get(0);
        String name = king.m_5446_().getString();
        king.m_21153_(1.0F);
        hit(king, 5.0F);
        host.pickUp(player, find(ItemEntity.class, e -> e.m_32055_().m_41720_() == Items.f_42681_).get(0));
        BlockPos pos = new BlockPos(3, -60, -3);
        drops();
        // Placing the head and breaking it in survival must drop a head still carrying the king's
        // name.
        assertTrue(host.placeBlock(player, pos, MAIN_HAND));
        host.breakBlock(player, pos);
        List<ItemEntity> dropped = find(ItemEntity.class, e -> true);
        assertEquals(name, dropped.get(0).m_32055_().m_41786_().getString());
        host.pickUp(player, dropped.get(0));
        host.placeBlock(player, pos, MAIN_HAND);
        player.setGameMode(GameType.CREATIVE);
        host.breakBlock(player, pos);
        // A creative break must leave air and drop nothing.
        assertTrue(level.m_8055_(pos).m_60795_() && drops().isEmpty(), "a creative break keeps no trophy");
    }

    @Test
    void weaponEnchantments() {
        // Ravenous at 1.0 per level makes its extra loot roll certain at level 1.
        config(C.ravenousPerLevel, 1.0);
        ItemStack sword = enchanted(Items.IRON_SWORD, ModEnchantments.KINGSLAYER.get(), 2);
        sword.m_41663_(ModEnchantments.REAPING.get(), 2);
        sword.m_41663_(ModEnchantments.RAVENOUS.get(), 1);
        player.setItemInHand(MAIN_HAND, sword);
        Mob elite = elite("swift");
        // Kingslayer II turns 10 magic damage into 12 on the elite, while a plain zombie still
        // takes exactly 10.
        assertEquals(12.0F, hurt(elite, magic(player), 10.0F), 0.01F);
        assertEquals(10.0F, hurt(zombie(NATURAL), magic(player), 10.0F), 0.01F);
        drops();
        player.m_21153_(10.0F);
        hit(elite, 1000.0F);
        // At 10 health, killing the elite must leave the player at 12, and two elite-table items
        // must drop.
        assertEquals(12.0F, player.m_21223_(), 0.01F, "reaping heals 2 x reapingPerLevel of max health");
        assertEquals(2, drops().stream().filter(ELITE_TABLE::contains).count());
    }

    @Test
    void armorEnchantments() {
        player.m_8061_(HEAD, enchanted(Items.IRON_HELMET, ModEnchantments.ROYAL_FORTITUDE.get(), 3));
        player.m_8061_(CHEST, enchanted(Items.IRON_CHESTPLATE, ModEnchantments.RIPOSTE.get(), 2));
        player.m_8061_(FEET, enchanted(Items.IRON_BOOTS, ModEnchantments.LAST_BREATH.get(), 1));
        player.m_8061_(LEGS, enchanted(Items.IRON_LEGGINGS, ModEnchantments.CURSE_OF_CHALLENGE.get(), 1));
        command("lst spawn champion minecraft:zombie swift");
        LivingEntity champion = find(LivingEntity.class, MobLeveler::isChampion).get(0);
        // Royal Fortitude III leaves 0.76 of a champion's 10 damage, i.e. 7.6.
        assertEquals(10.0F * 0.76F, hurt(player, magic(champion), 10.0F), 0.01F);
        // Riposte raises the player's 10 damage to 12 on the champion.
        assertEquals(12.0F, hurt(champion, magic(player), 10.0F), 0.01F, "riposte");
        // A lethal hit leaves the player at 1 health through Last Breath.
        hurt(player, magic(champion), 1000.0F);
        assertEquals(1.0F, player.m_21223_());
        assertTrue(player.shown.contains("chat: Last Breath saves you! It recharges in 300 seconds."));
        // The curse doubles elite chance 0.5 to a certain ELITE roll.
        config(C.eliteChance, 0.5);
        assertEquals(Tier.ELITE, tierOf(zombie(NATURAL)), "the curse doubles the chance");
        // With Last Breath recharging, a second lethal hit must kill.
        hurt(player, magic(champion), 1000.0F);
        assertTrue(player.isDeadOrDying(), "last breath is on cooldown");
    }
}
