/*
 * Drives the king tier end to end through commands, ticks and direct damage calls, reading results
 * both from the text the player received and from the world. The helpers share one pattern:
 * during() notes the size of the player's shown list, runs an action and returns only the lines
 * added, so tick and slay report just what one step produced. Kings are found in a search box
 * reaching 600 blocks each way from the origin, and their retinue by a tag holding the king's
 * UUID. The obelisk position is parsed back from the chat announcement, so these tests depend on
 * that message's exact format.
 */
package com.prirenia.levelsyncedthreat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static net.minecraft.world.InteractionHand.MAIN_HAND;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

import com.prirenia.levelsyncedthreat.MobLeveler.Tier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

/** Jobs 14-16, 22 and the kings' side of 17-18: court, cap, ranking, boss bars, obelisks, the crown, the Usurper. */
class KingsTest extends HostTest {
    /**
     * Short alias for the common config section used by every config call below.
     */
    private static final ThreatConfig.Common C = ThreatConfig.COMMON;

    /**
     * Searches a fixed box from -600 to 600 on x and z and from -100 to 300 in height, wide enough
     * to still find a king moved to 100, 100 in the tether test.
     */
    private List<LivingEntity> find(Predicate<LivingEntity> filter) {
        return level.m_6443_(LivingEntity.class, new AABB(-600, -100, -600, 600, 300, 600), filter);
    }

    /** /lst spawn king with the given affixes; returns the king (not his retinue). */
    private LivingEntity king(String affixes) {
        // Affixes go in as the command's last argument, comma separated; the first king found is
        // returned, so each test spawns its king before any other.
        command("lst spawn king minecraft:zombie " + affixes);
        return find(MobLeveler::isKing).get(0);
    }

    /**
     * Retinue members carry RETINUE_OF_PREFIX followed by the king's UUID as a tag, so this
     * matches one king's court only.
     */
    private List<LivingEntity> retinue(LivingEntity king) {
        return find(m -> m.m_19880_().contains(MobLeveler.RETINUE_OF_PREFIX + king.m_20148_()));
    }

    /** What reached the player while the action ran. */
    private List<String> during(Runnable action) {
        int before = player.shown.size();
        action.run();
        return new ArrayList<>(player.shown.subList(before, player.shown.size()));
    }

    private List<String> tick(int ticks) {
        return during(() -> host.tick(ticks));
    }

    /**
     * Returns the health actually lost rather than the amount passed in, which exposes the per-hit
     * cap: a 1.0E6 blow reports only the capped share.
     */
    private float hit(LivingEntity target, float amount) {
        float before = target.m_21223_();
        target.m_6469_(player.m_269291_().m_269075_(player), amount);
        return before - target.m_21223_();
    }

    /** The king at 1 health takes the player's blow. */
    private List<String> slay(LivingEntity king) {
        // Health is set to 1 first so the 5-point blow that follows kills, and the death messages
        // land inside during().
        king.m_21153_(1.0F);
        return during(() -> hit(king, 5.0F));
    }

    /**
     * Putting the crown in the main hand and using it equips it; the crown test checks that the
     * hand is empty afterwards.
     */
    private void wearCrown() {
        player.setItemInHand(MAIN_HAND, new ItemStack(ModItems.KINGS_CROWN.get()));
        host.useItem(player, MAIN_HAND);
    }

    /**
     * Takes the first announcement line and reads the three comma-separated numbers between the
     * 26-character prefix and the next colon; a line beginning "chat: An obelisk rises at 4, -60,
     * 0:" yields 4, -60, 0.
     */
    private static BlockPos obelisk(List<String> shown) {
        String at = shown.stream().filter(s -> s.startsWith("chat: An obelisk rises at ")).findFirst().get();
        int[] xyz = Arrays.stream(at.substring(26, at.indexOf(':', 26)).split(", ")).mapToInt(Integer::parseInt).toArray();
        return new BlockPos(xyz[0], xyz[1], xyz[2]);
    }

