/*
 * Tests skill progress and what depends on it. It covers experience turning into skill levels and
 * points, the rested bonus, soul fragment drops, tier unlocks, loadouts, prestige, respec by
 * scroll and by command, saving across restart and death, the skills screen and HUD, and importing
 * a PlayerEx level. Most tests drive the real client screen: K toggles it, and click finds a
 * widget by its label and clicks its centre, so tests depend on label texts and on the first
 * match. SkillData is looked up again on every check because restarts, respawns and logins replace
 * the player. shownSince slices the message list from a recorded size, so assertions see only new
 * lines.
 */
package com.prirenia.levelsyncedthreat.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.github.clevernucleus.playerex.api.ExAPI;
import com.github.clevernucleus.playerex.api.attribute.PlayerAttributes;
import com.prirenia.levelsyncedthreat.HostTest;
import com.prirenia.levelsyncedthreat.ModItems;
import com.prirenia.levelsyncedthreat.ThreatConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import standin.LevelBlocks;

/** Jobs 36, 37, 39, 40, 41: skill progress, the tree, saving and names, the skills screen, the PlayerEx migration. */
class SkillsTest extends HostTest {
    /**
     * Key code that opens the skills screen and, pressed again, closes it.
     */
    private static final int KEY_K = 75;

    private static SkillData data() {
        // Goes through host.player() rather than the field, so it follows the new player after a
        // restart, respawn or login.
        return SkillsCapability.get(host.player()).orElseThrow();
    }

    private static Minecraft client() {
        return Minecraft.m_91087_();
    }

    private static void give(Item item, int count) {
        host.player().m_150109_().m_36054_(new ItemStack(item, count));
    }

    private static int count(Item item) {
        // Sums stack sizes of the item over the main inventory list.
        return host.player().m_150109_().f_35974_.stream().filter(s -> s.m_41720_() == item).mapToInt(ItemStack::m_41613_).sum();
    }

    private static List<String> screenTexts() {
        // Renders one client frame and returns every text drawn in it, so checks read what would
        // appear on screen.
        return client().renderFrame().texts().stream().map(t -> t.text()).toList();
    }

    /** Clicks, at its centre, the first widget of the open screen that shows the label, as often as asked. */
    private static void click(String label, int times) {
        for (int i = 0; i < times; i++) {
            // The widget is looked up again for each click, since a click may rebuild the screen's
            // widgets; if no widget has the label, the lookup throws.
            AbstractWidget w = client().f_91080_.children().stream()
                    .map(c -> (AbstractWidget) c).filter(c -> c.getMessage().getString().equals(label)).findFirst().orElseThrow();
            client().mouseClick(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0);
        }
    }

    private List<String> shownSince(int from) {
        List<String> shown = host.player().shown;
        return shown.subList(from, shown.size());
    }

    // ---- job 36: skill XP, rested bonus, soul fragments ----

    @Test
    void experienceRaisesSkillLevelWithMessage() {
        player.giveExperiencePoints(20);   // 6 XP to level 1, 8 more to level 2
        // Two levels from 14 of the 20 XP, and each level gives one free point.
        assertEquals(2, data().level);
        assertEquals(2, data().freePoints);
        assertTrue(player.shown.contains("chat: Skill level 2! You have 2 unspent points"), player.shown.toString());
    }

    @Test
    void onlyAFullNightsSleepGivesTheRestedBonus() {
        // A sleep ended early must not count; only the second, full sleep shows the bonus message
        // after 101 ticks.
        host.sleep(player, player.m_20183_());
        player.stopSleepInBed(true, true);   // woken before the night is over
        host.sleep(player, player.m_20183_());
        host.tick(101);
        assertEquals(List.of("actionbar: You feel rested: bonus experience for 10 minutes"), player.shown);
        player.giveExperiencePoints(10);
        // With the bonus, 10 XP counts as 15 for skill XP and for the vanilla bar alike.
        assertEquals(15, data().totalXp);
        assertEquals(15, player.f_36079_, "the vanilla bar gets the boosted amount too");
    }

