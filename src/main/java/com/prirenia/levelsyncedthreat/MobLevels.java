package com.prirenia.levelsyncedthreat;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * All state and attribute logic for the level system lives here; the handler classes only wire it
 * to game events.
 */
public final class MobLevels {

    /** Persistent NBT key for the assigned level. */
    public static final String LEVEL_KEY = "levelsyncedthreat_level";
    /** Legacy level key, migrated once on first sight of a mob. */
    static final String LEGACY_KEY = "LEVEL";

    /**
     * The legacy modifier ID is only ever removed, never added, so old saves lose their stat bonus
     * before the current modifiers are written.
     */
    private static final UUID LEGACY_MODIFIER = UUID.fromString("6a102cb4-d735-4cb7-8ab2-3d383219a44e");
    // Fixed per-stat IDs, held in our own modifiers and removed/replaced on update so a given ID
    // carries exactly one modifier at a time.
    private static final UUID HEALTH_ID = UUID.fromString("2f0c7a8e-5b2d-4c6e-9a1f-1c3e5d7b9a01");
    /**
     * Each stat needs its own ID; two stats sharing one would make apply() compare and replace the
     * wrong modifier.
     */
    private static final UUID DAMAGE_ID = UUID.fromString("2f0c7a8e-5b2d-4c6e-9a1f-1c3e5d7b9a02");
    private static final UUID ARMOR_ID = UUID.fromString("2f0c7a8e-5b2d-4c6e-9a1f-1c3e5d7b9a03");
    private static final UUID SPEED_ID = UUID.fromString("2f0c7a8e-5b2d-4c6e-9a1f-1c3e5d7b9a04");

    /** Per-dimension progression settings, parsed from a comma-separated spec. */
    public static final class Settings {
        public final int startingLevel;
        public final int maxLevel;
        public final float levelsPerDeepness;
        public final float levelPowerPerDeepness;
        public final int randomLevelBonus;
        public final float levelsPerDay; // mob level drifts up by this much per 24000-tick day

        Settings(int startingLevel, int maxLevel, float levelsPerDeepness,
                 float levelPowerPerDeepness, int randomLevelBonus, float levelsPerDay) {
            this.startingLevel = startingLevel;
            this.maxLevel = maxLevel;
            this.levelsPerDeepness = levelsPerDeepness;
            this.levelPowerPerDeepness = levelPowerPerDeepness;
            this.randomLevelBonus = randomLevelBonus;
            this.levelsPerDay = levelsPerDay;
        }

        /**
         * Missing trailing fields keep their defaults, so "5" gives starting level 5 and zeros
         * elsewhere. One malformed field makes the whole spec fall back to DEFAULT rather than to
         * a partial result.
         */
        static Settings parse(String spec) {
            String[] p = spec.split(",");
            try {
                return new Settings(
                        p.length > 0 ? Integer.parseInt(p[0].trim()) : 1,
                        p.length > 1 ? Integer.parseInt(p[1].trim()) : 0,
                        p.length > 2 ? Float.parseFloat(p[2].trim()) : 0f,
                        p.length > 3 ? Float.parseFloat(p[3].trim()) : 0f,
                        p.length > 4 ? Integer.parseInt(p[4].trim()) : 0,
                        p.length > 5 ? Float.parseFloat(p[5].trim()) : 0f);
            } catch (NumberFormatException e) {
                return DEFAULT;
            }
        }
    }

    /** Fallback settings, also used when a spec fails to parse. */
    static final Settings DEFAULT = new Settings(1, 0, 0f, 0f, 0, 0f);

    private MobLevels() {}

    /** The current dimension's progression settings. */
    public static Settings settings(ServerLevel level) {
        return ConfigLists.dimensionSettings(level.m_46472_().m_135782_());
    }

    // ---------------------------------------------------------------------------------
    // Level state
    // ---------------------------------------------------------------------------------

    /** Whether this mob has been levelled. */
    public static boolean hasLevel(LivingEntity mob) {
        CompoundTag data = mob.getPersistentData();
        // 99: any numeric tag type
        if (data.m_128425_(LEVEL_KEY, 99)) {
            return true;
        }
        if (data.m_128425_(LEGACY_KEY, 99)) {
            // Migration runs from inside this check, so any hasLevel call on an old save mutates
            // its NBT and attributes.
            migrate(mob, data);
            return true;
        }
        return false;
    }

    /** Converts the legacy {@code LEVEL} NBT key and modifier to ours, once, on old saves. */
    private static void migrate(LivingEntity mob, CompoundTag data) {
        // Negative legacy levels are clamped to 0.
        data.m_128405_(LEVEL_KEY, Math.max(0, data.m_128451_(LEGACY_KEY)));
        data.m_128473_(LEGACY_KEY);
        for (Attribute a : new Attribute[]{Attributes.f_22276_, Attributes.f_22281_,
                Attributes.f_22284_, Attributes.f_22279_, Attributes.f_22280_}) {
            AttributeInstance inst = mob.m_21051_(a);
            if (inst != null && inst.m_22111_(LEGACY_MODIFIER) != null) {
                inst.m_22120_(LEGACY_MODIFIER);
            }
        }
        // The current modifiers are written straight after the legacy one is removed, so the mob
        // is never left without its level bonus.
        applyAttributes(mob);
    }

    /** A mob's assigned level, or 0 if it carries none. */
    public static int getLevel(LivingEntity mob) {
        return hasLevel(mob) ? mob.getPersistentData().m_128451_(LEVEL_KEY) : 0;
    }

    /** Stores a level directly. */
    public static void setLevel(LivingEntity mob, int level) {
        // Negative levels are stored as 0, and attributes are not reapplied here; callers must
        // call applyAttributes themselves.
        mob.getPersistentData().m_128405_(LEVEL_KEY, Math.max(0, level));
    }

