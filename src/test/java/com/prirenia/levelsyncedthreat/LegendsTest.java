/*
 * Exercises the legend system: loading from data and syncing to a client, the lst legend and lst
 * legends commands, natural spawns turning into legends under their time and biome gates, the
 * watcher that frees lost legends, each legend's ability, and regalia crafting. Legends are found
 * by a tag made of LEGEND_PREFIX and the legend's path. Since tagged() returns only living
 * entities, a killed or removed legend drops out of later lookups. legendsAlwaysRoll fixes the
 * config and player level so natural spawns always roll, and timeReaches sets the clock one tick
 * short of a target so a single tick lands exactly on it.
 */
package com.prirenia.levelsyncedthreat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Jobs 23-26: legends load and sync, spawn, die and are watched, use their abilities; regalia and the Imperial Summons. */
class LegendsTest extends HostTest {

    /**
     * Only living entities that carry the tag are returned, so counts reflect the mobs still in
     * play.
     */
    private List<LivingEntity> tagged(String tag) {
        List<LivingEntity> out = new ArrayList<>();
        for (Entity e : level.m_8583_()) {
            if (e instanceof LivingEntity l && l.m_6084_() && l.m_19880_().contains(tag)) out.add(l);
        }
        return out;
    }

    /**
     * Spawns the legend by command and returns the first living entity tagged with its path.
     */
    private LivingEntity legend(String id) {
        command("lst legend " + id);
        return tagged(LegendsManager.LEGEND_PREFIX + id).get(0);
    }

    /**
     * Sets health to 1, then deals 10 as the player, so the kill is credited to Dev as the slain
     * messages require.
     */
    private void kill(LivingEntity mob) {
        mob.m_21153_(1.0F);
        mob.m_6469_(player.m_269291_().m_269075_(player), 10.0F);
    }

    @Test
    void legendsLoadSyncAndAnswerTheCommands() {
        // Eight lines: the seven legends from LegendsManager plus Gilgamesh, all unseen in a fresh
        // world.
        List<String> roster = command("lst legends");
        assertEquals(8, roster.size(), roster.toString());
        assertTrue(roster.contains("chat: Nyx the Silent: not yet seen") && roster.contains("chat: Gilgamesh: not yet seen"));

        List<String> spawned = command("lst legend crimson");
        LivingEntity crimson = tagged(LegendsManager.LEGEND_PREFIX + "crimson").get(0);
        assertTrue(crimson.m_19880_().contains("levelsyncedthreat_king"));
        assertTrue(spawned.stream().anyMatch(l -> l.startsWith("chat: The legend Sanguis the Crimson, Legendary Zombie")), spawned.toString());
        host.tick(1);
        // One tick later the client's rendered frame must contain the legend's awakening title.
        assertTrue(Minecraft.m_91087_().renderFrame().texts().toString().contains("A Legend Awakens"));
        assertTrue(command("lst legends").contains("chat: Sanguis the Crimson: alive"));
        assertTrue(command("lst legends reset crimson").contains("chat: The record of legend crimson has been reset"));
        assertTrue(command("lst legends").contains("chat: Sanguis the Crimson: not yet seen"));
        // An unknown legend id makes the command return 0.
        assertEquals(0, host.command("lst legend nobody"));

        // A client of a remote server knows no legends until the server's set reaches it at login.
        host.logout();
        // Clearing the client's legends and unsetting the current server makes the login act as
        // for a remote server, so the seven legends afterwards can only come from the login sync.
        // The finally block puts the server back for later tests.
        LegendsManager.all().clear();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ServerLifecycleHooks.setCurrentServer(null);
        try {
            host.login("Dev");
        } finally {
            ServerLifecycleHooks.setCurrentServer(server);
        }
        assertEquals(7, LegendsManager.all().size());
    }

    /**
     * Parses the bundled crimson definition, checks that its entity resolves, then misspells the
     * entity id and expects Legend.fromJson to throw IllegalArgumentException.
     */
    @Test
    void legendOfAnUnknownEntityIsRejected() throws Exception {
        JsonObject json;
        try (var in = new InputStreamReader(getClass().getResourceAsStream("/data/levelsyncedthreat/legends/crimson.json"))) {
            json = JsonParser.parseReader(in).getAsJsonObject();
        }
        ResourceLocation id = new ResourceLocation("levelsyncedthreat", "crimson");
        assertEquals(EntityType.f_20501_, Legend.fromJson(id, json).entity);
        json.addProperty("entity", "minecraft:zombe");
        assertThrows(IllegalArgumentException.class, () -> Legend.fromJson(id, json));
    }