    /**
     * With title style TITLE the rise is shown as a title plus a subtitle holding the king's full
     * name, and with weapon chance 1.0 the king always gets a weapon named after him. His court
     * must hold exactly one banner, guard and herald among members with a role, and every member
     * must be elite.
     */
    @Test
    void kingRisesWithCourtWeaponObeliskAndTitle() {
        config(C.kingTitleStyle, ThreatConfig.TitleStyle.TITLE);
        config(C.kingWeaponChance, 1.0);
        List<String> shown = command("lst spawn king");
        LivingEntity king = find(MobLeveler::isKing).get(0);
        String name = king.m_5446_().getString();
        assertTrue(name.matches("[A-Z][a-z]+ the [A-Z][A-Za-z-]+, Zombie King \\(.+\\)"), name);
        assertTrue(shown.contains("title: A King Rises") && shown.contains("subtitle: " + name), shown.toString());
        assertTrue(king.hasGlowingTag());
        assertEquals(List.of("banner", "guard", "herald"), retinue(king).stream().map(RetinueRoles::roleOf)
                .filter(r -> r != null).sorted().toList());
        assertTrue(retinue(king).stream().allMatch(m -> MobLeveler.tierOf(m) == Tier.ELITE));
        ItemStack weapon = king.m_21205_();
        assertTrue(weapon.m_41786_().getString().startsWith(KingNames.nameOf(king).getString() + "'s "), weapon.toString());
        BlockPos base = obelisk(shown);
        BlockPos at = king.m_20183_();
        // Chebyshev distance on x and z: the larger of the two offsets must be exactly 4, so the
        // obelisk stands on the square ring four blocks out from the king.
        assertEquals(4, Math.max(Math.abs(base.m_123341_() - at.m_123341_()), Math.abs(base.m_123343_() - at.m_123343_())));
        assertEquals(Blocks.f_50706_, level.m_8055_(base).m_60734_());
        // Checks the block at base.m_6630_(50) too, so the test covers both the base block and the
        // one 50 blocks off it.
        assertEquals(Blocks.f_50386_, level.m_8055_(base.m_6630_(50)).m_60734_());
    }

    /**
     * With breachPerHit 0.1, an unarmed hit removes exactly a tenth of max health however large
     * the damage, and one level of Breach on the sword raises that to two tenths. The ranking then
     * credits Dev with both capped hits plus the last point of health; with a max of 200 that is
     * 20 + 40 + 1 = 61.
     */
    @Test
    void hitsAreCappedBreachWidensAndRankingShows() {
        config(C.breachPerHit, 0.1);
        LivingEntity king = king("swift");
        float max = king.m_21233_();
        assertEquals(max * 0.1F, hit(king, 1.0E6F), 0.01F);
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        sword.m_41663_(ModEnchantments.BREACH.get(), 1);
        player.setItemInHand(MAIN_HAND, sword);
        assertEquals(max * 0.2F, hit(king, 1.0E6F), 0.01F, "one breach stack adds breachPerHit");
        List<String> shown = slay(king);
        assertEquals("chat: Damage dealt to " + king.m_5446_().getString() + ":", shown.get(0));
        assertEquals("chat: 1. Dev: " + Math.round(max * 0.3F + 1.0F), shown.get(1));
    }