    // ---------------------------------------------------------------------------------
    // Difficulty curve
    // ---------------------------------------------------------------------------------

    /** The mob's level scaled by its type's threat weight — the input to every difficulty curve. */
    static double effectiveLevel(LivingEntity mob) {
        return getLevel(mob) * ConfigLists.threatWeight(mob.m_6095_());
    }

    /** {@code coeff × effective^exp}; 0 for a non-positive level or coefficient. */
    static double curve(double level, double coeff, double exp) {
        // A level of 0 gives no bonus whatever the exponent; with a fractional exponent this also
        // keeps negative inputs away from Math.pow, which would return NaN.
        if (level <= 0.0 || coeff <= 0.0) {
            return 0.0;
        }
        // Example: coeff 0.05, exponent 1.5, level 4 gives 0.05 × 8 = 0.4, which is +40% under
        // MULTIPLY_TOTAL.
        return coeff * Math.pow(level, exp);
    }

    /** Rewrites all four stat modifiers from the current config curves; idempotent. */
    public static void applyAttributes(LivingEntity mob) {
        var config = ThreatConfig.COMMON;
        double level = effectiveLevel(mob);

        // MULTIPLY_TOTAL on top of the attribute base: a coefficient of 1.0 is a 2x stat at level
        // 1, 0.05 is +5% — the same curve applies to a zombie's 20 health and a wither's 300.
        apply(mob, Attributes.f_22276_, HEALTH_ID,
                curve(level, config.levelHealthPerLevel.get(), config.levelHealthExponent.get()),
                AttributeModifier.Operation.MULTIPLY_TOTAL);
        apply(mob, Attributes.f_22281_, DAMAGE_ID,
                curve(level, config.levelDamagePerLevel.get(), config.levelDamageExponent.get()),
                AttributeModifier.Operation.MULTIPLY_TOTAL);
        // Armor is a flat addition capped by levelArmorCap. Example: 0.5 per level at level 10 is
        // +5 armor unless the cap is lower.
        apply(mob, Attributes.f_22284_, ARMOR_ID,
                Math.min(config.levelArmorCap.get(), config.levelArmorPerLevel.get() * level),
                AttributeModifier.Operation.ADDITION);
        // Speed is a multiplier capped by levelSpeedCap. Example: 0.01 per level at level 30 is
        // +30% unless capped.
        apply(mob, Attributes.f_22279_, SPEED_ID,
                Math.min(config.levelSpeedCap.get(), config.levelSpeedPerLevel.get() * level),
                AttributeModifier.Operation.MULTIPLY_TOTAL);

        // Max health may have dropped; keep current health from exceeding it.
        if (mob.m_21223_() > mob.m_21233_()) {
            mob.m_21153_(mob.m_21233_());
        }
    }

    private static void apply(LivingEntity mob, Attribute attribute, UUID id, double value,
                              AttributeModifier.Operation op) {
        AttributeInstance inst = mob.m_21051_(attribute);
        if (inst == null) {
            return;
        }
        AttributeModifier existing = inst.m_22111_(id);
        // The exact double compare skips the rewrite when nothing changed, so repeated calls on
        // load do not churn the modifier.
        if (existing != null && existing.m_22218_() == value) {
            return; // already exact — no churn
        }
        if (existing != null) {
            inst.m_22120_(id);
        }
        // A zero value leaves no modifier at all, so a level-0 mob carries none of ours.
        if (value != 0.0) {
            inst.m_22125_(new AttributeModifier(id, "Level-Synced Threat level", value, op));
        }
    }

    // ---------------------------------------------------------------------------------
    // Ranged, spawning, equipment, blacklist
    // ---------------------------------------------------------------------------------

    /** Multiplier on projectile/explosion damage, following the melee damage curve. */
    static float rangedMultiplier(LivingEntity attacker) {
        var config = ThreatConfig.COMMON;
        double extra = curve(effectiveLevel(attacker),
                config.levelDamagePerLevel.get(), config.levelDamageExponent.get());
        // With zero extra the multiplier is 1, leaving damage unchanged. Example: a curve value of
        // 0.4 gives ×1.4.
        return 1.0F + (float) extra;
    }

    /**
     * The dimension's level drift: whole elapsed days of the level's day time, times the
     * dimension's {@code levelsPerDay}.
     */
    static int dayBonus(ServerLevel level) {
        float perDay = settings(level).levelsPerDay;
        if (perDay <= 0f) {
            return 0;
        }
        // The day count is divided down first, so partial days are dropped. Example: 60000 ticks
        // is 2 days, and at 1.5 per day the bonus is 3.
        return (int) (level.m_46468_() / 24_000L * perDay);
    }

    /** Whether mobs of this type may be levelled, per the level black- and whitelist. */
    public static boolean canHaveLevel(EntityType<?> type) {
        if (type == EntityType.f_20532_) {
            return false;
        }
        ResourceLocation key = EntityType.m_20613_(type);
        List<? extends String> blacklist = ThreatConfig.COMMON.levelBlacklist.get();
        List<? extends String> whitelist = ThreatConfig.COMMON.levelWhitelist.get();

        // Blacklisted always loses; the whitelist (empty = everything else) admits the rest.
        if (blacklist.contains(key.m_135827_() + ":*") || blacklist.contains(key.toString())) {
            return false;
        }
        if (whitelist.isEmpty()) {
            return true;
        }
        return whitelist.contains(key.m_135827_() + ":*") || whitelist.contains(key.toString());
    }

    /**
     * Gives a mob gear; delegates to {@code EquipmentManager}.
     */
    public static void addEquipment(LivingEntity mob) {
        EquipmentManager.equip(mob);
    }
}
