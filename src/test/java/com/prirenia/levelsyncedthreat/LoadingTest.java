/*
 * Checks, against a running host, that the registries hold the expected number of the mod's own
 * entries and that its common TOML config survives edits, reloads and revision migration. The
 * config tests read the file from the FMLPaths config directory and rewrite it with regex
 * replacements. They then call host.loadConfigs(true) or ThreatConfig.migrateFile and assert on
 * ThreatConfig.COMMON or on the file text. Each test that edits the file writes the original text
 * back and reloads, so tests that follow start from the same file.
 */
package com.prirenia.levelsyncedthreat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

/** Jobs 1-3: the mod loads with everything it registers; its config file is written, read and migrated. */
class LoadingTest extends HostTest {
    /**
     * The common config file the tests edit in place; it must already exist when a test starts,
     * since every config test reads it first.
     */
    private static final Path CONFIG = FMLPaths.CONFIGDIR.get().resolve("levelsyncedthreat-common.toml");

    /**
     * Counts the ids whose m_135827_ equals LevelSyncedThreat.MODID, so entries from the game or
     * other mods are ignored; an empty set gives 0.
     */
    private static long ours(Iterable<ResourceLocation> ids) {
        long n = 0;
        for (ResourceLocation id : ids) if (id.m_135827_().equals(LevelSyncedThreat.MODID)) n++;
        return n;
    }

    @Test
    void modRegistersItsContentAndCommand() {
        // Per the message, 21 is 20 items plus the altar's block item; the tab checks below expect
        // 20 display items with TREASURY_KEY not among them.
        assertEquals(21, ours(ForgeRegistries.ITEMS.getKeys()), "20 items and the soul altar's block item");
        assertNotNull(ForgeRegistries.BLOCKS.getValue(new ResourceLocation("levelsyncedthreat:soul_altar")));
        assertEquals(1, ours(ForgeRegistries.BLOCK_ENTITY_TYPES.getKeys()));
        assertEquals(9, ours(ForgeRegistries.ENCHANTMENTS.getKeys()));
        assertEquals(1, ours(ForgeRegistries.RECIPE_SERIALIZERS.getKeys()));
        assertNotNull(BuiltInRegistries.registry(Registries.f_256976_).m_7745_(new ResourceLocation("levelsyncedthreat:level_check")));
        var tab = BuiltInRegistries.registry(Registries.f_279569_).m_7745_(new ResourceLocation("levelsyncedthreat:main"));
        assertEquals(20, tab.getDisplayItems().size());
        assertTrue(tab.getDisplayItems().stream().noneMatch(s -> s.m_41720_() == ModItems.TREASURY_KEY.get()));
        // The host's player is expected at level 0 here, so the info output must have a chat line
        // starting with that value.
        List<String> info = command("lst info");
        assertTrue(info.stream().anyMatch(l -> l.startsWith("chat: Your level: 0")), info.toString());
    }

    @Test
    void configFileIsWrittenWithCommentsAndReadBack() throws Exception {
        String text = Files.readString(CONFIG);
        assertTrue(text.contains("[skills]") && text.contains("#"), "sections and comments written");
        // Turns the first levelInName off and replaces the structureBonuses list with one valid
        // entry, one with no '=' and one with a non-numeric value.
        Files.writeString(CONFIG, text.replaceFirst("levelInName = true", "levelInName = false")
                .replaceFirst("structureBonuses = \\[[^\\]]*\\]", "structureBonuses = [\"minecraft:fortress=7\", \"broken\", \"minecraft:mansion=x\"]"));
        host.loadConfigs(true);
        assertFalse(ThreatConfig.COMMON.levelInName.get());
        // Only fortress=7 survives parsing; the two malformed entries are dropped and the load
        // still succeeds.
        assertEquals(java.util.Map.of(new ResourceLocation("minecraft:fortress"), 7), ConfigLists.structureBonuses());
        // Writing the untouched text back and reloading must bring levelInName back to true, which
        // shows the file is re-read rather than a cached value kept.
        Files.writeString(CONFIG, text);
        host.loadConfigs(true);
        assertTrue(ThreatConfig.COMMON.levelInName.get());
    }

    @Test
    void editOfAFreshConfigOutlivesTheNextStart() throws Exception {
        String text = Files.readString(CONFIG);
        try {
            // After the delete, loading must write a new default file, because the next line reads
            // it and edits it.
            Files.delete(CONFIG);
            host.loadConfigs(true);
            Files.writeString(CONFIG, Files.readString(CONFIG).replaceFirst("xpPerMobLevelPercent = [0-9.]+", "xpPerMobLevelPercent = 50.0"));
            // Migration runs on the freshly written file, and the 50.0 edit must come through it
            // unchanged, unlike the older-revision case below where the value is reset.
            ThreatConfig.migrateFile();
            host.loadConfigs(true);
            assertEquals(50.0, ThreatConfig.COMMON.xpPerMobLevelPercent.get());
        } finally {
            Files.writeString(CONFIG, text);
            // Removes a rev0 backup in case migration wrote one, so nothing is left beside the
            // config.
            Files.deleteIfExists(CONFIG.resolveSibling("levelsyncedthreat-common.toml.bak-rev0"));
            host.loadConfigs(true);
        }
    }

    @Test
    void olderConfigRevisionIsMigratedWithBackup() throws Exception {
        String text = Files.readString(CONFIG);
        try {
            // Revision 1 with xp at 25.0 makes the file older than the current revision 3;
            // migration must raise the revision, reset xp to 10.0 and keep the old file as
            // .bak-rev1.
            Files.writeString(CONFIG, text.replaceFirst("configRevision = \\d+", "configRevision = 1")
                    .replaceFirst("xpPerMobLevelPercent = [0-9.]+", "xpPerMobLevelPercent = 25.0"));
            ThreatConfig.migrateFile();
            String migrated = Files.readString(CONFIG);
            assertTrue(migrated.contains("configRevision = 3"), migrated);
            assertTrue(migrated.contains("xpPerMobLevelPercent = 10.0"));
            assertTrue(Files.exists(CONFIG.resolveSibling("levelsyncedthreat-common.toml.bak-rev1")));
        } finally {
            Files.writeString(CONFIG, text);
            Files.deleteIfExists(CONFIG.resolveSibling("levelsyncedthreat-common.toml.bak-rev1"));
            host.loadConfigs(true);
        }
    }
}
