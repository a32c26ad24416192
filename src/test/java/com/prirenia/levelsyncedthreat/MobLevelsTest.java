/*
 * Spawns mobs next to the host's player under varying config and skill levels and asserts the
 * level MobLevels reports. It also checks what follows from that level: stats, gear, damage,
 * experience, loot, nameplate and chat text. Most tests set a level with the lst skills setlevel
 * command, spawn a natural mob through the host and read the result at once. Others tick the host
 * or move the world clock to drive timed behaviour. Before each test the tier and legend chances
 * are zeroed and spent-point threat is off, so random tiers do not shift levels; after each,
 * Reloading events are posted again.
 */
package com.prirenia.levelsyncedthreat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.registries.ForgeRegistries;

/** Jobs 4-11: mob levels from the player's level, resync, grace, nameplates, gear, ranged damage, experience, loot. */
class MobLevelsTest extends HostTest {

    @BeforeEach
    void plainRolls() {
        config(ThreatConfig.COMMON.threatFromSpentPoints, false);
        config(ThreatConfig.COMMON.eliteChance, 0.0);
        config(ThreatConfig.COMMON.championChance, 0.0);
        config(ThreatConfig.COMMON.kingChance, 0.0);
        config(ThreatConfig.COMMON.legendSpawnChance, 0.0);
    }

    @AfterEach
    void dropParsedLists() {
        reloadConfig();
    }

    /** What Forge does when the config file changes: ModConfigEvent.Reloading on the mod bus. */
    private void reloadConfig() {
        // Posts one Reloading event for each config known to the current ModLoadingContext; the
        // dimension test calls this after changing a list, so the new list applies to the next
        // spawn.
        for (ModConfig config : ModLoadingContext.get().getConfigs()) host.modBus.post(new ModConfigEvent.Reloading(config));
    }

    private <T extends Entity> T spawn(EntityType<T> type, ServerLevel where, double dx) {
        // Places the mob at the player's y and z, offset dx along x, as a NATURAL spawn.
        return host.spawn(type, where, player.m_20185_() + dx, player.m_20186_(), player.m_20189_(), MobSpawnType.NATURAL);
    }

    private Zombie zombie(double dx) {
        return spawn(EntityType.f_20501_, level, dx);
    }

    private ServerPlayer otherPlayer(String name, double dx, int skillLevel) {
        // Adds a player with a random UUID and moves it dx blocks along x from the host's player.
        // It runs setlevel from that player's own command source, so the level lands on it and not
        // on the host's player.
        ServerPlayer other = host.server().m_6846_().placeNewPlayer(new GameProfile(UUID.randomUUID(), name));
        other.m_7678_(player.m_20185_() + dx, player.m_20186_(), player.m_20189_(), 0, 0);
        host.server().m_129892_().m_230957_(other.createCommandSourceStack(), "lst skills setlevel " + skillLevel);
        return other;
    }

    private void killByPlayer(LivingEntity mob) {
        // Deals 10000 damage from a source made from the player, so the death counts as the
        // player's kill, which the experience, loot and stats checks depend on.
        mob.m_6469_(player.m_269291_().m_269075_(player), 10000.0F);
    }

    private List<Entity> around(LivingEntity mob, Class<?> kind) {
        List<Entity> found = new ArrayList<>();
        // Scans every entity in the level and keeps those of the given kind whose m_20280_ to the
        // mob is under 36; experience and loot checks use it to collect what one mob dropped.
        for (Entity e : level.m_8583_()) if (kind.isInstance(e) && e.m_20280_(mob) < 36) found.add(e);
        return found;
    }

    // ---- job 5: a mob joining near a player takes a level from theirs ----

    @Test
    void zombieNearPlayerTakesTheirLevelAndStats() {
        // Spawned before the level is raised, so it stays at 0 while the second zombie takes 20;
        // the comparisons need both at once.
        Zombie low = zombie(10);
        command("lst skills setlevel 20");
        Zombie high = zombie(10);
        assertEquals(0, MobLevels.getLevel(low));
        assertEquals(20, MobLevels.getLevel(high));
        // The levelled zombie must also start with m_21223_ equal to its raised m_21233_.
        assertTrue(high.m_21233_() > low.m_21233_() && high.m_21223_() == high.m_21233_(), high.m_21233_() + " vs " + low.m_21233_());
        assertTrue(high.m_21133_(Attributes.f_22281_) > low.m_21133_(Attributes.f_22281_));
        assertTrue(high.m_21133_(Attributes.f_22284_) > low.m_21133_(Attributes.f_22284_));
        assertTrue(high.m_21133_(Attributes.f_22279_) > low.m_21133_(Attributes.f_22279_));
    }

