/*
 * Turns the config's string lists into cached maps and sets, each parsed on first use and rebuilt
 * after invalidate clears the caches. All cache-building lookups hold the class lock, so a cache
 * is never read half-built. Entries of the form key=value are split at the first '='. Dimension
 * and weight lookups fall back from an exact id to a wildcard to a default. The two isValid
 * methods check single entries in the same formats.
 */
package com.prirenia.levelsyncedthreat;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

/**
 * Parsed views of the string-list config entries, built lazily and dropped by {@link #invalidate()}.
 * Malformed entries are skipped rather than failing.
 */
final class ConfigLists {

    private static Map<ResourceLocation, Integer> structureBonuses;

    private static Set<String> eliteExcluded;
    private static Set<String> resyncExcluded;
    private static Map<String, MobLevels.Settings> dimensionSettings;
    private static Map<String, Double> threatWeights;

    private ConfigLists() {
    }

    /**
     * Clearing to null forces the next lookup to reparse from the current config values.
     */
    static synchronized void invalidate() {
        structureBonuses = null;
        eliteExcluded = null;
        resyncExcluded = null;
        dimensionSettings = null;
        threatWeights = null;
    }

    /**
     * The settings a dimension runs by: its exact id, then "*", then {@link MobLevels#DEFAULT}.
     */
    static synchronized MobLevels.Settings dimensionSettings(ResourceLocation dimension) {
        if (dimensionSettings == null) {
            Map<String, MobLevels.Settings> parsed = new LinkedHashMap<>();
            for (String entry : ThreatConfig.COMMON.dimensionLevels.get()) {
                int eq = entry.indexOf('=');
                // Entries with no '=' or with '=' first are skipped; a repeated key keeps the last
                // value, since put overwrites.
                if (eq <= 0) continue;
                parsed.put(entry.substring(0, eq).trim(),
                        MobLevels.Settings.parse(entry.substring(eq + 1)));
            }
            dimensionSettings = parsed;
        }
        // With entries for "minecraft:the_nether" and "*", the nether uses its own settings, every
        // other dimension uses the "*" ones, and with neither entry DEFAULT applies.
        MobLevels.Settings exact = dimensionSettings.get(dimension.toString());
        if (exact != null) return exact;
        MobLevels.Settings any = dimensionSettings.get("*");
        return any != null ? any : MobLevels.DEFAULT;
    }

    /**
     * An entity type's configured threat weight: exact id, then its "namespace:*", then 1.0.
     */
    static synchronized double threatWeight(EntityType<?> type) {
        if (threatWeights == null) {
            Map<String, Double> parsed = new LinkedHashMap<>();
            for (String entry : ThreatConfig.COMMON.threatWeights.get()) {
                int eq = entry.indexOf('=');
                if (eq <= 0) continue;
                try {
                    parsed.put(entry.substring(0, eq).trim(),
                            Double.parseDouble(entry.substring(eq + 1).trim()));
                } catch (NumberFormatException ignored) {
                    // malformed entries are skipped
                }
            }
            threatWeights = parsed;
        }
        ResourceLocation id = EntityType.m_20613_(type);
        Double exact = threatWeights.get(id.toString());
        if (exact != null) return exact;
        // With "minecraft:zombie=2.5" and "minecraft:*=0.5", a zombie weighs 2.5, a skeleton 0.5,
        // and a type from another namespace 1.0.
        Double ns = threatWeights.get(id.m_135827_() + ":*");
        return ns != null ? ns : 1.0;
    }

    static synchronized Map<ResourceLocation, Integer> structureBonuses() {
        if (structureBonuses == null) {
            Map<ResourceLocation, Integer> parsed = new LinkedHashMap<>();
            for (String entry : ThreatConfig.COMMON.structureBonuses.get()) {
                int eq = entry.indexOf('=');
                if (eq <= 0) continue;
                ResourceLocation id = ResourceLocation.m_135820_(entry.substring(0, eq).trim());
                // An unparsable id is skipped silently, unlike a bad number, which is logged.
                if (id == null) continue;
                try {
                    parsed.put(id, Integer.parseInt(entry.substring(eq + 1).trim()));
                } catch (NumberFormatException ignored) {
                    LevelSyncedThreat.LOGGER.warn("Bad structure bonus entry '{}', expected id=levels", entry);
                }
            }
            structureBonuses = parsed;
        }
        // Returns the cached map itself, shared by every caller until invalidate.
        return structureBonuses;
    }

    static synchronized boolean isEliteExcluded(EntityType<?> type) {
        // The set is built from the config list as given; entries are not checked here, because
        // matches only compares strings.
        if (eliteExcluded == null) eliteExcluded = new HashSet<>(ThreatConfig.COMMON.eliteExcluded.get());
        return matches(eliteExcluded, type);
    }

    static synchronized boolean isResyncExcluded(EntityType<?> type) {
        if (resyncExcluded == null) resyncExcluded = new HashSet<>(ThreatConfig.COMMON.resyncExcluded.get());
        return matches(resyncExcluded, type);
    }

    /** Exact id blocks that entity; "namespace:*" blocks its whole mod. */
    static boolean matches(Set<String> patterns, EntityType<?> type) {
        if (patterns.isEmpty()) return false;
        ResourceLocation id = EntityType.m_20613_(type);
        // Matches the exact id string or its namespace wildcard, so "minecraft:*" covers every
        // minecraft entity type.
        return patterns.contains(id.toString()) || patterns.contains(id.m_135827_() + ":*");
    }

    /**
     * Accepts an entity id or a "namespace:*" wildcard covering a whole namespace.
     */
    static boolean isValidEntityPattern(Object value) {
        if (!(value instanceof String entry)) return false;
        if (entry.endsWith(":*")) {
            // The wildcard's namespace is checked by appending a placeholder path, so
            // "minecraft:*" is tested as "minecraft:x".
            return ResourceLocation.m_135820_(entry.substring(0, entry.length() - 2) + ":x") != null;
        }
        return ResourceLocation.m_135820_(entry) != null;
    }

    /** Validates {@code id=number} entries. */
    static boolean isValidStructureBonus(Object value) {
        if (!(value instanceof String entry)) return false;
        int eq = entry.indexOf('=');
        // Rejects entries with '=' first or last, such as "=5" or "minecraft:village=".
        if (eq <= 0 || eq == entry.length() - 1) return false;
        if (ResourceLocation.m_135820_(entry.substring(0, eq).trim()) == null) return false;
        try {
            Integer.parseInt(entry.substring(eq + 1).trim());
        } catch (NumberFormatException ignored) {
            return false;
        }
        return true;
    }

}
