/*
 * Declares the mod's common settings as a Forge config spec and upgrades older copies of its TOML
 * file. A static initializer passes the nested Common constructor to a ForgeConfigSpec builder,
 * which records every setting, with its default, its range or validator and its help text, in
 * named sections. The resulting Common instance holds one value handle per setting, and the spec
 * describes the file. migrateFile treats the same file as plain text: when the stored
 * configRevision is below CONFIG_REVISION, it rewrites eight keys with the current defaults and
 * keeps a backup if any of them differ.
 */
package com.prirenia.levelsyncedthreat;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.ForgeConfigSpec.BooleanValue;
import net.minecraftforge.common.ForgeConfigSpec.ConfigValue;
import net.minecraftforge.common.ForgeConfigSpec.DoubleValue;
import net.minecraftforge.common.ForgeConfigSpec.EnumValue;
import net.minecraftforge.common.ForgeConfigSpec.IntValue;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Holds only static state: one shared Common/spec pair and the file migration.
 */
public final class ThreatConfig {

    /**
     * Shared handles for every setting. Each one is read through get(), so callers see the loaded
     * value rather than a copy taken at startup.
     */
    public static final Common COMMON;
    /**
     * Built from the define calls in Common's constructor. Forge checks the file against the
     * ranges and validators defined there.
     */
    public static final ForgeConfigSpec COMMON_SPEC;

    static {
        // configure runs Common's constructor against a fresh builder and then builds the spec
        // from everything that constructor defined. Both come back as a pair, so the constructor's
        // define calls are the single source of the file's keys.
        Pair<Common, ForgeConfigSpec> pair = new ForgeConfigSpec.Builder().configure(Common::new);
        // COMMON and COMMON_SPEC come from the same pair, so every handle in COMMON belongs to
        // this spec.
        COMMON = pair.getLeft();
        COMMON_SPEC = pair.getRight();
    }

    /**
     * Stored in the file by constant name, so renaming a constant would stop existing entries from
     * matching.
     */
    public enum PlayerSelection { NEAREST, HIGHEST, AVERAGE }

    /**
     * Stored by constant name like the other enums. FOLLOW_OWNER is the default chosen for
     * tamedMobs.
     */
    public enum TamedPolicy { KEEP, FOLLOW_OWNER, AS_WILD }

    /**
     * Both constants are accepted in the file. Per the playerLevelSource help text, PLAYEREX
     * behaves like SKILLS.
     */
    public enum LevelSource { SKILLS, PLAYEREX }

    /** Revision of the built-in defaults. When an existing config carries a lower number,
     *  {@link #migrateFile} rewrites the affected values in it (keeping a backup if anything changed).
     *  Players who want to keep their tuning forever can pin this to 9999 in their file. */
    public static final int CONFIG_REVISION = 3;

    /** Number of affixes an elite can roll from. */
    private static final int AFFIX_COUNT = 13;

    /**
     * Private, so the class is never instantiated and all of its state stays static.
     */
    private ThreatConfig() {
    }

    /**
     * Rewrites the values that changed between config revisions directly in the file on disk.
     * If any value differs from the new default, a {@code .bak-revN} copy of the old file is kept
     * first. The migration never throws; failures are only logged.
     */
    public static void migrateFile() {
        // Builds the path from Forge's config directory and a fixed file name. The migration only
        // reaches the real config if this name matches the file the spec is saved under.
        java.nio.file.Path file = net.minecraftforge.fml.loading.FMLPaths.CONFIGDIR.get()
                .resolve("levelsyncedthreat-common.toml");
        // On the very first start there is no file yet, and Forge creates it from the spec with
        // the current defaults. Those defaults already include the current configRevision, so that
        // file and the user's edits of it are left alone on the next start.
        if (!java.nio.file.Files.isRegularFile(file)) {
            return; // first start: defaults are fresh anyway
        }
        try {
            // The whole file is read into memory as UTF-8 lines. Any I/O failure, including a byte
            // sequence that is not valid UTF-8, jumps to the catch block before anything is
            // written.
            List<String> lines = java.nio.file.Files.readAllLines(file,
                    java.nio.charset.StandardCharsets.UTF_8);
            // 0 stands for "no revision line found", so a file written before configRevision
            // existed is always older than CONFIG_REVISION and gets migrated.
            int revision = 0;
            // Tells the rewrite loop whether a revision line already exists that it can replace in
            // place, or whether it has to insert one.
            boolean hasRevision = false;
            // Matches a configRevision assignment whose value is a plain run of digits, with
            // leading whitespace allowed. Commented-out lines begin with # and so never match.
            java.util.regex.Pattern revisionPattern = java.util.regex.Pattern
                    .compile("^\\s*configRevision\\s*=\\s*(\\d+)");
            // Every line is scanned and each match overwrites the previous one, so if the key
            // appears twice the last occurrence decides. Example: the line "configRevision = 2"
            // sets revision to 2.
            for (String line : lines) {
                java.util.regex.Matcher m = revisionPattern.matcher(line);
                if (m.find()) {
                    // A digit run too large for an int throws NumberFormatException here. The
                    // outer catch logs it and the file is left unchanged.
                    revision = Integer.parseInt(m.group(1));
                    hasRevision = true;
                }
            }
            // With CONFIG_REVISION at 3, files at revision 3 or higher return here untouched,
            // including one pinned at 9999. Only revisions 0, 1 and 2 go on to the rewrite.
            if (revision >= CONFIG_REVISION) {
                return;
            }
            // key -> new value (already formatted as TOML), for every key that ships new defaults.
            java.util.Map<String, String> values = new java.util.LinkedHashMap<>();
            // Each value is the TOML text that replaces the whole assignment. The lists come from
            // the same helpers the Common constructor uses as defaults, so a migrated entry equals
            // what a freshly generated file contains.
            values.put("skillPointValues", tomlList(Common.defaultPointValues()));
            values.put("skillTier3Items", tomlList(Common.defaultTier3Items()));
            values.put("skillTier4Items", tomlList(Common.defaultTier4Items()));
            // The tier 5, 7 and 8 defaults are written out as literals both here and in the
            // constructor. Both copies must be edited together, or migrated files and fresh files
            // will disagree.
            values.put("skillTier5Items", tomlList(java.util.Arrays.asList("*=levelsyncedthreat:champion_heart*1")));
            values.put("skillTier6Items", tomlList(Common.defaultTier6Items()));
            values.put("skillTier7Items", tomlList(java.util.Arrays.asList("*=levelsyncedthreat:regalia*1")));
            values.put("skillTier8Items", tomlList(java.util.Arrays.asList("*=levelsyncedthreat:gilgamesh_tear*1")));
            // Plain TOML number text rather than a list. It mirrors the constructor's default of
            // 10.0 for xpPerMobLevelPercent.
            values.put("xpPerMobLevelPercent", "10.0");

            // Group 1 captures the indentation and group 2 a bare key name before "=". Comment
            // lines and the quoted items inside a multi-line array start with other characters, so
            // they never match. Matching ignores which TOML section a line sits in, so each key in
            // values must be unique across the whole file.
            java.util.regex.Pattern keyPattern = java.util.regex.Pattern.compile("^(\\s*)([A-Za-z0-9_]+)\\s*=");
            // out collects the new file text line by line. changed collects the keys whose text
            // differed, which decides whether a backup is taken.
            List<String> out = new ArrayList<>();
            List<String> changed = new ArrayList<>();
            // Starts true when a revision line already exists, because the loop will rewrite that
            // line. Otherwise the loop inserts one under [skills].
            boolean revisionWritten = hasRevision;
            // An index loop rather than for-each, because a multi-line value advances i past its
            // continuation lines.
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i);
                java.util.regex.Matcher m = keyPattern.matcher(line);
                if (m.find()) {
                    String key = m.group(2);
                    // The revision line is replaced whatever its old value, keeping its
                    // indentation, so the migrated file records CONFIG_REVISION.
                    if (key.equals("configRevision")) {
                        // Written unconditionally and not added to changed, so a revision bump on
                        // its own never triggers a backup.
                        out.add(m.group(1) + "configRevision = " + CONFIG_REVISION);
                        revisionWritten = true;
                        continue;
                    }
                    // Keys that are not in values fall through and are copied verbatim, so every
                    // other user setting survives the migration.
                    if (values.containsKey(key)) {
                        // Skip the full multi-line value, then emit the new one on a single line.
                        String joined = line;
                        // Joins continuation lines while an opening bracket has no closing bracket
                        // yet. The i + 1 bound stops at the end of the file if the array is never
                        // closed. Example: "skillTier4Items = [", an item line and "]" are three
                        // lines that are consumed and replaced by one.
                        while (joined.contains("[") && !joined.contains("]") && i + 1 < lines.size()) {
                            // Lines are concatenated without a separator. The joined text is used
                            // only for the comparison below and is never written out.
                            joined += lines.get(++i);
                        }
                        // Rebuilt as "key = value" with the original indentation, for example the
                        // tier 5 key followed by a one-line array holding the champion_heart
                        // entry.
                        String replacement = m.group(1) + key + " = " + values.get(key);
                        // The comparison is on text, not on parsed values, so any difference in
                        // spacing, quoting or line layout also counts as a change and leads to a
                        // backup.
                        if (!joined.trim().equals(replacement.trim())) {
                            changed.add(key);
                        }
                        // The replacement is written even when it is unchanged, so every migrated
                        // key ends up as a single line.
                        out.add(replacement);
                        continue;
                    }
                }
                // Every line that is not a replaced key, including section headers and comments,
                // is copied through as it was.
                out.add(line);
                // Older configs have no configRevision line: add it at the top of the [skills] section.
                if (!revisionWritten && line.trim().equals("[skills]")) {
                    out.add("\tconfigRevision = " + CONFIG_REVISION);
                    revisionWritten = true;
                }
            }
            // When no value changed, no backup is taken, but the file is still rewritten below,
            // for example to add or raise the revision line.
            if (!changed.isEmpty()) {
                // The backup is named after the old revision. With revision 2 it becomes
                // levelsyncedthreat-common.toml.bak-rev2, and a file with no revision line gives
                // .bak-rev0.
                java.nio.file.Path backup = file.resolveSibling(file.getFileName() + ".bak-rev" + revision);
                // The copy happens before the write, so a failed copy aborts through the catch
                // block before the original is overwritten. An earlier backup of the same revision
                // is replaced.
                java.nio.file.Files.copy(file, backup, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                LevelSyncedThreat.LOGGER.info("Config keys {} reset to the new defaults " +
                        "(revision {} -> {}); backup: {}", changed, revision, CONFIG_REVISION, backup);
            }
            // With default options, Files.write truncates and overwrites the file. Every file that
            // got past the revision check is rewritten here.
            java.nio.file.Files.write(file, out, java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Only the exception's toString is logged, without a stack trace. The method then
            // returns normally, so startup continues.
            LevelSyncedThreat.LOGGER.warn("Config migration failed: {}", e.toString());
        }
    }