    @Test
    void playerSelectionPicksNearestHighestOrAverage() {
        // The host's player at 10 is 5 blocks from each zombie and Alex at 30 is 25 blocks away,
        // so NEAREST gives 10, HIGHEST gives 30 and AVERAGE gives (10 + 30) / 2 = 20.
        command("lst skills setlevel 10");
        ServerPlayer alex = otherPlayer("Alex", 30, 30);
        config(ThreatConfig.COMMON.playerSelection, ThreatConfig.PlayerSelection.NEAREST);
        assertEquals(10, MobLevels.getLevel(zombie(5)));
        config(ThreatConfig.COMMON.playerSelection, ThreatConfig.PlayerSelection.HIGHEST);
        assertEquals(30, MobLevels.getLevel(zombie(5)));
        config(ThreatConfig.COMMON.playerSelection, ThreatConfig.PlayerSelection.AVERAGE);
        assertEquals(20, MobLevels.getLevel(zombie(5)));
        // A radius of 10 leaves Alex out at 25 blocks, so the result falls back to 10.
        config(ThreatConfig.COMMON.searchRadius, 10.0);
        assertEquals(10, MobLevels.getLevel(zombie(5)), "a player out of the search radius does not count");
        // With the radius at -1 before Alex turns spectator, the expected 10 rests on the
        // spectator rule.
        config(ThreatConfig.COMMON.searchRadius, -1.0);
        alex.setGameMode(GameType.SPECTATOR);
        assertEquals(10, MobLevels.getLevel(zombie(5)), "nor does a spectator");
    }