    @Test
    void soulFragmentsDropOnlyFromPlayerKillsOfNonSpawnerMonsters() {
        // Both chances at 1 make every eligible kill drop a fragment, so the counts show only
        // which kills are eligible.
        config(ThreatConfig.COMMON.soulFragmentChance, 1.0);
        config(ThreatConfig.COMMON.soulFragmentMaxChance, 1.0);
        double x = player.m_20185_() + 2, y = player.m_20186_(), z = player.m_20189_();
        host.spawn(EntityType.f_20501_, level, x, y, z, MobSpawnType.NATURAL).m_6469_(player.m_269291_().m_269075_(player), 10000f);
        assertEquals(1, fragmentsDropped());
        host.spawn(EntityType.f_20501_, level, x, y, z, MobSpawnType.NATURAL).m_6469_(player.m_269291_().m_269425_(), 10000f);
        host.spawn(EntityType.f_20501_, level, x, y, z, MobSpawnType.SPAWNER).m_6469_(player.m_269291_().m_269075_(player), 10000f);
        // Neither the kill by a non-player source nor the kill of a spawner mob adds a fragment,
        // until the config allows spawner mobs.
        assertEquals(1, fragmentsDropped(), "no fragment from a kill by no player, nor from a spawner mob");
        config(ThreatConfig.COMMON.soulFragmentsFromSpawners, true);
        host.spawn(EntityType.f_20501_, level, x, y, z, MobSpawnType.SPAWNER).m_6469_(player.m_269291_().m_269075_(player), 10000f);
        assertEquals(2, fragmentsDropped());
    }

    private long fragmentsDropped() {
        return level.entityList().stream().filter(e -> e instanceof ItemEntity i && i.m_32055_().m_41720_() == ModItems.SOUL_FRAGMENT.get()).count();
    }

    // ---- job 37: tree actions ----

    @Test
    void tiersUnlockForFragmentsClustersOrConfiguredItemsAndNotWithout() {
        // Tier 3 of Vitality is configured to cost two diamonds instead of fragments.
        config(ThreatConfig.COMMON.skillTier3Items, List.of("vitality=minecraft:diamond*2"));
        command("lst skills setlevel 30");
        client().pressKey(KEY_K);
        click("+1", 3);                      // Vitality, the first row of the Core tab
        int before = player.shown.size();
        // Three points are in, but unlocking fails without the 4 fragments tier 1 needs.
        click("Unlock", 1);
        assertEquals(List.of("actionbar: Unlocking needs 4 x Soul Fragment"), shownSince(before));
        give(ModItems.SOUL_CLUSTER.get(), 1);
        click("Unlock", 1);
        assertEquals(1, data().tier(SkillCategory.VITALITY));
        // A cluster is worth 9, and paying 4 gives back 5.
        assertEquals(5, count(ModItems.SOUL_FRAGMENT.get()), "a cluster pays 9, the change comes back");
        assertTrue(player.shown.contains("chat: Vitality tier 1 unlocked!"));
        // Four more points, and the 5 left plus 3 more fragments, pay for tier 2; five more points
        // and the diamonds pay for tier 3.
        click("+1", 4);
        give(ModItems.SOUL_FRAGMENT.get(), 3);
        click("Unlock", 1);
        click("+1", 5);
        click("Unlock", 1);
        assertEquals(2, data().tier(SkillCategory.VITALITY), "tier 3 wants the configured diamonds");
        give(Items.DIAMOND, 2);
        click("Unlock", 1);
        assertEquals(3, data().tier(SkillCategory.VITALITY));
        assertEquals(0, count(Items.DIAMOND) + count(ModItems.SOUL_FRAGMENT.get()));
        // 30 levels minus the 3 + 4 + 5 points invested leaves 18.
        assertEquals(18, data().freePoints);
    }

    @Test
    void loadoutsLoadFreeOnceADayElseForAnOblivionScroll() {
        command("lst skills setlevel 10");
        client().pressKey(KEY_K);
        click("+1", 2);
        click("Character", 1);
        // Two Vitality points are saved to slot 1, and the first load after a respec is free.
        click("Save 1", 1);
        command("lst skills respec");
        click("Load 1", 1);
        assertEquals(2, data().invested(SkillCategory.VITALITY));
        command("lst skills respec");
        int before = player.shown.size();
        click("Load 1", 1);
        // A second load on the same day asks for a scroll and changes nothing; with one scroll it
        // loads and uses the scroll up.
        assertEquals(List.of("actionbar: Loading a loadout costs an Oblivion Scroll (free once a day)"), shownSince(before));
        assertEquals(0, data().invested(SkillCategory.VITALITY));
        give(ModItems.OBLIVION_SCROLL.get(), 1);
        click("Load 1", 1);
        assertEquals(2, data().invested(SkillCategory.VITALITY));
        assertEquals(0, count(ModItems.OBLIVION_SCROLL.get()));
        command("lst skills respec");
        // 24000 game ticks, one day, later the load is free again, and 10 levels minus the 2
        // points reinvested leaves 8.
        level.setGameTime(level.m_46467_() + 24000);
        click("Load 1", 1);
        assertEquals(2, data().invested(SkillCategory.VITALITY), "free again the next day");
        assertEquals(8, data().freePoints);
    }