    /** A level-40 player and natural spawns that always roll for a legend (no retinue to roll again). */
    private void legendsAlwaysRoll() {
        config(ThreatConfig.COMMON.legendSpawnChance, 1.0);
        config(ThreatConfig.COMMON.legendChanceMultiplier, 100.0);
        config(ThreatConfig.COMMON.threatFromSpentPoints, false);
        config(ThreatConfig.COMMON.kingRetinue, 0);
        // Level 40 is the value the slain announcement later shows in brackets as [40].
        command("lst skills setlevel 40");
    }

    /**
     * At day time 18000 the natural zombie spawn returns null because crimson appears in its
     * place. Killing crimson announces a 60-day return, and after a host restart the roster still
     * shows the kill, so the record is saved and read back rather than held only in memory.
     */
    @Test
    void naturalSpawnBecomesTheLegendThenItsDeathIsRecordedAndSaved() {
        legendsAlwaysRoll();
        level.setDayTime(18000);
        assertNull(host.spawn(EntityType.f_20501_, level, 10, -60, 0, MobSpawnType.NATURAL), "the zombie gives way");
        LivingEntity crimson = tagged(LegendsManager.LEGEND_PREFIX + "crimson").get(0);

        // Copies the shown list so only lines added by the kill are sliced out afterwards.
        List<String> shown = new ArrayList<>(player.shown);
        kill(crimson);
        List<String> after = player.shown.subList(shown.size(), player.shown.size());
        assertTrue(after.contains("chat: Sanguis the Crimson has been slain by [40] Dev! The legend may return in 60 days."), after.toString());
        host.restart();
        assertTrue(command("lst legends").contains("chat: Sanguis the Crimson: slain by [40] Dev, returns in 60 days (slain 1 times)"));
    }

    /**
     * At day time 6000 the spawn stays an ordinary zombie. In the desert biome set at x 40 the
     * devourer appears, and a further spawn two blocks away stays ordinary because the devourer is
     * already alive.
     */
    @Test
    void legendGatesKeepOrdinaryMobs() {
        legendsAlwaysRoll();
        level.setDayTime(6000);
        assertNotNull(host.spawn(EntityType.f_20501_, level, 10, -60, 0, MobSpawnType.NATURAL), "no night legend by day");
        level.setBiome(new BlockPos(40, -60, 0), new ResourceLocation("minecraft:desert"));
        host.spawn(EntityType.f_20501_, level, 40, -60, 0, MobSpawnType.NATURAL);
        assertEquals(1, tagged(LegendsManager.LEGEND_PREFIX + "devourer").size(), "the desert's day legend");
        assertNotNull(host.spawn(EntityType.f_20501_, level, 42, -60, 0, MobSpawnType.NATURAL), "an alive legend never spawns twice");
    }

    /** The game reaches this overworld time (the watcher looks every 1200 ticks). */
    private void timeReaches(long time) {
        // Sets the clock one below the target so one tick lands exactly on it; for example,
        // timeReaches(1200) sets 1199, then ticks.
        level.setGameTime(time - 1);
        host.tick(1);
    }

    /**
     * With legendLostDays 1, the watcher sees the deep legend at 1200 and again at 25200 (1200 +
     * 24000), then it is removed. At 26400 it is still alive in the record, and at 49200 (25200 +
     * 24000) it reverts to not yet seen.
     */
    @Test
    void watcherFreesALegendUnseenForLostDays() {
        config(ThreatConfig.COMMON.legendLostDays, 1);
        LivingEntity deep = legend("deep");
        timeReaches(1200);
        timeReaches(25200);
        deep.m_146870_();
        timeReaches(26400);
        assertTrue(command("lst legends").contains("chat: Maruk of the Deep: alive"), "seen a day ago, not lost yet");
        timeReaches(49200);
        assertTrue(command("lst legends").contains("chat: Maruk of the Deep: not yet seen"));
    }