    @Test
    void tamedWolfKeepsItsLevelOrFollowsItsOwner() {
        Wolf wolf = spawn(EntityType.WOLF, level, 3);
        // Tamed while the player is still at level 0, so KEEP (stays 0) can be told apart from a
        // relevel to 20.
        wolf.m_21828_(player);
        command("lst skills setlevel 20");
        config(ThreatConfig.COMMON.tamedMobs, ThreatConfig.TamedPolicy.KEEP);
        command("lst relevel 16");
        assertEquals(0, MobLevels.getLevel(wolf));
        // Created, tamed and positioned before it is added to the level, so it joins already tamed
        // and must get no level at all.
        Wolf tamedAtBirth = EntityType.WOLF.m_20615_(level);
        tamedAtBirth.m_21828_(player);
        tamedAtBirth.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), 0, 0);
        level.m_7967_(tamedAtBirth);
        assertFalse(MobLevels.hasLevel(tamedAtBirth));
        config(ThreatConfig.COMMON.tamedMobs, ThreatConfig.TamedPolicy.FOLLOW_OWNER);
        // Alex at 40 stands 1 block from the wolf, nearer than the owner at 3, yet FOLLOW_OWNER
        // must still give the owner's 20.
        otherPlayer("Alex", 2, 40);
        command("lst relevel 16");
        assertEquals(20, MobLevels.getLevel(wolf), "follows its owner, not the nearer player");
    }

    @Test
    void dimensionLevelsAndStructureBonus() {
        command("lst skills setlevel 20");
        // The overworld entry starts at 10 and caps at 15, and 'bad' must not break the other
        // entries; per the message, 10 + 20 - 1 = 29 is capped to 15 - 1 = 14.
        config(ThreatConfig.COMMON.dimensionLevels, List.of("*=5", "minecraft:overworld=10,15,0,0,0,0", "bad"));
        reloadConfig();
        assertEquals(14, MobLevels.getLevel(zombie(3)), "start 10 + 20 - 1, capped at max 15 - 1");
        // With no overworld entry left, the * entry applies: 5 + 20 - 1 = 24.
        config(ThreatConfig.COMMON.dimensionLevels, List.of("*=5", "minecraft:the_nether=10,15,0,0,0,0"));
        reloadConfig();
        assertEquals(24, MobLevels.getLevel(zombie(3)), "the * entry");
        Structure endCity = level.m_9598_().m_175515_(Registries.f_256944_).m_7745_(new ResourceLocation("minecraft:end_city"));
        // Adds an end city start over a box grown by 8 around the player's block, so a zombie 3
        // blocks away gets 24 + 4 = 28 and one 20 blocks away keeps 24.
        level.m_215010_().addStart(endCity, new AABB(player.m_20183_()).m_82400_(8));
        assertEquals(28, MobLevels.getLevel(zombie(3)), "end city bonus 4");
        assertEquals(24, MobLevels.getLevel(zombie(20)), "outside the end city");
    }

    @Test
    void blacklistAndWhitelistAndSpawnerTag() {
        config(ThreatConfig.COMMON.levelBlacklist, List.of("minecraft:zombie"));
        assertFalse(MobLevels.hasLevel(zombie(3)));
        config(ThreatConfig.COMMON.levelBlacklist, List.of());
        config(ThreatConfig.COMMON.levelWhitelist, List.of("minecraft:skeleton"));
        assertFalse(MobLevels.hasLevel(zombie(3)));
        assertTrue(MobLevels.hasLevel(spawn(EntityType.f_20524_, level, 3)));
        config(ThreatConfig.COMMON.levelWhitelist, List.of());
        config(ThreatConfig.COMMON.eliteChance, 1.0);
        // eliteChance is 1.0, so the natural zombie must come out ELITE while the spawner zombie,
        // carrying SPAWNER_TAG, stays NORMAL.
        Zombie fromSpawner = host.spawn(EntityType.f_20501_, level, player.m_20185_() + 3, player.m_20186_(), player.m_20189_(), MobSpawnType.SPAWNER);
        assertTrue(fromSpawner.m_19880_().contains(MobLeveler.SPAWNER_TAG));
        assertEquals(MobLeveler.Tier.NORMAL, MobLeveler.tierOf(fromSpawner));
        assertEquals(MobLeveler.Tier.ELITE, MobLeveler.tierOf(zombie(3)));
    }

    // ---- job 6: live re-levelling and /lst relevel ----

    @Test
    void liveResyncAndRelevelCommand() {
        Zombie near = zombie(5);
        Zombie far = zombie(60);
        // Sets the share the relevel must keep: the check below expects m_21223_ / m_21233_ to
        // still be 0.5 after the raise.
        near.m_21153_(10.0F);
        host.tick(20);
        command("lst skills setlevel 20");
        // A radius of 32 reaches the zombie 5 blocks away but not the one at 60, hence exactly 1
        // mob.
        assertEquals(List.of("chat: Re-levelled 1 mobs within 32 blocks"), command("lst relevel 32"));
        assertEquals(20, MobLevels.getLevel(near));
        assertEquals(0, MobLevels.getLevel(far));
        assertEquals(0.5F, near.m_21223_() / near.m_21233_(), 0.01F, "keeps its share of health");
        // With the periodic resync on and a radius of 64, the far zombie at 60 must reach 20
        // within one 20-tick interval, without the command; the chat shows stored 20 as level 21.
        config(ThreatConfig.COMMON.resyncIntervalTicks, 20);
        config(ThreatConfig.COMMON.resyncRadius, 64);
        host.tick(20);
        assertEquals(20, MobLevels.getLevel(far));
        assertTrue(player.shown.contains("chat: The world grows harsher: mobs near you now reach level 21"), player.shown.toString());
    }

    // ---- job 7: grace period after death ----

    @Test
    void graceAfterDeathLowersLevelsUntilItEnds() {
        // Kills the player with fall damage and respawns them, which starts the grace period; the
        // field is replaced so the rest of the test works with the respawned player.
        player.m_6469_(player.m_269291_().fall(), 1000.0F);
        ServerPlayer respawned = host.respawn();
        player = respawned;
        assertTrue(respawned.shown.contains("chat: Grace period: for 5 minutes the mobs around you are weaker"));
        command("lst skills setlevel 20");
        // Grace scales the level by 0.50, so 20 becomes 10.
        assertEquals(10, MobLevels.getLevel(zombie(5)));
        assertTrue(command("lst info").contains("chat: Structure bonus: 0; grace period active (5 minutes left, level x0.50)"));
        host.tick(20);
        // Moves game time past the 5 minutes (5 * 1200 ticks), with ticks on each side so the end
        // of grace is seen and announced.
        level.setGameTime(level.m_46467_() + 5 * 1200);
        host.tick(20);
        assertTrue(respawned.shown.contains("chat: Your grace period is over; mobs match your full level again"));
        assertEquals(20, MobLevels.getLevel(zombie(5)));
    }

    // ---- job 8: the level nameplate on the client ----

    @Test
    void nameplateShowsTheLevel() {
        command("lst skills setlevel 20");
        Zombie zombie = zombie(2.5);
        // The zombie is 2.5 blocks along +x, and a yaw of -90 turns the player toward it; until
        // pickCrosshairEntity selects it, renderNameTag gives null.
        player.setYRot(-90.0F);
        host.tick(1);
        Minecraft mc = Minecraft.m_91087_();
        assertNull(mc.renderNameTag(zombie));
        mc.pickCrosshairEntity();
        // The tag shows the stored level plus one: 20 is shown as 21, and after setlevel 30 with a
        // relevel inside 8 blocks, 31.
        assertEquals("[21] Zombie", mc.renderNameTag(zombie).getString());
        command("lst skills setlevel 30");
        command("lst relevel 8");
        assertEquals("[31] Zombie", mc.renderNameTag(zombie).getString());
    }

    // ---- job 9: data-driven gear ----

    @Test
    void zombieOfMatchingLevelWearsTheGearSet() {
        List<Zombie> low = new ArrayList<>();
        // Ten zombies at level 0 and twenty at level 20: no low one may wear a head item, and at
        // least one of the twenty must.
        for (int i = 0; i < 10; i++) low.add(zombie(3));
        command("lst skills setlevel 20");
        List<Zombie> high = new ArrayList<>();
        for (int i = 0; i < 20; i++) high.add(zombie(3));
        assertTrue(low.stream().allMatch(z -> z.m_6844_(EquipmentSlot.HEAD).m_41619_()));
        Zombie geared = high.stream().filter(z -> !z.m_6844_(EquipmentSlot.HEAD).m_41619_()).findFirst().orElseThrow();
        // Every slot of that zombie, from head to main hand, must hold an iron_ or golden_ item.
        for (EquipmentSlot slot : List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.MAINHAND)) {
            String id = ForgeRegistries.ITEMS.getKey(geared.m_6844_(slot).m_41720_()).toString();
            assertTrue(id.startsWith("minecraft:iron_") || id.startsWith("minecraft:golden_"), id);
        }
    }

    // ---- job 10: ranged and explosion damage, experience ----

    @Test
    void levelledSkeletonArrowAndCreeperHitHarder() {
        // The plain skeleton and creeper are spawned before setlevel 20, so they stay at 0 while
        // the later pair is levelled; all four hit the same target.
        Skeleton plainSkeleton = spawn(EntityType.f_20524_, level, 8);
        Creeper plainCreeper = spawn(EntityType.f_20558_, level, 8);
        LivingEntity target = spawn(EntityType.f_20460_, level, 10);
        command("lst skills setlevel 20");
        Skeleton skeleton = spawn(EntityType.f_20524_, level, 8);
        Creeper creeper = spawn(EntityType.f_20558_, level, 8);
        float plain = hurtBy(target, () -> plainSkeleton.performRangedAttack(target));
        float levelled = hurtBy(target, () -> skeleton.performRangedAttack(target));
        // Levelled arrow damage must exceed twice the plain damage, and levelled explosion damage
        // must exceed 1.5 times the plain damage.
        assertTrue(levelled > plain * 2, levelled + " vs " + plain);
        plain = hurtBy(target, plainCreeper::explodeCreeper);
        levelled = hurtBy(target, creeper::explodeCreeper);
        assertTrue(levelled > plain * 1.5, levelled + " vs " + plain);
    }

    private float hurtBy(LivingEntity target, Runnable attack) {
        // Refills the target with its own m_21233_ so each measurement starts full; the return
        // value is what the attack took off.
        target.m_21153_(target.m_21233_());
        attack.run();
        return target.m_21233_() - target.m_21223_();
    }

    @Test
    void levelledMobDropsMoreExperience() {
        // Blacklisting zombies for one spawn gives a zombie with no level. The levelled one spawns
        // at -6, 9 blocks from the plain one, so the two orb scans are kept apart.
        config(ThreatConfig.COMMON.levelBlacklist, List.of("minecraft:zombie"));
        Zombie plain = zombie(3);
        config(ThreatConfig.COMMON.levelBlacklist, List.of());
        command("lst skills setlevel 5");
        Zombie levelled = zombie(-6);
        killByPlayer(plain);
        killByPlayer(levelled);
        // The plain kill yields 5 experience in total; at level 5 the kill yields 8.
        assertEquals(5, around(plain, ExperienceOrb.class).stream().mapToInt(o -> ((ExperienceOrb) o).getValue()).sum());
        assertEquals(8, around(levelled, ExperienceOrb.class).stream().mapToInt(o -> ((ExperienceOrb) o).getValue()).sum());
    }

    // ---- job 11: level_check gates loot entries ----

    @Test
    void levelCheckGatesLootEntries() {
        // Per the message, setlevel 60 gives an elite checked at 64: the netherite entry (min 50)
        // passes and the golden apple entry (min 80) fails.
        config(ThreatConfig.COMMON.eliteLootTable, "levelsyncedthreat:king_of_kings");
        command("lst skills setlevel 60");
        List<String> drops = drops(spawnElite());
        assertTrue(drops.contains("minecraft:netherite_ingot") && !drops.contains("minecraft:enchanted_golden_apple"),
                "level 64 passes min 50, not min 80: " + drops);
        // With this table, setlevel 20 gives an elite stored at 23 and checked as 24; the
        // assertion expects only the diamond entry's inclusive range to take it in.
        config(ThreatConfig.COMMON.eliteLootTable, "levelsyncedthreat_test:level_gated");
        command("lst skills setlevel 20");
        drops = drops(spawnElite());
        assertTrue(drops.contains("minecraft:diamond") && !drops.contains("minecraft:emerald") && !drops.contains("minecraft:gold_ingot"),
                "stored level 23 is checked as 24, both ends inclusive: " + drops);
    }

    private LivingEntity spawnElite() {
        // Spawns an elite zombie with the swift argument, then takes the first zombie near the
        // player for which m_6084_ holds.
        command("lst spawn elite minecraft:zombie swift");
        return (LivingEntity) around(player, Zombie.class).stream().filter(Entity::m_6084_).findFirst().orElseThrow();
    }

    private List<String> drops(LivingEntity mob) {
        // Kills the mob as the player, lists the item ids found around it, and calls m_146870_ on
        // each item entity it collected.
        killByPlayer(mob);
        List<String> drops = new ArrayList<>();
        for (Entity e : around(mob, ItemEntity.class)) {
            drops.add(ForgeRegistries.ITEMS.getKey(((ItemEntity) e).m_32055_().m_41720_()).toString());
            e.m_146870_();
        }
        return drops;
    }

    // ---- job 4: /lst info and /lst stats ----

    @Test
    void infoAndStatsPrintLevelsAndKills() {
        // The player's own level 20 is shown unchanged along with the selection mode, while the
        // spawn line shows 21, one above the stored level.
        command("lst skills setlevel 20");
        List<String> info = command("lst info");
        assertTrue(info.contains("chat: Your level: 20; level used for mobs: 20 (NEAREST)"), info.toString());
        assertTrue(info.contains("chat: Mobs around you spawn at level 21"), info.toString());
        killByPlayer(spawnElite());
        command("lst spawn king minecraft:zombie swift");
        LivingEntity king = (LivingEntity) around(player, Zombie.class).stream().filter(e -> MobLeveler.isKing((LivingEntity) e)).findFirst().orElseThrow();
        king.m_21153_(1.0F);
        killByPlayer(king);
        List<String> stats = command("lst stats");
        // After one elite and one king kill, the first stats line counts them with no champions;
        // the third line must name text that appears in the slain king's display name.
        assertEquals("chat: Slain: 1 elites, 0 champions, 1 kings", stats.get(0));
        String slain = stats.get(2).substring("chat: Last kings slain: ".length());
        assertTrue(stats.get(2).startsWith("chat: Last kings slain: ") && king.m_5446_().getString().contains(slain), king.m_5446_().getString());
    }
}