    /**
     * Formats strings as a one-line TOML array of basic strings, the form the migration writes
     * back for list keys.
     */
    private static String tomlList(List<String> values) {
        // An empty list yields "[]". Items are separated by a comma and a space.
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            // Backslashes are escaped before quotes. In the opposite order, the backslash added
            // for each quote would itself be doubled. Example: a value holding one quote mark
            // comes out with a single backslash in front of that quote.
            sb.append('"').append(values.get(i).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return sb.append(']').toString();
    }

    /** How a king announces itself on screen. See {@link Common#kingTitleStyle}. */
    public enum TitleStyle { OVERLAY, TITLE, SUBTITLE, ACTIONBAR, CHAT }

    /** Which boss drops feed the Treasury Key. See {@link Common#treasureFrom}. */
    public enum TreasureFrom { NONE, GILGAMESH, LEGENDS_AND_GILGAMESH, ALL_KINGS }

    /** Highest tier the Revenge system may promote a mob to. */
    public enum MaxTier { ELITE, CHAMPION, KING }

    /**
     * Built once by the static initializer. The fields are declared in a different order from the
     * define calls, and it is the define order that sets the layout of the file. Java requires
     * each final field to be assigned exactly once in the constructor.
     */
    public static final class Common {

        /**
         * Each field is a handle into the spec. Callers read its current value through get().
         */
        public final BooleanValue skillsEnabled;
        public final EnumValue<LevelSource> playerLevelSource;
        public final BooleanValue migrateFromPlayerEx;
        public final IntValue skillXpBase;
        public final IntValue skillXpStep;
        public final IntValue skillTier1Points;
        public final IntValue skillTier2Points;
        public final IntValue skillTier3Points;
        public final IntValue skillTier4Points;
        public final IntValue skillTier5Points;
        public final IntValue skillTier6Points;
        public final IntValue skillTier7Points;
        public final IntValue skillTier8Points;
        public final ConfigValue<List<? extends String>> skillTier6Items;
        public final ConfigValue<List<? extends String>> skillTier7Items;
        public final ConfigValue<List<? extends String>> skillTier8Items;
        public final IntValue skillMaxPointsPerCategory;
        public final DoubleValue skillXpQuad;
        public final ConfigValue<List<? extends String>> skillTier4Items;
        public final ConfigValue<List<? extends String>> skillTier5Items;
        public final ConfigValue<List<? extends String>> skillPointValues;
        /**
         * The range reaches Integer.MAX_VALUE so a large pin such as 9999 is accepted.
         */
        public final IntValue configRevision;
        public final ConfigValue<String> treasuryStructureKing;
        public final ConfigValue<String> treasuryStructureLegend;
        public final ConfigValue<String> treasuryStructureGilgamesh;
        public final BooleanValue protectStructures;
        public final IntValue treasuryAbandonSeconds;
        public final BooleanValue threatFromSpentPoints;
        public final BooleanValue skillsHud;
        public final BooleanValue levelInName;
        public final DoubleValue eliteEssenceChance;
        public final IntValue altarKillsForEssence;
        public final IntValue altarKillsForHeart;
        public final DoubleValue championHeartChance;
        public final BooleanValue synergiesEnabled;
        public final BooleanValue siegeEnabled;
        public final IntValue siegeIntervalDays;
        public final DoubleValue siegeChance;
        public final IntValue siegeWarningSeconds;
        public final IntValue kingLandsRadius;
        public final IntValue kingLandsBonusLevels;
        public final DoubleValue kingLandsEliteMultiplier;
        public final DoubleValue xpPerMobLevelPercent;
        public final IntValue bossPointsKing;
        public final IntValue bossPointsLegend;
        public final IntValue bossPointsGilgamesh;
        public final IntValue bossPointsTrial;
        public final IntValue prestigeLevel;
        public final IntValue prestigeMax;
        public final DoubleValue prestigeBonusPercent;
        public final IntValue restedMinutes;
        public final DoubleValue restedBonusPercent;
        public final BooleanValue loadoutFreeDaily;
        public final DoubleValue skillsHudScale;
        public final IntValue skillsHudOffset;
        public final BooleanValue spawnerElites;
        public final DoubleValue spawnerXpMultiplier;
        public final BooleanValue soulFragmentsFromSpawners;
        public final IntValue skillTier1Fragments;
        public final IntValue skillTier2Fragments;
        public final ConfigValue<List<? extends String>> skillTier3Items;
        public final DoubleValue soulFragmentChance;
        public final DoubleValue soulFragmentPerLevel;
        public final DoubleValue soulFragmentMaxChance;
        public final ConfigValue<List<? extends String>> elementalDamageIds;
        public final ConfigValue<List<? extends String>> merchantBonusGoods;
        public final DoubleValue levelsPerPlayerLevel;
        public final IntValue playerLevelOffset;
        public final DoubleValue curveExponent;
        public final BooleanValue keepDeepnessBonus;
        public final BooleanValue respectMaxLevel;
        public final ConfigValue<List<? extends String>> dimensionLevels;
        public final IntValue globalLevelBonus;
        public final ConfigValue<List<? extends String>> levelBlacklist;
        public final ConfigValue<List<? extends String>> levelWhitelist;
        public final ConfigValue<List<? extends String>> threatWeights;
        public final DoubleValue levelHealthPerLevel;
        public final DoubleValue levelHealthExponent;
        public final DoubleValue levelDamagePerLevel;
        public final DoubleValue levelDamageExponent;
        public final DoubleValue levelArmorPerLevel;
        public final DoubleValue levelArmorCap;
        public final DoubleValue levelSpeedPerLevel;
        public final DoubleValue levelSpeedCap;

        public final BooleanValue showMobLevels;
        public final BooleanValue alwaysShowMobLevels;

        public final EnumValue<PlayerSelection> playerSelection;
        public final DoubleValue searchRadius;
        public final BooleanValue fallbackToDistance;

        public final EnumValue<TamedPolicy> tamedMobs;

        public final ConfigValue<List<? extends String>> structureBonuses;

        public final DoubleValue eliteChance;
        public final IntValue eliteBonusLevels;
        public final IntValue eliteAffixesMin;
        public final IntValue eliteAffixesMax;
        public final BooleanValue eliteGlowing;
        public final DoubleValue eliteExperienceMultiplier;
        public final ConfigValue<String> eliteLootTable;
        public final BooleanValue eliteLootRequiresPlayerKill;
        public final BooleanValue bossLootRequiresPlayerKill;
        public final ConfigValue<List<? extends String>> eliteExcluded;
        public final DoubleValue armoredDamageReduction;
        public final DoubleValue regenPercentPerSecond;
        public final DoubleValue bossRegenPercentPerSecond;
        public final IntValue regenPauseSeconds;
        public final DoubleValue thornsShare;
        public final DoubleValue vampiricShare;
        public final DoubleValue thunderChance;
        public final DoubleValue explosivePower;
        public final IntValue summonerCooldownSeconds;
        public final IntValue summonerMaxMinions;
        public final IntValue teleportCooldownSeconds;

        public final DoubleValue championChance;
        public final IntValue championBonusLevels;
        public final IntValue championAffixes;
        public final DoubleValue championHealthMultiplier;
        public final DoubleValue championDamageMultiplier;
        public final BooleanValue championGlowing;
        public final BooleanValue championBossBar;
        public final BooleanValue championAnnounce;
        public final DoubleValue championExperienceMultiplier;
        public final ConfigValue<String> championLootTable;

        public final DoubleValue kingChance;
        public final IntValue kingMinPlayerLevel;
        public final IntValue kingBonusLevels;
        public final IntValue kingAffixes;
        public final DoubleValue kingHealthMultiplier;
        public final DoubleValue kingDamageMultiplier;
        public final IntValue kingRetinue;
        public final DoubleValue kingMaxDamagePerHit;
        public final DoubleValue kingEnrageThreshold;
        public final BooleanValue kingAnnounce;
        public final EnumValue<TitleStyle> kingTitleStyle;
        public final DoubleValue kingTitleScale;
        public final IntValue kingTitleSeconds;
        public final DoubleValue kingExperienceMultiplier;
        public final ConfigValue<String> kingLootTable;
        public final BooleanValue kingTrophies;
        public final EnumValue<TreasureFrom> treasureFrom;
        public final ConfigValue<List<? extends String>> summonsKingTypes;
        public final DoubleValue kingPhaseThreshold;
        public final IntValue kingTetherRadius;
        public final IntValue maxWildKingsPerDimension;
        public final BooleanValue powerPlaces;
        public final DoubleValue kingWeaponChance;
        public final BooleanValue retinueRoles;
        public final DoubleValue bannerRegenPercent;
        public final DoubleValue guardDamageShare;
        public final DoubleValue trialScrollChance;
        public final IntValue usurperKills;
        public final DoubleValue usurperChance;
        public final BooleanValue kingDamageRanking;
        public final BooleanValue sealDrops;
        public final DoubleValue throneKeyDropChance;
        public final BooleanValue ambientSounds;
        public final DoubleValue crownDropChance;
        public final BooleanValue crownDropFromSummoned;
        public final DoubleValue crownDamagePerKing;
        public final IntValue crownMaxKings;
        public final DoubleValue crownExecuteThreshold;
        public final IntValue crownSenseRadius;
        public final BooleanValue crownDisablesGrace;
        public final DoubleValue kingslayerPerLevel;
        public final DoubleValue affixHunterChancePerLevel;
        public final IntValue affixHunterSeconds;
        public final DoubleValue reapingPerLevel;
        public final DoubleValue fortitudePerLevel;
        public final DoubleValue riposteDamagePerLevel;
        public final IntValue riposteSeconds;
        public final DoubleValue ravenousPerLevel;
        public final DoubleValue breachPerHit;
        public final IntValue breachMaxStacksPerLevel;
        public final IntValue lastBreathCooldownSeconds;
        public final IntValue lastBreathCooldownReductionPerLevel;
        public final DoubleValue challengeChanceMultiplier;
        public final IntValue challengeKingMinLevel;

        public final BooleanValue legendsEnabled;
        public final IntValue legendRespawnDays;
        public final DoubleValue legendChanceMultiplier;
        public final DoubleValue legendSpawnChance;
        public final IntValue legendLostDays;
        public final IntValue arenaAbandonSeconds;
        public final ConfigValue<String> gilgameshEntity;
        public final DoubleValue gilgameshScale;
        public final DoubleValue gilgameshHealthMultiplier;
        public final DoubleValue gilgameshDamageMultiplier;
        public final IntValue gilgameshBonusLevels;
        public final DoubleValue gilgameshMaxDamagePerHit;
        public final IntValue gilgameshRespawnDays;

        public final BooleanValue revengePromotion;
        public final EnumValue<MaxTier> revengeMaxTier;

        public final BooleanValue heatEnabled;
        public final DoubleValue heatPerKill;
        public final DoubleValue heatMaxMultiplier;

        public final BooleanValue liveResync;
        public final IntValue resyncIntervalTicks;
        public final IntValue resyncRadius;
        public final BooleanValue adoptForeignMobs;
        public final BooleanValue resyncKings;
        public final ConfigValue<List<? extends String>> resyncExcluded;

        public final IntValue graceMinutes;
        public final DoubleValue graceMultiplier;

        public final BooleanValue announceLevelUp;
        public final BooleanValue logAssignedLevels;

        /**
         * Package-private, so only the configure call in this class builds it. Each push opens a
         * named TOML table and must be matched by a pop; otherwise the next section's keys would
         * nest inside the open one.
         */
        Common(ForgeConfigSpec.Builder builder) {
            // The names given to push become the table headers in the file. migrateFile searches
            // for the literal [skills] header, so that section name cannot be changed on its own.
            builder.comment("Difficulty curve").push("curve");

            // Worked example of the help-text formula: with offset 0 and exponent 1, a player
            // level of 20 gives mob level 20 at 1.0 and mob level 10 at 0.5.
            levelsPerPlayerLevel = builder
                    .comment("Smoothing: how many Auto Leveling mob levels one PlayerEx character level is worth.",
                            "1.0 = mobs keep pace with you exactly. 0.5 = mobs gain a level every two of yours.",
                            "2.0 = the world outpaces you. The result is rounded down.")
                    .defineInRange("levelsPerPlayerLevel", 1.0, 0.0, 100.0);

            // With -5, a player at level 12 counts as 7, and one at level 3 counts as 0 because
            // the sum is floored at zero.
            playerLevelOffset = builder
                    .comment("Added to your PlayerEx level before the curve is applied.",
                            "Negative values give you a head start: with -5 mobs only begin to scale",
                            "once you reach level 5. The sum is never taken below zero.")
                    .defineInRange("playerLevelOffset", 0, -1000, 1000);

            // By the help-text formula, levelsPerPlayerLevel 0.5 with offset 0, exponent 1.5 and
            // player level 16 gives 0.5 * 64 = 32. The lower bound of 0.1 keeps the exponent
            // positive.
            curveExponent = builder
                    .comment("Shape of the curve. Mob levels = levelsPerPlayerLevel * (playerLevel + offset) ^ curveExponent.",
                            "1.0 = linear. Below 1.0 the world ramps up fast early and flattens later;",
                            "above 1.0 it starts gentle and snowballs at high levels.")
                    .defineInRange("curveExponent", 1.0, 0.1, 5.0);

            keepDeepnessBonus = builder
                    .comment("Add the depth bonus below Y=64 (levels_per_deepness and its power from dimensionLevels).")
                    .define("keepDeepnessBonus", true);

            respectMaxLevel = builder
                    .comment("Honour the max level from dimensionLevels (0 = no cap).")
                    .define("respectMaxLevel", true);

            // Each entry packs six comma-separated numbers after the dimension id. The validator
            // checks only that each element is a String, not that it has this six-number shape.
            dimensionLevels = builder
                    .comment("Per-dimension leveling: \"dimension=startingLevel,maxLevel,levelsPerDeepness,levelPowerPerDeepness,randomLevelBonus,levelsPerDay\".",
                            "\"*\" is the default. Example: \"minecraft:the_nether=10,0,0,0,3,0.5\" starts Nether mobs at level 10",
                            "with up to +3 random levels and +0.5 level per world day.")
                    .defineList("dimensionLevels", java.util.Arrays.asList("*=1,0,0,0,0,0"),
                            o -> o instanceof String);

            globalLevelBonus = builder
                    .comment("Flat bonus added to every mob level after the cap.")
                    .defineInRange("globalLevelBonus", 0, 0, 10000);

            // Validated by ConfigLists.isValidEntityPattern. The empty default blacklists nothing.
            levelBlacklist = builder
                    .comment("Entities that never get a level: \"modid:entity\" or \"modid:*\".")
                    .defineList("levelBlacklist", new ArrayList<>(), ConfigLists::isValidEntityPattern);

            // Empty by default, which leaves the whitelist off. A single entry makes it exclusive.
            levelWhitelist = builder
                    .comment("If not empty, only these entities get a level.")
                    .defineList("levelWhitelist", new ArrayList<>(), ConfigLists::isValidEntityPattern);

            // Example: at the default weight of 0.6, a level-20 creeper uses 12 as its level for
            // attribute bonuses. Only the String type of each entry is validated here.
            threatWeights = builder
                    .comment("Threat weight per entity: the level used for attribute bonuses is multiplied by it.",
                            "A creeper at 0.6 gains 60% of the bonuses a zombie of the same level gets. \"modid:*\" allowed.")
                    .defineList("threatWeights", java.util.Arrays.asList(
                            "minecraft:creeper=0.6",
                            "minecraft:enderman=0.8",
                            "minecraft:phantom=0.7",
                            "minecraft:ghast=0.5",
                            "minecraft:blaze=0.8",
                            "minecraft:witch=0.7",
                            "minecraft:ravager=0.8"
                    ), o -> o instanceof String);

            // Closes [curve]. The keys that follow belong to [levelBonuses].
            builder.pop();

            builder.comment("What a level gives a mob: bonus = perLevel * (level * weight) ^ exponent")
                    .push("levelBonuses");

            // By the section formula with weight 1 and exponent 1, a level-10 mob gets 0.1 * 10 =
            // +100% max health. A creeper at weight 0.6 and level 10 gets 0.1 * 6 = +60%.
            levelHealthPerLevel = builder
                    .comment("Max health multiplier per level (0.1 = +10% per level, as Auto Leveling).")
                    .defineInRange("levelHealthPerLevel", 0.1, 0.0, 10.0);

            levelHealthExponent = builder
                    .comment("Curve of the health bonus: 1 = linear, above 1 snowballs at high levels.")
                    .defineInRange("levelHealthExponent", 1.0, 0.1, 3.0);

            levelDamagePerLevel = builder
                    .comment("Attack damage multiplier per level; also applied to projectiles and explosions of leveled mobs.")
                    .defineInRange("levelDamagePerLevel", 0.1, 0.0, 10.0);

            // Has no help text of its own. It uses the same section formula and the same 0.1..3.0
            // range as levelHealthExponent.
            levelDamageExponent = builder.defineInRange("levelDamageExponent", 1.0, 0.1, 3.0);

            // At 0.2 per level, the default cap of 20 armor is reached at level 100 (0.2 * 100).
            // The cap itself can be raised to at most 30.
            levelArmorPerLevel = builder
                    .comment("Flat armor points per level, up to levelArmorCap.")
                    .defineInRange("levelArmorPerLevel", 0.2, 0.0, 10.0);

            levelArmorCap = builder.defineInRange("levelArmorCap", 20.0, 0.0, 30.0);

            levelSpeedPerLevel = builder
                    .comment("Movement speed multiplier per level, up to levelSpeedCap.")
                    .defineInRange("levelSpeedPerLevel", 0.001, 0.0, 1.0);

            // At 0.001 per level, the default 0.25 speed cap is reached at level 250.
            levelSpeedCap = builder.defineInRange("levelSpeedCap", 0.25, 0.0, 5.0);

            showMobLevels = builder
                    .comment("Show the level next to the mob's name when looking at it.")
                    .define("showMobLevels", true);

            alwaysShowMobLevels = builder
                    .comment("Show the level above every leveled mob, not only the one under the crosshair.")
                    .define("alwaysShowMobLevels", false);

            // Closes [levelBonuses] before the player-selection keys start their own table.
            builder.pop();

            builder.comment("Whose level to use").push("players");

            // Chooses among the players admitted by searchRadius. When only one player is found,
            // NEAREST, HIGHEST and AVERAGE all give that player's level.
            playerSelection = builder
                    .comment("Which player's PlayerEx level drives a spawn when several players are online.",
                            "NEAREST = the closest player to the mob. HIGHEST = the strongest player found.",
                            "AVERAGE = mean level of all players found. Irrelevant in single player.")
                    .defineEnum("playerSelection", PlayerSelection.NEAREST);

            // -1 is both the lower bound and a sentinel for the whole dimension, not a distance.
            // Any other value is a radius in blocks.
            searchRadius = builder
                    .comment("Only players within this many blocks of the spawning mob are considered.",
                            "-1 = every player in the same dimension.")
                    .defineInRange("searchRadius", -1.0, -1.0, 100000.0);

            fallbackToDistance = builder
                    .comment("What to do when no player is found (mob summoned by a command block in an",
                            "empty dimension, for example). true = leave the mob to Auto Leveling, which",
                            "will use its usual distance-from-spawn formula. false = treat the player",
                            "level as 0, so the mob gets the base level.")
                    .define("fallbackToDistance", true);

            tamedMobs = builder
                    .comment("Tamed mobs (pets, horses, Ice and Fire dragons - anything with an owner).",
                            "FOLLOW_OWNER = their level follows their owner's PlayerEx level, even when",
                            "the owner is far away; if the owner is offline the pet keeps its level.",
                            "KEEP = never touched by this mod, they keep whatever level they have.",
                            "AS_WILD = treated like any other mob (nearest player).")
                    .defineEnum("tamedMobs", TamedPolicy.FOLLOW_OWNER);

            builder.pop();

            builder.comment("Dangerous places").push("structures");
            // Entries are validated by ConfigLists.isValidStructureBonus. With the defaults, a mob
            // inside both a fortress and a mineshaft gets +3, the highest match, not the sum of 4.
            structureBonuses = builder
                    .comment("Extra levels for mobs that spawn inside a structure, as \"structure_id=levels\".",
                            "The highest matching bonus applies. The bonus is rolled into the mob's personal",
                            "extra at spawn, so it survives live re-levelling. Structure ids are the ones",
                            "used by /locate, mod structures work too. Note: vanilla dungeons are not",
                            "structures, they cannot be detected.")
                    .defineList("structureBonuses", defaultStructureBonuses(), ConfigLists::isValidStructureBonus);
            builder.pop();

            builder.comment("Elite mobs").push("elite");

            // Rolled per hostile spawn. At 0.05 that is about one elite in 20 spawns.
            eliteChance = builder
                    .comment("Chance (0..1) for a hostile mob to spawn as an elite: extra levels, random",
                            "affixes and a name prefix. Auto Leveling already scales loot and experience",
                            "with level, and elites drop more on top. 0 disables elites.")
                    .defineInRange("eliteChance", 0.05, 0.0, 1.0);

            eliteBonusLevels = builder
                    .comment("Extra levels an elite gets on top of the normal result.")
                    .defineInRange("eliteBonusLevels", 3, 0, 1000);

            // The upper bound AFFIX_COUNT equals the 13 affixes named in this help text. Min and
            // max are range-checked separately, and nothing here keeps min at or below max.
            eliteAffixesMin = builder
                    .comment("How many affixes an elite rolls (min..max). Affixes: swift, armored,",
                            "regenerating, fiery, venomous, thorny, vampiric, teleporting, frosty,",
                            "explosive, summoner, thunderous, shielded. 0..0 = levels only.")
                    .defineInRange("eliteAffixesMin", 1, 0, AFFIX_COUNT);

            // Shares the help text of eliteAffixesMin. With the defaults, an elite gets 1 or 2
            // affixes.
            eliteAffixesMax = builder.defineInRange("eliteAffixesMax", 2, 0, AFFIX_COUNT);

            eliteGlowing = builder
                    .comment("Give elites the glowing outline so they stand out (visible through walls).")
                    .define("eliteGlowing", false);

            eliteExperienceMultiplier = builder
                    .comment("Experience dropped by an elite is multiplied by this (applied after Auto Leveling's bonus).")
                    .defineInRange("eliteExperienceMultiplier", 2.0, 0.0, 100.0);

            eliteLootTable = builder
                    .comment("Extra loot table rolled when an elite dies, on top of its normal drops.",
                            "The bundled default is levelsyncedthreat:elite; override it with a datapack",
                            "or point this at any other table. Empty string disables the extra drop.")
                    .define("eliteLootTable", "levelsyncedthreat:elite");

            // Independent of the next flag. Elite, champion and king tier loot follows this one,
            // while the Treasury Key rule for bosses follows bossLootRequiresPlayerKill.
            eliteLootRequiresPlayerKill = builder
                    .comment("Only roll the extra loot when a player got the kill (stops mob farms). Applies to all tiers.")
                    .define("eliteLootRequiresPlayerKill", true);

            bossLootRequiresPlayerKill = builder
                    .comment("Same rule for kings, legends and Gilgamesh. Off by default: a king is a rare event, not a",
                            "farm, so its Treasury Key is packed even if it died to /kill, fall, lava or another mob.")
                    .define("bossLootRequiresPlayerKill", false);

            // Per their help texts, champions and kings use this list too. summonsKingTypes
            // ignores it for a deliberate summons.
            eliteExcluded = builder
                    .comment("Mobs that never become elite, champion or king, by id or \"modid:*\".",
                            "Bosses and huge mobs from other mods belong here, e.g. \"iceandfire:*\".")
                    .defineList("eliteExcluded", new ArrayList<>(), ConfigLists::isValidEntityPattern);

            builder.pop();

            builder.comment("Affix strength. Everything here scales with the mob, so it stays relevant at any level.")
                    .push("affixes");

            // Capped at 0.95, so an armored mob always takes at least 5% of incoming damage.
            armoredDamageReduction = builder
                    .comment("Armored: share (0..1) of incoming damage ignored. Also grants knockback resistance.")
                    .defineInRange("armoredDamageReduction", 0.25, 0.0, 0.95);

            // At 1.5% per second, an elite that is not hit refills from empty in about 67 seconds
            // (100 / 1.5), less the pause set by regenPauseSeconds after each hit.
            regenPercentPerSecond = builder
                    .comment("Regenerating: percent of max health healed every second, even in combat.")
                    .defineInRange("regenPercentPerSecond", 1.5, 0.0, 100.0);

            // With kingHealthMultiplier 8, 0.25% of a king's max health equals 2% of what that max
            // would be without the multiplier, close to the elite rate of 1.5%.
            bossRegenPercentPerSecond = builder
                    .comment("Regenerating on kings, legends and Gilgamesh: percent of max health healed every second.",
                            "Bosses have x8..x20 health, so the elite rate would out-heal any weapon.")
                    .defineInRange("bossRegenPercentPerSecond", 0.25, 0.0, 100.0);

            // 0 removes the pause, so healing continues straight after a hit.
            regenPauseSeconds = builder
                    .comment("Regenerating: no healing for this many seconds after the mob was hit by a player or mob.")
                    .defineInRange("regenPauseSeconds", 4, 0, 600);

            // The range goes up to 10, past the 0..1 that the help text names, so a value of 2.0
            // reflects twice the damage taken.
            thornsShare = builder
                    .comment("Thorny: share (0..1) of melee damage taken that is reflected to the attacker.")
                    .defineInRange("thornsShare", 0.25, 0.0, 10.0);

            // Like thornsShare, this is allowed up to 10, so values above 1 heal more than the
            // damage dealt.
            vampiricShare = builder
                    .comment("Vampiric: share (0..1) of damage dealt that is healed.")
                    .defineInRange("vampiricShare", 0.33, 0.0, 10.0);

            thunderChance = builder
                    .comment("Thunderous: chance (0..1) per hit to call lightning on the target (+5 damage, sets on fire).")
                    .defineInRange("thunderChance", 0.25, 0.0, 1.0);

            explosivePower = builder
                    .comment("Explosive: explosion power on death (TNT is 4). Never destroys blocks.")
                    .defineInRange("explosivePower", 2.5, 0.0, 20.0);

            // Each wave brings two minions per the help text, so with the defaults the cap of 6 is
            // reached after three waves at 0, 20 and 40 seconds.
            summonerCooldownSeconds = builder
                    .comment("Summoner: seconds between waves of two ordinary mobs of its kind while it has a target.")
                    .defineInRange("summonerCooldownSeconds", 20, 1, 3600);

            summonerMaxMinions = builder
                    .comment("Summoner: stops summoning while this many of its minions are alive nearby.")
                    .defineInRange("summonerMaxMinions", 6, 1, 64);

            // The lower bound of 1 allows at most one blink per second.
            teleportCooldownSeconds = builder
                    .comment("Teleporting: seconds between blinks to a target that is more than 5 blocks away.")
                    .defineInRange("teleportCooldownSeconds", 3, 1, 3600);

            builder.pop();

            builder.comment("Champion mobs: a rare tier above elites").push("champion");

            // 0.004 is exactly 1/250, the basis of the help text's estimate.
            championChance = builder
                    .comment("Chance (0..1) for a hostile mob to spawn as a champion. Champions are elites",
                            "with more affixes, knockback immunity and real multipliers on health and damage",
                            "on top of their level, so they stay dangerous at any level. Same exclusions as",
                            "elites (eliteExcluded). 0 disables champions. 0.004 is roughly one in 250.")
                    .defineInRange("championChance", 0.004, 0.0, 1.0);

            // With the defaults, a champion gets the elite's 3 levels plus 10, which is 13 levels
            // above the normal result.
            championBonusLevels = builder
                    .comment("Extra levels for a champion, added on top of the elite bonus.")
                    .defineInRange("championBonusLevels", 10, 0, 1000);

            // A fixed count, unlike the elite's min..max pair, and also bounded by AFFIX_COUNT.
            championAffixes = builder
                    .comment("How many affixes a champion always gets.")
                    .defineInRange("championAffixes", 3, 0, AFFIX_COUNT);

            // The lower bound of 1.0 stops the multiplier from weakening a champion. Example: a
            // mob with 40 max health after level bonuses ends at 120.
            championHealthMultiplier = builder
                    .comment("Max health multiplier applied after all level bonuses.")
                    .defineInRange("championHealthMultiplier", 3.0, 1.0, 100.0);

            championDamageMultiplier = builder
                    .comment("Attack damage multiplier applied after all level bonuses.")
                    .defineInRange("championDamageMultiplier", 2.0, 1.0, 100.0);

            championGlowing = builder
                    .comment("Champions glow so they can be spotted through walls.")
                    .define("championGlowing", true);

            championBossBar = builder
                    .comment("Show a boss health bar to players within 48 blocks of a champion or king.")
                    .define("championBossBar", true);

            championAnnounce = builder
                    .comment("Warn players within 64 blocks in chat when a champion spawns.")
                    .define("championAnnounce", true);

            championExperienceMultiplier = builder
                    .comment("Experience dropped by a champion is multiplied by this (instead of the elite multiplier).")
                    .defineInRange("championExperienceMultiplier", 5.0, 0.0, 100.0);

            championLootTable = builder
                    .comment("Extra loot table rolled when a champion dies (instead of the elite table).",
                            "The bundled default is levelsyncedthreat:champion. Empty string disables it.")
                    .define("championLootTable", "levelsyncedthreat:champion");

            builder.pop();

            builder.comment("King mobs: the final tier, a boss fight").push("king");

            // 0.0005 is exactly 1/2000. Per their help texts, a king roll is also gated by
            // kingMinPlayerLevel and maxWildKingsPerDimension.
            kingChance = builder
                    .comment("Chance (0..1) for a hostile mob to spawn as a king. Kings never despawn, bring",
                            "an elite retinue, enrage at low health and cap the damage of a single hit.",
                            "Same exclusions as elites (eliteExcluded). 0 disables kings.",
                            "0.0005 is roughly one in 2000 hostile spawns.")
                    .defineInRange("kingChance", 0.0005, 0.0, 1.0);

            kingMinPlayerLevel = builder
                    .comment("Kings only spawn once the player level used for the spawn is at least this.")
                    .defineInRange("kingMinPlayerLevel", 20, 0, 100000);

            // With the defaults, a king gets the elite's 3 levels plus 25, which is 28 extra
            // levels.
            kingBonusLevels = builder
                    .comment("Extra levels for a king, added on top of the elite bonus.")
                    .defineInRange("kingBonusLevels", 25, 0, 1000);

            kingAffixes = builder
                    .comment("How many affixes a king always gets.")
                    .defineInRange("kingAffixes", 5, 0, AFFIX_COUNT);

            // Follows the same after-bonus rule as the champion multipliers, but with a ceiling of
            // 1000.
            kingHealthMultiplier = builder
                    .comment("Max health multiplier applied after all level bonuses.")
                    .defineInRange("kingHealthMultiplier", 8.0, 1.0, 1000.0);

            kingDamageMultiplier = builder
                    .comment("Attack damage multiplier applied after all level bonuses.")
                    .defineInRange("kingDamageMultiplier", 3.0, 1.0, 1000.0);

            // With the default of 4, a king brings 4 elites on spawn and 2 more when it enrages.
            kingRetinue = builder
                    .comment("Elite mobs of the king's own kind summoned around it on spawn.",
                            "Half as many again are summoned when the king enrages. 0 = no retinue.")
                    .defineInRange("kingRetinue", 4, 0, 32);

            // The lower bound of 0.001 keeps the share above zero. At that value a king would need
            // at least 1000 hits.
            kingMaxDamagePerHit = builder
                    .comment("A single hit can never remove more than this share (0..1) of a king's max",
                            "health, so a king always takes at least 1/share hits to kill. 1.0 disables the cap.")
                    .defineInRange("kingMaxDamagePerHit", 0.1, 0.001, 1.0);

            // With the defaults, kingPhaseThreshold at 0.6 triggers before enrage at 0.3, so a
            // king changes shape first and enrages later in the same fight.
            kingEnrageThreshold = builder
                    .comment("Below this share of max health the king enrages: Strength II and Speed I for",
                            "the rest of the fight, plus the second retinue wave. 0 disables enrage.")
                    .defineInRange("kingEnrageThreshold", 0.3, 0.0, 1.0);

            kingAnnounce = builder
                    .comment("Announce a king's arrival (on-screen title and sound) and its death to every player in the dimension.")
                    .define("kingAnnounce", true);

            // Stored as a TitleStyle constant name. kingTitleScale and kingTitleSeconds below
            // matter only for OVERLAY.
            kingTitleStyle = builder
                    .comment("How the king / throne room announcement is shown on screen.",
                            "OVERLAY = the mod's own centered banner with kingTitleScale font size,",
                            "TITLE = big vanilla title, SUBTITLE = half-size vanilla, ACTIONBAR = line above the hotbar,",
                            "CHAT = chat message only. The chat line with coordinates is always sent.")
                    .defineEnum("kingTitleStyle", TitleStyle.OVERLAY);

            kingTitleScale = builder
                    .comment("OVERLAY: font size as a multiple of the normal chat font. 1.0 = chat size, 2.0 = vanilla subtitle size.")
                    .defineInRange("kingTitleScale", 1.5, 0.5, 4.0);

            kingTitleSeconds = builder
                    .comment("OVERLAY: how long the banner stays, in seconds (the last second fades out).")
                    .defineInRange("kingTitleSeconds", 4, 1, 60);

            kingExperienceMultiplier = builder
                    .comment("Experience dropped by a king is multiplied by this.")
                    .defineInRange("kingExperienceMultiplier", 15.0, 0.0, 1000.0);

            // An empty string selects the built-in hall. The legend and Gilgamesh keys below share
            // this help text.
            treasuryStructureKing = builder
                    .comment("Structure template used as the treasury room for kings / legendary kings / Gilgamesh. Empty = the built-in hall.",
                            "Any template id works: data/<namespace>/structures/<path>.nbt from this mod or a datapack, or a structure saved",
                            "with a Structure Block (it lands in the world's generated/<namespace>/structures/ folder; e.g. minecraft:my_vault).",
                            "The room is placed in the sky with its centre above the player, every chest inside is filled (lower rows first,",
                            "west to east) and the player arrives at the centre of the floor. Missing template = built-in hall.")
                    .define("treasuryStructureKing", "");
            treasuryStructureLegend = builder.define("treasuryStructureLegend", "");
            // Unlike the other two, Gilgamesh defaults to a template id under this mod's own
            // namespace.
            treasuryStructureGilgamesh = builder.define("treasuryStructureGilgamesh",
                    "levelsyncedthreat:treasury_gilgamesh");
            protectStructures = builder
                    .comment("Blocks of throne halls, treasuries and obelisks cannot be mined or blown up while the structure stands",
                            "(creative mode still can). Without this, a treasury could be dismantled for its gold before it is looted.")
                    .define("protectStructures", true);
            // 600 seconds is ten minutes. 0 is a sentinel for "no timeout", not an instant
            // teardown.
            treasuryAbandonSeconds = builder
                    .comment("A treasury with nobody inside for this many seconds is dismantled: whatever is still in its chests drops",
                            "where the key was used. 0 = treasuries wait forever until their chests are empty.")
                    .defineInRange("treasuryAbandonSeconds", 600, 0, 86400);

            kingLootTable = builder
                    .comment("Extra loot table rolled when a king dies. The bundled default is",
                            "levelsyncedthreat:king. Empty string disables it. eliteLootRequiresPlayerKill applies.")
                    .define("kingLootTable", "levelsyncedthreat:king");

            kingTrophies = builder
                    .comment("A slain king drops its head named after it, when the game has a head for its",
                            "kind (zombie, husk, drowned, skeleton, stray, wither skeleton, creeper).")
                    .define("kingTrophies", true);

            treasureFrom = builder
                    .comment("Pack the whole drop of these bosses into a single Treasury Key instead of scattering",
                            "it on the ground. The key cannot burn, explode or despawn; right click raises a",
                            "treasury with a double chest holding the loot. NONE, GILGAMESH, LEGENDS_AND_GILGAMESH or ALL_KINGS.")
                    .defineEnum("treasureFrom", TreasureFrom.ALL_KINGS);

            // Validated by ConfigLists.isValidEntityPattern, like the exclusion lists.
            summonsKingTypes = builder
                    .comment("Mob kinds the Royal Summons item can call a king of. One is picked at random.",
                            "Any living entity id works, exclusions are ignored for a deliberate summons.")
                    .defineList("summonsKingTypes", defaultSummonsTypes(), ConfigLists::isValidEntityPattern);

            kingPhaseThreshold = builder
                    .comment("Below this share of max health the king changes shape: loses one affix, gains two. 0 disables.")
                    .defineInRange("kingPhaseThreshold", 0.6, 0.0, 1.0);

            // At 0 no wild king can exist, so every wild king roll becomes a champion. Per the
            // help text, summoned kings and kings in halls are not counted.
            maxWildKingsPerDimension = builder
                    .comment("At most this many wild kings (not summoned, not in a hall) alive per dimension; further rolls become champions.")
                    .defineInRange("maxWildKingsPerDimension", 1, 0, 100);

            powerPlaces = builder
                    .comment("Place of power: an obelisk with a purple beam where a wild king appeared; moves to the spot where it died.")
                    .define("powerPlaces", true);

            kingWeaponChance = builder
                    .comment("Chance that an ordinary king is born with a named unbreakable weapon carrying 1-2 treasure enchantments.")
                    .defineInRange("kingWeaponChance", 0.3, 0.0, 1.0);

            retinueRoles = builder
                    .comment("First three retinue members get roles: banner bearer (heals the king), bodyguard (takes part of its damage), herald (announces it).")
                    .define("retinueRoles", true);

            // At 0.5% per second, the bearer alone restores 30% of the king's max health per
            // minute.
            bannerRegenPercent = builder
                    .comment("Banner bearer: percent of the king's max health healed every second while the bearer is alive within 24 blocks.")
                    .defineInRange("bannerRegenPercent", 0.5, 0.0, 100.0);

            // At 0.3, a 20-damage hit on the king sends 6 to a bodyguard standing within range.
            guardDamageShare = builder
                    .comment("Bodyguard: share (0..1) of damage to the king redirected to the bodyguard within 8 blocks.")
                    .defineInRange("guardDamageShare", 0.3, 0.0, 1.0);

            trialScrollChance = builder
                    .comment("Chance that a king's treasury holds a Royal Trial scroll.")
                    .defineInRange("trialScrollChance", 0.35, 0.0, 1.0);

            // Works in two stages with usurperChance: first this many kills in a row, then each
            // further king kill rolls that chance.
            usurperKills = builder
                    .comment("Usurper: kings slain in a row without dying, while wearing a crown, before a king may come for your throne.")
                    .defineInRange("usurperKills", 10, 1, 1000);

            usurperChance = builder
                    .comment("Usurper: chance after each further king kill that the next king comes to you with a double retinue.")
                    .defineInRange("usurperChance", 0.25, 0.0, 1.0);

            // 0 is a sentinel for "off". The largest allowed tether is 512 blocks.
            kingTetherRadius = builder
                    .comment("A king further than this many blocks from where it appeared teleports back and heals 5%. 0 disables.")
                    .defineInRange("kingTetherRadius", 48, 0, 512);

            kingDamageRanking = builder
                    .comment("Track damage per player on kings: post a ranking on death and drop the king's tier loot at the top dealer's feet.")
                    .define("kingDamageRanking", true);

            sealDrops = builder
                    .comment("Every king drops a Royal Seal (crown upgrades, Throne Key recipe).")
                    .define("sealDrops", true);

            throneKeyDropChance = builder
                    .comment("Chance (0..1) that a king outside a throne room drops a Throne Key.")
                    .defineInRange("throneKeyDropChance", 0.2, 0.0, 1.0);

            ambientSounds = builder
                    .comment("Sound cues: a growl when an elite spawns nearby, a heartbeat near champions, a hum near kings.")
                    .define("ambientSounds", true);

            builder.pop();

            builder.comment("King's Crown (Curios head slot)").push("crown");

            crownDropChance = builder
                    .comment("Chance (0..1) that a naturally spawned king drops the King's Crown.")
                    .defineInRange("crownDropChance", 0.15, 0.0, 1.0);

            crownDropFromSummoned = builder
                    .comment("A king called with the Royal Summons always drops the crown.")
                    .define("crownDropFromSummoned", true);

            crownDamagePerKing = builder
                    .comment("Legacy: damage bonus against elite-tier mobs per king slain while wearing the crown (0.01 = +1%).")
                    .defineInRange("crownDamagePerKing", 0.01, 0.0, 1.0);

            // With the defaults, the legacy bonus caps at 25 * 0.01 = +25%.
            crownMaxKings = builder
                    .comment("Legacy: kings counted at most, so the bonus caps at crownMaxKings * crownDamagePerKing.")
                    .defineInRange("crownMaxKings", 25, 0, 1000);

            // At 0.1, an elite-tier mob with 800 max health dies to any hit once it is at or below
            // 80.
            crownExecuteThreshold = builder
                    .comment("Execution: an elite-tier mob at or below this share of max health dies to any hit, ignoring the king's damage cap.")
                    .defineInRange("crownExecuteThreshold", 0.1, 0.0, 1.0);

            // With the defaults, champions are sensed within 128 blocks and kings within 256. The
            // minimum of 16 keeps both ranges well above zero.
            crownSenseRadius = builder
                    .comment("Sense: champions within this many blocks are announced with a direction; kings are pointed at within twice this.")
                    .defineInRange("crownSenseRadius", 128, 16, 1024);

            crownDisablesGrace = builder
                    .comment("Price: while the crown is worn the breather after death does not apply.")
                    .define("crownDisablesGrace", true);

            builder.pop();

            builder.comment("Enchantments (treasure-only, books drop from champions and kings)").push("enchantments");

            // At the default, level III gives +30%.
            kingslayerPerLevel = builder
                    .comment("Kingslayer: damage bonus against elite-tier mobs per level (0.10 = +10%).")
                    .defineInRange("kingslayerPerLevel", 0.10, 0.0, 10.0);

            // At the default, level II gives a 10% chance per hit.
            affixHunterChancePerLevel = builder
                    .comment("Affix Hunter: chance per hit and per level to suppress one random affix of the target.")
                    .defineInRange("affixHunterChancePerLevel", 0.05, 0.0, 1.0);

            affixHunterSeconds = builder
                    .comment("Affix Hunter: how long the suppressed affix stays off, in seconds.")
                    .defineInRange("affixHunterSeconds", 10, 1, 600);

            // At the default, level III heals 15% of max health for each elite-tier kill.
            reapingPerLevel = builder
                    .comment("Reaping: share of max health healed per level when an elite-tier mob is slain.")
                    .defineInRange("reapingPerLevel", 0.05, 0.0, 1.0);

            // Capped at 0.33 per level, so even a level III book stays below full immunity (0.99).
            // At the default, level III gives -24%.
            fortitudePerLevel = builder
                    .comment("Royal Fortitude: damage taken from champions and kings reduced per level (0.08 = -8%).")
                    .defineInRange("fortitudePerLevel", 0.08, 0.0, 0.33);

            riposteDamagePerLevel = builder
                    .comment("Riposte: damage bonus per level for a few seconds after an elite-tier mob hits you.")
                    .defineInRange("riposteDamagePerLevel", 0.10, 0.0, 10.0);

            riposteSeconds = builder
                    .comment("Riposte: duration of the bonus, in seconds.")
                    .defineInRange("riposteSeconds", 3, 1, 60);

            ravenousPerLevel = builder
                    .comment("Ravenous: chance per level that an elite-tier mob's tier loot is rolled a second time.")
                    .defineInRange("ravenousPerLevel", 0.10, 0.0, 1.0);

            // At level II with the defaults, up to 10 hits are counted (breachMaxStacksPerLevel 5
            // times 2).
            breachPerHit = builder
                    .comment("Breach: each hit on a king raises its per-hit damage cap by this share (0.01 = +1%).")
                    .defineInRange("breachPerHit", 0.01, 0.0, 1.0);

            breachMaxStacksPerLevel = builder
                    .comment("Breach: how many hits count, per enchantment level (5 = up to +5% per level).")
                    .defineInRange("breachMaxStacksPerLevel", 5, 1, 100);

            lastBreathCooldownSeconds = builder
                    .comment("Last Breath: seconds between saves at level I.")
                    .defineInRange("lastBreathCooldownSeconds", 300, 1, 86400);

            // With the defaults, level III waits 300 - 60 * 2 = 180 seconds between saves.
            lastBreathCooldownReductionPerLevel = builder
                    .comment("Last Breath: seconds taken off the cooldown per level above I.")
                    .defineInRange("lastBreathCooldownReductionPerLevel", 60, 0, 86400);

            // The lower bound of 1.0 keeps this from lowering chances. At 2.0, eliteChance 0.05
            // becomes 0.10 near the wearer.
            challengeChanceMultiplier = builder
                    .comment("Curse of Challenge: elite and champion chance multiplier near the wearer.")
                    .defineInRange("challengeChanceMultiplier", 2.0, 1.0, 100.0);

            challengeKingMinLevel = builder
                    .comment("Curse of Challenge: kings may spawn near the wearer from this player level instead of kingMinPlayerLevel.")
                    .defineInRange("challengeKingMinLevel", 10, 0, 100000);

            builder.pop();

            builder.comment("Legendary kings (data/levelsyncedthreat/legends/*.json) and Gilgamesh").push("legends");

            legendsEnabled = builder
                    .comment("Legendary kings can appear in place of an ordinary king when their conditions are met.")
                    .define("legendsEnabled", true);

            // -1 is both the lower bound and a sentinel for each legend's own respawn_days, not a
            // negative duration.
            legendRespawnDays = builder
                    .comment("Game days before a slain legend can return. -1 = use each legend's own respawn_days.")
                    .defineInRange("legendRespawnDays", 60, -1, 100000);

            legendChanceMultiplier = builder
                    .comment("Multiplier on every legend's own spawn chance.")
                    .defineInRange("legendChanceMultiplier", 1.0, 0.0, 100.0);

            // Works as a two-stage roll per the help text: 0.002 to check at all, then the
            // legend's own chance scaled by legendChanceMultiplier.
            legendSpawnChance = builder
                    .comment("Chance per hostile spawn to check whether a legend should appear here (then the legend's",
                            "own chance applies). Independent of kingChance. Set to 0 to allow legends only from commands.")
                    .defineInRange("legendSpawnChance", 0.002, 0.0, 1.0);

            // 0 is a sentinel for "never write off", not an immediate write-off.
            legendLostDays = builder
                    .comment("A legend or Gilgamesh recorded as alive but not seen in any loaded chunk for this many game",
                            "days is written off and may appear again. 0 = never write off.")
                    .defineInRange("legendLostDays", 5, 0, 100000);

            // 0 is a sentinel that keeps halls forever. The default of 120 seconds is much shorter
            // than the 600-second treasury timeout.
            arenaAbandonSeconds = builder
                    .comment("Throne hall or imperial hall with no player inside for this many seconds is dismantled:",
                            "its king, retinue and echoes vanish and the Throne Key or Imperial Summons drops where",
                            "it was used. 0 = halls stay forever.")
                    .defineInRange("arenaAbandonSeconds", 120, 0, 86400);

            gilgameshEntity = builder
                    .comment("Mob kind for Gilgamesh, King of Kings. Piglin brutes are made immune to zombification.")
                    .define("gilgameshEntity", "minecraft:piglin_brute");

            gilgameshScale = builder
                    .comment("Size of Gilgamesh via Pehkui, if that mod is installed. 1.0 = normal size.")
                    .defineInRange("gilgameshScale", 2.5, 0.5, 10.0);

            gilgameshHealthMultiplier = builder
                    .comment("Max health multiplier of Gilgamesh, applied after all level bonuses.")
                    .defineInRange("gilgameshHealthMultiplier", 20.0, 1.0, 1000.0);

            gilgameshDamageMultiplier = builder
                    .comment("Attack damage multiplier of Gilgamesh.")
                    .defineInRange("gilgameshDamageMultiplier", 4.0, 1.0, 1000.0);

            // With the defaults, Gilgamesh gets 3 + 10 + 50 = 63 extra levels, because per the
            // help text the elite and champion bonuses still apply.
            gilgameshBonusLevels = builder
                    .comment("Extra levels for Gilgamesh instead of kingBonusLevels (still on top of elite and champion bonuses).")
                    .defineInRange("gilgameshBonusLevels", 50, 0, 1000);

            // 0.05 means at least 20 hits, twice the 10 implied by the king default.
            gilgameshMaxDamagePerHit = builder
                    .comment("A single hit can never remove more than this share of Gilgamesh's max health.")
                    .defineInRange("gilgameshMaxDamagePerHit", 0.05, 0.001, 1.0);

            gilgameshRespawnDays = builder
                    .comment("Game days before Gilgamesh can be summoned again after being slain.")
                    .defineInRange("gilgameshRespawnDays", 60, 0, 100000);

            builder.pop();

            builder.comment("Revenge and heat").push("revenge");

            revengePromotion = builder
                    .comment("A mob that kills a player rises one tier: normal becomes elite, elite becomes",
                            "champion, champion becomes king (up to revengeMaxTier). It waits for you at",
                            "your death spot with a name and affixes.")
                    .define("revengePromotion", true);

            // MaxTier lists ELITE, CHAMPION, KING in the same order as the promotion ladder. The
            // default CHAMPION stops one step short of KING.
            revengeMaxTier = builder
                    .comment("Highest tier a revenge promotion can reach.")
                    .defineEnum("revengeMaxTier", MaxTier.CHAMPION);

            heatEnabled = builder
                    .comment("Heat: every leveled hostile mob you kill without dying raises the elite and",
                            "champion chance for spawns near you. Death resets it. Kings are not affected.")
                    .define("heatEnabled", true);

            // Example: 10 kills at 0.02 add 0.2 to the chance multiplier, until heatMaxMultiplier
            // stops it.
            heatPerKill = builder
                    .comment("How much each kill adds to the chance multiplier: 0.02 = +2% per kill (relative).")
                    .defineInRange("heatPerKill", 0.02, 0.0, 10.0);

            // The lower bound of 1.0 keeps the cap from sitting below an unchanged chance.
            heatMaxMultiplier = builder
                    .comment("The chance multiplier never exceeds this.")
                    .defineInRange("heatMaxMultiplier", 3.0, 1.0, 100.0);

            builder.pop();

            builder.comment("Live re-levelling of mobs that already exist").push("resync");

            liveResync = builder
                    .comment("Periodically re-level mobs around each player so they follow your level",
                            "as you grow, instead of keeping the level they spawned with.")
                    .define("liveResync", true);

            // The default of 200 ticks is ten seconds. The 20-tick minimum limits scans to once
            // per second per player.
            resyncIntervalTicks = builder
                    .comment("How often each player scans its surroundings, in ticks (20 = one second).")
                    .defineInRange("resyncIntervalTicks", 200, 20, 72000);

            resyncRadius = builder
                    .comment("Scan radius around the player, in blocks. Also the default radius of /lst relevel.")
                    .defineInRange("resyncRadius", 64, 8, 512);

            adoptForeignMobs = builder
                    .comment("Also re-level mobs that were levelled by Auto Leveling itself before this mod",
                            "was installed (their old distance-based level is replaced on first resync).")
                    .define("adoptForeignMobs", true);

            resyncKings = builder
                    .comment("Also re-level kings, legends and Gilgamesh. Off by default: a boss keeps the level",
                            "it appeared with, so dying to it (and the breather after) does not weaken it and its loot.")
                    .define("resyncKings", false);

            resyncExcluded = builder
                    .comment("Mobs that keep whatever level they spawned with and are never re-levelled,",
                            "by id or \"modid:*\". Use it for long-lived mobs whose level should not swing",
                            "with yours, e.g. \"iceandfire:*\" for dragons. Mobs on Auto Leveling's own",
                            "blacklist are skipped automatically.")
                    .defineList("resyncExcluded", new ArrayList<>(), ConfigLists::isValidEntityPattern);

            builder.pop();

            builder.comment("Breather after death").push("grace");

            // 0 is a sentinel for "off". The upper bound of 1440 minutes is one day.
            graceMinutes = builder
                    .comment("For this many minutes after a death the player counts as weaker for spawns",
                            "and re-levelling (see graceMultiplier), so you are not chain-killed by mobs",
                            "that are still tuned to your full strength. 0 disables the grace period.")
                    .defineInRange("graceMinutes", 5, 0, 1440);

            // Example: at 0.5, a level-40 player counts as level 20 while the grace lasts. 1.0
            // leaves the level unchanged, and 0.0 counts it as 0.
            graceMultiplier = builder
                    .comment("Your PlayerEx level is multiplied by this while the grace period lasts.")
                    .defineInRange("graceMultiplier", 0.5, 0.0, 1.0);

            builder.pop();

            // The section name matters: migrateFile matches the literal [skills] header to insert
            // configRevision, and all eight keys it resets are defined inside this section.
            builder.comment("Character skills: 30 categories in 4 tabs, points from vanilla experience").push("skills");

            skillsEnabled = builder
                    .comment("Master switch for the skill system (levels, points, effects, Soul Fragments).")
                    .define("skillsEnabled", true);

            playerLevelSource = builder
                    .comment("Whose level drives mob levels: SKILLS = this mod's character level,",
                            "PLAYEREX = kept for old configs; behaves like SKILLS.")
                    .defineEnum("playerLevelSource", LevelSource.SKILLS);

            migrateFromPlayerEx = builder
                    .comment("On a player's first login with this version, copy their PlayerEx level into skill levels and points (if PlayerEx is installed).")
                    .define("migrateFromPlayerEx", true);

            // With the defaults (base 6, step 0, quad 1.9), going from level 10 to 11 costs 6 + 0
            // + 1.9 * 100 = 196 points, and level 0 to 1 costs 6. The minimum of 1 means even the
            // first level needs some experience.
            skillXpBase = builder
                    .comment("Experience points needed to go from level n to n+1 = skillXpBase + skillXpStep * n + skillXpQuad * n^2.",
                            "Defaults copy PlayerEx (3 + n^2 of the 50% share it took): 6 + 1.9 * n^2.")
                    .defineInRange("skillXpBase", 6, 1, 1_000_000);

            // Has no help text of its own. Like skillXpQuad below, it is a term of the formula
            // described for skillXpBase.
            skillXpStep = builder.defineInRange("skillXpStep", 0, 0, 1_000_000);

            skillXpQuad = builder.defineInRange("skillXpQuad", 1.90, 0.0, 1_000_000.0);

            threatFromSpentPoints = builder
                    .comment("Mob levels follow the points you have actually invested (each spent point = one level of threat)",
                            "instead of the raw character level, so unspent points do not make the world harder.")
                    .define("threatFromSpentPoints", true);

            // At 10%, a level-25 mob gives 1 + 0.10 * 25 = 3.5 times the experience. This is one
            // of the keys migrateFile resets, where it writes the text 10.0.
            xpPerMobLevelPercent = builder
                    .comment("Extra experience per level of the slain mob, percent. 10 = a level-100 mob gives eleven times the experience (Auto Leveling default).")
                    .defineInRange("xpPerMobLevelPercent", 10.0, 0.0, 100.0);

            // One help text covers the four bossPoints keys, in the order king, legend, Gilgamesh,
            // trial.
            bossPointsKing = builder
                    .comment("Skill points granted for slaying a king / a legendary king / Gilgamesh / passing a Royal Trial for the first time.")
                    .defineInRange("bossPointsKing", 1, 0, 100);
            bossPointsLegend = builder.defineInRange("bossPointsLegend", 3, 0, 100);
            bossPointsGilgamesh = builder.defineInRange("bossPointsGilgamesh", 5, 0, 100);
            bossPointsTrial = builder.defineInRange("bossPointsTrial", 1, 0, 100);
            // With the defaults, five prestiges at 3% each add up to 15% on per-point values.
            prestigeLevel = builder
                    .comment("Prestige: from this character level you may reset to level 0 for a permanent bonus to every per-point value.")
                    .defineInRange("prestigeLevel", 200, 1, 100000);
            prestigeMax = builder.defineInRange("prestigeMax", 5, 0, 100);
            prestigeBonusPercent = builder.comment("Bonus to per-point values per prestige, percent.")
                    .defineInRange("prestigeBonusPercent", 3.0, 0.0, 100.0);
            restedMinutes = builder.comment("Rested: after sleeping in a bed, experience is boosted for this many minutes.")
                    .defineInRange("restedMinutes", 10, 0, 1440);
            restedBonusPercent = builder.defineInRange("restedBonusPercent", 50.0, 0.0, 1000.0);
            loadoutFreeDaily = builder
                    .comment("Switching to a saved loadout is free once per game day; otherwise it costs an Oblivion Scroll.")
                    .define("loadoutFreeDaily", true);
            synergiesEnabled = builder
                    .comment("Two categories at tier VIII together grant a synergy perk (see the guide book).")
                    .define("synergiesEnabled", true);
            siegeEnabled = builder
                    .comment("Siege: every few game days a king with a full retinue marches on your bed at night; it leaves at dawn.")
                    .define("siegeEnabled", true);
            siegeIntervalDays = builder.comment("Game days between sieges for one player.")
                    .defineInRange("siegeIntervalDays", 3, 1, 1000);
            siegeChance = builder.comment("Chance that a siege happens on a night when the interval has passed.")
                    .defineInRange("siegeChance", 0.5, 0.0, 1.0);
            siegeWarningSeconds = builder.defineInRange("siegeWarningSeconds", 60, 5, 600);
            // kingLandsBonusLevels and kingLandsEliteMultiplier below share this help text. A
            // radius of 0 is allowed.
            kingLandsRadius = builder
                    .comment("King's lands: while a wild king lives, mobs spawning within this radius of its obelisk get bonus levels and more elites.")
                    .defineInRange("kingLandsRadius", 64, 0, 512);
            kingLandsBonusLevels = builder.defineInRange("kingLandsBonusLevels", 10, 0, 1000);
            kingLandsEliteMultiplier = builder.defineInRange("kingLandsEliteMultiplier", 2.0, 1.0, 100.0);
            // Together with altarKillsForHeart this forms a two-step chain: with the defaults, 10
            // kills make an essence and 30 more turn it into a heart, 40 kills from one cluster in
            // total.
            altarKillsForEssence = builder
                    .comment("Soul Altar: hostile kills by a player within 8 blocks to turn a Soul Cluster into an Elite Essence.")
                    .defineInRange("altarKillsForEssence", 10, 1, 10000);
            altarKillsForHeart = builder.comment("Soul Altar: kills to turn an Elite Essence into a Champion Heart.")
                    .defineInRange("altarKillsForHeart", 30, 1, 10000);
            eliteEssenceChance = builder
                    .comment("Chance that an elite slain by a player drops an Elite Essence (tier IV resource).")
                    .defineInRange("eliteEssenceChance", 0.25, 0.0, 1.0);
            championHeartChance = builder
                    .comment("Chance that a champion slain by a player drops a Champion Heart (tier V resource). Kings always drop one.")
                    .defineInRange("championHeartChance", 0.5, 0.0, 1.0);
            levelInName = builder
                    .comment("Prefix player names with their character level: [171] Name, in chat, tab list and above the head.")
                    .define("levelInName", true);
            skillsHud = builder.comment("Show character level, progress and free points above the vanilla experience bar.")
                    .define("skillsHud", true);
            skillsHudScale = builder.defineInRange("skillsHudScale", 1.0, 0.5, 3.0);
            skillsHudOffset = builder.comment("Vertical offset of the HUD in pixels (negative = higher).")
                    .defineInRange("skillsHudOffset", 0, -300, 300);

            // Each threshold is range-checked on its own, with no ordering check between them, so
            // keeping them ascending is up to the file. The defaults rise 3, 7, 12, 20, 30, 45,
            // 65, 100.
            skillTier1Points = builder.comment("Points invested in a category required for tier 1 / 2 / 3.")
                    .defineInRange("skillTier1Points", 3, 1, 1000);
            skillTier2Points = builder.defineInRange("skillTier2Points", 7, 1, 1000);
            skillTier3Points = builder.defineInRange("skillTier3Points", 12, 1, 1000);
            skillTier4Points = builder.defineInRange("skillTier4Points", 20, 1, 1000);
            skillTier5Points = builder.defineInRange("skillTier5Points", 30, 1, 1000);
            skillTier6Points = builder.defineInRange("skillTier6Points", 45, 1, 1000);
            skillTier7Points = builder.defineInRange("skillTier7Points", 65, 1, 1000);
            skillTier8Points = builder.defineInRange("skillTier8Points", 100, 1, 1000);
            // The default of 100 equals skillTier8Points. A lower cap would leave a category
            // unable to hold the points that tier 8 requires.
            skillMaxPointsPerCategory = builder
                    .comment("Points a single category can hold; every point keeps adding its per-point value.")
                    .defineInRange("skillMaxPointsPerCategory", 100, 1, 10000);
            // migrateFile reads this key as raw text with its own pattern, so the line must keep
            // the plain form of a name, "=" and a run of digits.
            configRevision = builder
                    .comment("Internal. Revision of the built-in defaults this file was last synced with. When a new version of the mod",
                            "ships new defaults for skillPointValues, skillTier3Items..skillTier8Items or xpPerMobLevelPercent and this",
                            "number is older, those keys are reset to the new defaults (a backup of the old file is kept next to it).",
                            "Set it to 9999 to keep your own values forever.")
                    .defineInRange("configRevision", CONFIG_REVISION, 0, Integer.MAX_VALUE);

            // The default list has one "id=value" entry per skill category. The validator checks
            // only that each element is a String.
            skillPointValues = builder
                    .comment("Value gained per invested point, \"category=value\", core stats matched to PlayerEx: vitality (health, flat; also +1% knockback",
                            "resistance and +0.02 regen/s per point), might (melee damage, flat), agility (% of base speed; also +0.1 attack speed),",
                            "fortune (luck), resilience (armor, half as toughness), sharpshooter (ranged damage, flat), precision (% crit chance; +5% crit damage),",
                            "bloodthirst (lifesteal %). Others, percent unless noted:",
                            "bloodthirst (lifesteal %), might (damage %), arcane (mana discount %), agility (speed %), fortune (luck, units),",
                            "resilience (armor units, half as toughness), vigor (slower hunger %), spirit (experience %),",
                            "momentum_shift, bloodscent, berserker, sharpshooter (damage bonus %), second_skin (fall cut %),",
                            "iron_lungs (air saved %), steady_hands (draw speed %), nightborn (night damage %), scavenger, artisan,",
                            "harvester, beastmaster, merchant (chance / discount %), stealth (ignore %), elementalist (resist %),",
                            "momentum (% per hit per point), wardens_instinct (blocks), immovable (knockback %), alchemy (duration %),",
                            "guardian (shield points), pathfinder (swim %), chronicler (cooldown %).")
                    .defineList("skillPointValues", defaultPointValues(), o -> o instanceof String);

            // Fragment costs may be 0, unlike the tier point thresholds, which start at 1.
            skillTier1Fragments = builder.comment("Soul Fragments consumed to unlock tier 1 / 2.")
                    .defineInRange("skillTier1Fragments", 4, 0, 640);
            skillTier2Fragments = builder.defineInRange("skillTier2Fragments", 8, 0, 640);

            // "*" is the catch-all category. This is one of the six tier item lists that
            // migrateFile resets to these same defaults.
            skillTier3Items = builder
                    .comment("Item consumed to unlock tier 3, per category: \"category=modid:item*count\". Defaults use this mod's own chain:",
                            "III Soul Cluster, IV Elite Essence x2, V Champion Heart, VI Royal Seal, VII Regalia, VIII Gilgamesh's Tear.",
                            "\"*\" is the default for categories not listed. Unknown items fall back to 16 Soul Fragments.")
                    .defineList("skillTier3Items", defaultTier3Items(), o -> o instanceof String);
            skillTier4Items = builder.comment("Item consumed to unlock tier 4, same format as skillTier3Items.")
                    .defineList("skillTier4Items", defaultTier4Items(), o -> o instanceof String);
            // This literal has to match the tier 5 entry in migrateFile's values map. The same
            // holds for the tier 7 and 8 literals below.
            skillTier5Items = builder.comment("Item consumed to unlock tier 5, same format.")
                    .defineList("skillTier5Items", java.util.Arrays.asList("*=levelsyncedthreat:champion_heart*1"), o -> o instanceof String);
            skillTier6Items = builder.comment("Item consumed to unlock tier 6, same format.")
                    .defineList("skillTier6Items", defaultTier6Items(), o -> o instanceof String);
            skillTier7Items = builder.comment("Item consumed to unlock tier 7, same format.")
                    .defineList("skillTier7Items", java.util.Arrays.asList("*=levelsyncedthreat:regalia*1"), o -> o instanceof String);
            skillTier8Items = builder.comment("Item consumed to unlock tier 8, same format (any legend's regalia by default).")
                    .defineList("skillTier8Items", java.util.Arrays.asList("*=levelsyncedthreat:gilgamesh_tear*1"), o -> o instanceof String);

            spawnerElites = builder
                    .comment("Let mobs from spawners become elites, champions or kings.")
                    .define("spawnerElites", false);

            // At 0.25, a spawner mob's experience is quartered.
            spawnerXpMultiplier = builder
                    .comment("Experience dropped by mobs that came from a spawner is multiplied by this.")
                    .defineInRange("spawnerXpMultiplier", 0.25, 0.0, 10.0);

            soulFragmentsFromSpawners = builder
                    .comment("Whether spawner mobs can drop Soul Fragments.")
                    .define("soulFragmentsFromSpawners", false);

            // Chance = 0.05 + 0.002 * mob level, capped by soulFragmentMaxChance. A level-50 mob
            // gives 0.15, and the 0.5 cap is reached at level 225.
            soulFragmentChance = builder
                    .comment("Base chance that a hostile mob killed by a player drops a Soul Fragment.")
                    .defineInRange("soulFragmentChance", 0.05, 0.0, 1.0);

            soulFragmentPerLevel = builder
                    .comment("Added chance per mob level (Auto Leveling).")
                    .defineInRange("soulFragmentPerLevel", 0.002, 0.0, 1.0);

            soulFragmentMaxChance = builder.defineInRange("soulFragmentMaxChance", 0.5, 0.0, 1.0);

            // Entries are substrings, so "ice" matches any damage source id that contains those
            // three letters.
            elementalDamageIds = builder
                    .comment("Elementalist: damage source ids (substrings) treated as elemental besides fire and lightning.")
                    .defineList("elementalDamageIds", java.util.Arrays.asList("cold", "freeze", "frost", "hypothermia", "ice"),
                            o -> o instanceof String);

            // An entry without "*count", such as minecraft:name_tag, still passes, because the
            // validator checks only the String type.
            merchantBonusGoods = builder
                    .comment("Merchant III: pool of bonus goods a villager may offer for emeralds, \"modid:item*count\".")
                    .defineList("merchantBonusGoods", java.util.Arrays.asList(
                            "minecraft:golden_apple*2",
                            "minecraft:experience_bottle*8",
                            "minecraft:diamond*2",
                            "minecraft:ender_pearl*4",
                            "minecraft:name_tag",
                            "minecraft:saddle",
                            "levelsyncedthreat:soul_fragment*3"
                    ), o -> o instanceof String);

            builder.pop();

            builder.comment("Messages and debugging").push("misc");

            announceLevelUp = builder
                    .comment("Tell the player in chat which mob level new spawns get whenever their PlayerEx level rises.")
                    .define("announceLevelUp", true);

            logAssignedLevels = builder
                    .comment("Print every assigned level to the log (mob, position, player level used,",
                            "resulting mob level). Handy while tuning the curve, noisy afterwards.")
                    .define("logAssignedLevels", false);

            // Closes [misc], the last section, so the builder is back at the top level when
            // configure builds the spec.
            builder.pop();
        }

        /**
         * A fixed-size list from Arrays.asList, used only as the structureBonuses default.
         */
        private static List<String> defaultStructureBonuses() {
            return java.util.Arrays.asList(
                    "minecraft:mineshaft=1",
                    "minecraft:pillager_outpost=1",
                    "minecraft:monument=2",
                    "minecraft:stronghold=3",
                    "minecraft:fortress=3",
                    "minecraft:mansion=3",
                    "minecraft:bastion_remnant=4",
                    "minecraft:end_city=4"
            );
        }

        /**
         * Builds one "id=value" string per category, in SkillCategory.ALL order, using string
         * concatenation. Both the skillPointValues default and migrateFile use it, so they produce
         * the same text.
         */
        private static List<String> defaultPointValues() {
            List<String> list = new ArrayList<>();
            for (com.prirenia.levelsyncedthreat.skills.SkillCategory category : com.prirenia.levelsyncedthreat.skills.SkillCategory.ALL) {
                list.add(category.id + "=" + category.defaultPerPoint);
            }
            return list;
        }

        /**
         * Returns a fresh single-entry list. migrateFile uses it too, so migrated and newly
         * generated files agree.
         */
        private static List<String> defaultTier6Items() {
            return new ArrayList<>(java.util.Arrays.asList("*=levelsyncedthreat:royal_seal*1"));
        }

        /**
         * A fresh single-entry list shared by the tier 4 default and migrateFile.
         */
        private static List<String> defaultTier4Items() {
            return new ArrayList<>(java.util.Arrays.asList("*=levelsyncedthreat:elite_essence*2"));
        }

        /**
         * A fresh single-entry list shared by the tier 3 default and migrateFile.
         */
        private static List<String> defaultTier3Items() {
            return new ArrayList<>(java.util.Arrays.asList("*=levelsyncedthreat:soul_cluster*1"));
        }

        /**
         * Twelve vanilla entity ids used as the summonsKingTypes default.
         */
        private static List<String> defaultSummonsTypes() {
            return java.util.Arrays.asList(
                    "minecraft:zombie",
                    "minecraft:husk",
                    "minecraft:skeleton",
                    "minecraft:stray",
                    "minecraft:wither_skeleton",
                    "minecraft:zombified_piglin",
                    "minecraft:piglin_brute",
                    "minecraft:vindicator",
                    "minecraft:pillager",
                    "minecraft:ravager",
                    "minecraft:spider",
                    "minecraft:blaze"
            );
        }
    }
}