    /**
     * Spawns each legend in turn at a set distance from the player and ticks once, or calls
     * doHurtTarget directly, to show one ability per legend.
     */
    @Test
    void abilitiesActNearAPlayer() {
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 6000, 4));
        LivingEntity crimson = legend("crimson");
        ((Mob) crimson).doHurtTarget(player);
        assertTrue(player.hasEffect(MobEffects.f_19615_), "crimson withers");
        crimson.m_146870_();

        LivingEntity devourer = legend("devourer");
        String retinue = "levelsyncedthreat_retinue_of=" + devourer.m_20148_();
        int before = tagged(retinue).size();
        host.tick(1);
        assertEquals(before + 1, tagged(retinue).size(), "devourer summons");

        LivingEntity frost = legend("frost");
        frost.m_6021_(player.m_20185_() + 5, player.m_20186_(), player.m_20189_());
        host.tick(1);
        assertTrue(player.hasEffect(MobEffects.f_19597_), "frost slows");

        LivingEntity deep = legend("deep");
        deep.m_6021_(player.m_20185_() + 10, player.m_20186_(), player.m_20189_());
        ((Mob) deep).m_6710_(player);
        host.tick(1);
        assertTrue(player.m_20184_().f_82479_ > 1.0, "deep pulls its target");

        LivingEntity silent = legend("silent");
        silent.getPersistentData().m_128405_("levelsyncedthreat_tp_cd", 5); // its Teleporting affix waits: only the ability moves
        player.m_6021_(silent.m_20185_() + 30, silent.m_20186_(), silent.m_20189_());
        host.tick(1);
        assertTrue(silent.isInvisible(), "silent hides from far players");
        ((Mob) silent).m_6710_(player);
        host.tick(20);
        // The player must end 1.5 blocks along x from the legend, within 1e-6.
        assertEquals(silent.m_20185_() + 1.5, player.m_20185_(), 1e-6, "silent pulls a far target to its side");
        host.tick(20);
        assertFalse(silent.isInvisible());

        LivingEntity brute = legend("bonebreaker");
        brute.m_6021_(player.m_20185_() + 8, player.m_20186_(), player.m_20189_());
        ((Mob) brute).m_6710_(player);
        host.tick(1);
        assertTrue(brute.m_20184_().f_82479_ < -1.0, "bonebreaker charges");
        // The off-hand item is raised with startUsingItem so the bonebreaker's hit lands on an
        // active block and puts that item on cooldown.
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.f_42740_));
        player.startUsingItem(InteractionHand.OFF_HAND);
        ((Mob) brute).doHurtTarget(player);
        assertTrue(player.m_36335_().isOnCooldown(Items.f_42740_), "bonebreaker disables the shield");

        LivingEntity ashen = legend("ashen");
        ashen.m_6021_(player.m_20185_() + 3, player.m_20186_(), player.m_20189_());
        host.tick(1);
        assertTrue(player.isOnFire(), "ashen burns others");
    }

    @Test
    void regaliaNamesItsLegendAndOnePerLegendCraftsTheImperialSummons() {
        // With treasureFrom NONE the test expects the regalia as a loose item entity, which the
        // loop below looks for.
        config(ThreatConfig.COMMON.treasureFrom, ThreatConfig.TreasureFrom.NONE);
        kill(legend("frost"));
        ItemStack regalia = ItemStack.f_41583_;
        for (Entity e : level.m_8583_()) {
            if (e instanceof ItemEntity item && item.m_32055_().m_41720_() == ModItems.REGALIA.get()) regalia = item.m_32055_();
        }
        assertEquals("Regalia of Isolde the Frostbound", regalia.m_41786_().getString());

        List<ItemStack> grid = new ArrayList<>(List.of(new ItemStack(ModItems.ROYAL_SUMMONS.get())));
        for (Legend l : LegendsManager.all().values()) grid.add(RegaliaItem.of(l));
        grid.add(ItemStack.f_41583_);
        // The grid is nine slots: royal summons, seven regalia, then one empty. The variant
        // missing blanks slot 7, the last legend's regalia, twice puts a second frost regalia in
        // slot 8, and stray puts a diamond there. Each must craft nothing, while the full grid
        // yields the Imperial Summons.
        ItemStack[] missing = grid.toArray(ItemStack[]::new);
        missing[7] = ItemStack.f_41583_;
        ItemStack[] twice = grid.toArray(ItemStack[]::new);
        twice[8] = RegaliaItem.of(LegendsManager.byPath("frost"));
        ItemStack[] stray = grid.toArray(ItemStack[]::new);
        stray[8] = new ItemStack(Items.DIAMOND);
        for (ItemStack[] wrong : List.of(missing, twice, stray)) assertTrue(host.craft(player, wrong).m_41619_());
        assertEquals(ModItems.IMPERIAL_SUMMONS.get(), host.craft(player, grid.toArray(ItemStack[]::new)).m_41720_());
        assertTrue(player.m_150109_().findSlotMatchingItem(new ItemStack(ModItems.IMPERIAL_SUMMONS.get())) >= 0);
    }
}