    @Test
    void retinueServesAndTetherPullsBack() {
        LivingEntity king = king("swift");
        LivingEntity guard = retinue(king).stream().filter(m -> "guard".equals(RetinueRoles.roleOf(m))).findFirst().get();
        guard.m_6021_(king.m_20185_() + 1, king.m_20186_(), king.m_20189_());
        float guardHealth = guard.m_21223_();
        float kingHealth = king.m_21223_();
        // With the guard one block away, 10 damage splits 7 to the king and 3 to the guard, whose
        // armor cuts its share to 3 x 0.75 = 2.25.
        king.m_6469_(king.m_269291_().m_269264_(), 10.0F);
        assertEquals(7.0F, kingHealth - king.m_21223_(), 0.01F, "the guard takes guardDamageShare");
        assertEquals(3.0F * 0.75F, guardHealth - guard.m_21223_(), 0.01F, "the armored guard softens its share");
        kingHealth = king.m_21223_();
        List<String> shown = tick(40);
        assertTrue(king.m_21223_() > kingHealth, "the banner heals him");
        assertEquals(1, shown.stream().filter(s -> s.startsWith("chat: A herald cries out: ")).count(), shown.toString());
        king.m_6021_(100, king.m_20186_(), 100);
        shown = tick(20);
        assertTrue(king.m_20185_() < 10 && king.m_20189_() < 10, "back at his anchor");
        assertTrue(shown.contains("actionbar: " + king.m_5446_().getString() + " is pulled back to his domain"), shown.toString());
    }

    @Test
    void bossBarsPhaseAndEnrage() {
        command("lst spawn champion");
        assertTrue(tick(20).stream().anyMatch(s -> s.startsWith("bossbar: Champion Zombie")));
        // Joins every EliteAffix id with commas so the king spawns holding all of them; when his
        // phase changes at 55% there is nothing left to gain, which is why the regex expects an
        // empty "gains" part.
        String all = String.join(",", Arrays.stream(EliteAffix.values()).map(a -> a.id).toList());
        LivingEntity king = king(all);
        assertTrue(tick(20).contains("bossbar: " + king.m_5446_().getString()));
        king.m_21153_(king.m_21233_() * 0.55F);
        List<String> shown = tick(20);
        assertTrue(shown.stream().anyMatch(s -> s.matches("chat: .* changes: loses \\w+, gains $")), shown.toString());
        assertEquals(12, EliteAffix.rawOf(king).size(), "the lost affix is not rolled straight back");
        int court = retinue(king).size();
        king.m_21153_(king.m_21233_() * 0.25F);
        shown = tick(20);
        assertTrue(shown.contains("bossbar: " + king.m_5446_().getString() + " is enraged!"), shown.toString());
        assertTrue(king.hasEffect(MobEffects.f_19600_) && king.m_19880_().contains(MobLeveler.ENRAGED_TAG));
        assertEquals(court + 2, retinue(king).size(), "half the retinue, rounded up, is called");
        // Moving the player 500 blocks away for 20 ticks and then back checks that the king's boss
        // bar is shown again after the player returns.
        player.m_6021_(500, player.m_20186_(), 500);
        tick(20);
        player.m_6021_(0.5, player.m_20186_(), 0.5);
        assertTrue(tick(20).stream().anyMatch(s -> s.startsWith("bossbar: ")), "shown again after leaving");
    }

    /**
     * Slaying the king must announce him with the position, grant the Regicide advancement and add
     * one king kill for Dev.
     */
    @Test
    void slainKingPacksCountsAndAwards() {
        LivingEntity king = king("swift");
        List<String> shown = slay(king);
        assertTrue(shown.contains("chat: " + king.m_5446_().getString() + " was slain by Dev at 0, -60, 4"), shown.toString());
        assertTrue(shown.contains("advancement: Dev has reached the goal [Regicide]"), shown.toString());
        assertEquals(1, PlayerProgressHandler.kills(player, Tier.KING));
        // Collects item entities within 16 blocks of the player; exactly one means every drop went
        // into the treasury key, whose contents are then checked.
        List<ItemEntity> drops = level.m_6443_(ItemEntity.class, player.m_20191_().m_82400_(16), e -> true);
        assertEquals(1, drops.size(), "everything packed into one key");
        ItemStack key = drops.get(0).m_32055_();
        assertEquals(ModItems.TREASURY_KEY.get(), key.m_41720_());
        List<String> packed = KingsTreasureItem.contents(key).stream().map(s -> s.m_41720_().toString()).toList();
        assertTrue(packed.containsAll(List.of("zombie_head", "champion_heart", "elite_essence", "royal_seal")), packed.toString());
    }