    @Test
    void prestigeOnlyFromItsLevelAndShowsAStar() {
        config(ThreatConfig.COMMON.prestigeLevel, 10);
        command("lst skills setlevel 9");
        client().pressKey(KEY_K);
        click("Character", 1);
        // At level 9, below the configured 10, the button does nothing; at 10 it raises prestige
        // to 1 and resets the level to 0.
        click("Prestige", 1);
        assertEquals(0, data().prestige);
        command("lst skills setlevel 10");
        click("Prestige", 1);
        assertEquals(1, data().prestige);
        assertEquals(0, data().level);
        assertTrue(player.shown.contains("chat: Prestige 1 reached! Every point bonus is now +3% stronger"));
        command("lst skills setlevel 5");
        // After prestige the tab name shows the level with a star.
        assertEquals("[5\u2605] Dev", player.getTabListDisplayName().getString());
    }

    @Test
    void oblivionScrollRespecsKeepingTiers() {
        command("lst skills setlevel 10");
        client().pressKey(KEY_K);
        click("+1", 3);
        give(ModItems.SOUL_FRAGMENT.get(), 4);
        click("Unlock", 1);
        // The second K press closes the screen so the scroll is used in the world.
        client().pressKey(KEY_K);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.OBLIVION_SCROLL.get(), 2));
        host.useItem(player, InteractionHand.MAIN_HAND);
        // The first of two scrolls refunds the 3 points but keeps tier 1, giving back all 10 free
        // points.
        assertEquals(0, data().invested(SkillCategory.VITALITY));
        assertEquals(1, data().tier(SkillCategory.VITALITY));
        assertEquals(10, data().freePoints);
        host.useItem(player, InteractionHand.MAIN_HAND);
        assertTrue(player.shown.contains("actionbar: You have no spent points to refund"));
        // The second finds nothing spent, so one scroll of the two is left.
        assertEquals(1, count(ModItems.OBLIVION_SCROLL.get()), "nothing to refund keeps the scroll");
    }

    @Test
    void commandsSetLevelRespecAndRecompute() {
        assertEquals(List.of("chat: Skills setlevel done; skill level is now 30"), command("lst skills setlevel 30"));
        // The command also sets total XP to exactly what level 30 needs.
        assertEquals(SkillData.xpForLevel(30), data().totalXp);
        client().pressKey(KEY_K);
        click("+1", 3);
        give(ModItems.SOUL_FRAGMENT.get(), 4);
        click("Unlock", 1);
        command("lst skills respec");
        assertEquals(0, data().spentPoints());
        // Respec by command clears tiers as well as points, unlike the scroll.
        assertEquals(0, data().tier(SkillCategory.VITALITY));
        assertEquals(30, data().freePoints);
        long xp = data().totalXp;
        config(ThreatConfig.COMMON.skillXpQuad, 0.0);   // every level now costs 6 XP
        command("lst skills recompute");
        // At 6 XP a level, the same total XP recomputes to xp / 6 levels, all of them free since
        // respec left nothing spent.
        assertEquals(xp / 6, data().level);
        assertEquals(xp / 6, data().freePoints);
    }

    // ---- job 39: saved, kept on respawn, synced, [level] Name ----

    @Test
    void skillsSurviveRestartAndDeathAndShowInChatAndTabList() {
        command("lst skills setlevel 12");
        client().pressKey(KEY_K);
        click("+1", 3);
        give(ModItems.SOUL_FRAGMENT.get(), 4);
        click("Unlock", 1);
        client().pressKey(KEY_K);
        host.chat(player, "hi");
        // Chat, tab list and client name all show the level in brackets; the client name depends
        // on the level being synced.
        assertTrue(player.shown.contains("chat: <[12] Dev> hi"), player.shown.toString());
        assertEquals("[12] Dev", player.getTabListDisplayName().getString());
        assertEquals("[12] Dev", client().f_91074_.m_5446_().getString(), "the client's name from the synced level");
        // The level and tier must come back from the save after restart, then survive death and
        // respawn along with the invested points.
        host.restart();
        assertEquals(12, data().level);
        assertEquals(1, data().tier(SkillCategory.VITALITY));
        host.player().die(host.player().m_269291_().m_269425_());
        host.respawn();
        assertEquals(12, data().level, "kept through PlayerEvent.Clone");
        assertEquals(3, data().invested(SkillCategory.VITALITY));
        assertEquals(1, data().tier(SkillCategory.VITALITY));
        assertEquals("[12] Dev", host.player().getTabListDisplayName().getString());
    }

    // ---- job 40: the skills screen and the HUD ----

    @Test
    void screenOpensWithKShowsGroupTabsCharacterSheetAndHud() {
        command("lst skills setlevel 30");
        List<String> hud = screenTexts();
        // The HUD is drawn with no screen open and shows the level and the unspent points.
        assertTrue(hud.contains("Lv 30") && hud.contains("30 unspent"), hud.toString());
        client().pressKey(KEY_K);
        assertInstanceOf(SkillsClient.SkillsScreen.class, client().f_91080_);
        List<String> core = screenTexts();
        assertTrue(core.containsAll(List.of("Core", "Endurance", "Combat", "Utility", "Character", "Vitality", "Free points: 30")), core.toString());
        click("Combat", 1);
        List<String> combat = screenTexts();
        // The Combat tab replaces the Core rows, so its first +1 goes to Stealth.
        assertTrue(combat.contains("Stealth") && !combat.contains("Vitality"), combat.toString());
        click("+1", 1);
        assertEquals(1, data().invested(SkillCategory.STEALTH));
        click("Character", 1);
        List<String> sheet = screenTexts();
        assertTrue(sheet.containsAll(List.of("Level", "30  (threat 1)", "Max health", "20  (+0)", "Block reach")), sheet.toString());
        client().pressKey(KEY_K);
        assertNull(client().f_91080_);
        // The streak is set directly, and a left click at nothing must reach the server as a miss
        // and reset it.
        data().momentumStreak = 4;
        client().leftClickEmpty();
        assertEquals(0, data().momentumStreak, "a swing at air reaches the server as a miss");
    }

    // ---- job 41: PlayerEx migration ----

    /** The server stops; Dev's save keeps only the PlayerEx capability, as before this version; Dev logs in again. */
    private void loginWithOnlyPlayerExLevel(double exLevel) {
        host.stopServer();
        // The player's save file is found by UUID under playerdata. Its ForgeCaps is replaced by
        // one holding only the PlayerEx level, and the file is written back before the server
        // starts again.
        Path file = host.server().getWorldDir().resolve("playerdata").resolve(player.m_20148_() + ".dat");
        CompoundTag saved = LevelBlocks.read(file);
        CompoundTag caps = new CompoundTag();
        CompoundTag attributes = new CompoundTag();
        attributes.m_128347_("playerex:level", exLevel);
        caps.m_128365_("playerex:attributes", attributes);
        saved.m_128365_("ForgeCaps", caps);
        LevelBlocks.write(saved, file);
        host.startServer();
        host.login("Dev");
    }

    @Test
    void playerExLevelBecomesSkillLevelOnFirstLoginOnly() {
        loginWithOnlyPlayerExLevel(12);
        assertEquals(12, data().level);
        assertEquals(12, data().freePoints);
        // Raising the PlayerEx level to 20 and setting the skill level to 3 must leave 3 after
        // restart, since migration runs only once.
        ExAPI.playerAttributes(host.player()).orElseThrow().set(host.player(), PlayerAttributes.LEVEL, 20);
        command("lst skills setlevel 3");
        host.restart();
        assertEquals(3, data().level, "not migrated again");
    }

    @Test
    void noMigrationWhenTheConfigSaysNo() {
        // With migration off, the PlayerEx level is ignored, yet the data is still marked migrated
        // and gains no free points.
        config(ThreatConfig.COMMON.migrateFromPlayerEx, false);
        loginWithOnlyPlayerExLevel(12);
        assertEquals(0, data().level);
        assertTrue(data().migrated);
        assertFalse(data().freePoints > 0);
    }
}