    /**
     * The player enters the king's lands within 100 ticks, and a natural spawn at 10, 10 inside
     * them gets at least level 10. Slaying the king raises a marker obelisk whose position comes
     * from the chat line.
     */
    @Test
    void obeliskLandsAndDeathMarker() {
        LivingEntity king = king("swift");
        assertTrue(tick(100).stream().anyMatch(s -> s.startsWith("actionbar: You enter the lands of ")));
        LivingEntity subject = host.spawn(EntityType.f_20501_, level, 10, -60, 10, MobSpawnType.NATURAL);
        assertTrue(MobLevels.getLevel(subject) >= 10, "kingLandsBonusLevels inside the lands");
        BlockPos marker = obelisk(slay(king));
        assertTrue(tick(100).contains("actionbar: You leave the King's lands"));
        // Jumps game time forward by 23,000 ticks, and the marker still stands; after a further
        // 1,000 ticks, 24,000 in all, both the marker position and the one 50 above report
        // m_60795_ true.
        level.setGameTime(level.m_46467_() + 23_000);
        tick(100);
        assertEquals(Blocks.f_50706_, level.m_8055_(marker).m_60734_());
        level.setGameTime(level.m_46467_() + 1_000);
        tick(100);
        assertTrue(level.m_8055_(marker).m_60795_() && level.m_8055_(marker.m_6630_(50)).m_60795_());
    }

    /**
     * With crownDamagePerKing 1.0, one slain king gives the worn crown +100% damage. A champion at
     * 9% health is executed by a 0.5 hit, and a second champion is announced within 600 ticks.
     */
    @Test
    void wornCrownCountsAddsExecutesSenses() {
        config(C.crownDamagePerKing, 1.0);
        wearCrown();
        assertTrue(player.m_21205_().m_41619_() && CrownEffects.isWearing(player));
        LivingEntity king = king("swift");
        command("lst spawn champion minecraft:zombie swift");
        assertTrue(slay(king).contains("chat: Your crown has claimed 1 Kings (+100% damage)"));
        LivingEntity champion = find(MobLeveler::isChampion).get(0);
        float health = champion.m_21223_();
        champion.m_6469_(player.m_269291_().indirectMagic(player, player), 4.0F);
        // Worked figure: 4 magic damage x (1 + 1 king x 1.0) = 8 health lost.
        assertEquals(8.0F, health - champion.m_21223_(), 0.01F, "1 + 1 king x crownDamagePerKing");
        champion.m_21153_(champion.m_21233_() * 0.09F);
        champion.m_6469_(player.m_269291_().indirectMagic(player, player), 0.5F);
        assertFalse(champion.m_6084_(), "executed at the crown's threshold");
        command("lst spawn champion minecraft:zombie swift");
        List<String> shown = tick(600);
        assertTrue(shown.stream().anyMatch(s -> s.startsWith("chat: Your crown senses Champion Zombie")), shown.toString());
    }

    /**
     * With usurperKills 1 and usurperChance 1.0, the first king slain while crowned always brings
     * the warning. Within 620 ticks the Usurper title shows and a living mob tagged USURPER_TAG,
     * counted as a king, exists.
     */
    @Test
    void usurperWarningAndFight() {
        config(C.usurperKills, 1);
        config(C.usurperChance, 1.0);
        config(C.kingTitleStyle, ThreatConfig.TitleStyle.TITLE);
        wearCrown();
        assertTrue(slay(king("swift")).contains("chat: The ground trembles. A usurper is coming for your crown!"));
        List<String> shown = tick(620);
        assertTrue(shown.contains("title: The Usurper"), shown.toString());
        LivingEntity usurper = find(m -> m.m_19880_().contains(ThroneArena.USURPER_TAG)).get(0);
        assertTrue(MobLeveler.isKing(usurper) && usurper.m_6084_());
    }
}
