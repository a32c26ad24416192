/*
 * Defines the thirteen elite affixes and keeps each mob's set in its persistent data. `roll` picks
 * distinct affixes, and `grant` stores their ids as a list of strings and applies their passives.
 * `rawOf` reads the stored set back, and `of` also drops any affix whose suppression has not yet
 * expired. `suppress` writes an expiry game time per affix id and strips that affix's passive.
 * `tickSuppression` must then be called periodically to clear expired entries and restore their
 * passives. Only SWIFT and ARMORED carry attribute modifiers.
 */
package com.prirenia.levelsyncedthreat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Elite affixes: named traits granted to a mob, some with passive attribute modifiers.
 *
 * The rolled affixes live in the mob's persistent data so they survive chunk reloads.
 */
enum EliteAffix {
    SWIFT("swift"),
    ARMORED("armored"),
    REGENERATING("regenerating"),
    FIERY("fiery"),
    VENOMOUS("venomous"),
    THORNY("thorny"),
    VAMPIRIC("vampiric"),
    TELEPORTING("teleporting"),
    FROSTY("frosty"),
    EXPLOSIVE("explosive"),
    SUMMONER("summoner"),
    THUNDEROUS("thunderous"),
    SHIELDED("shielded");

    /**
     * Holds the rolled ids as a list of strings; the suppression key holds a compound mapping each
     * suppressed id to the game time at which it expires.
     */
    private static final String AFFIXES_KEY = "levelsyncedthreat_affixes";
    private static final String SUPPRESSED_KEY = "levelsyncedthreat_suppressed";

    /**
     * Fixed UUIDs let the same modifier be found again for removal and stop a second copy being
     * added to the same mob.
     */
    private static final UUID SWIFT_UUID = UUID.fromString("6f0b2c3e-7a4d-4b1e-9c2a-1d5e8f3a7b01");
    private static final UUID ARMORED_KNOCKBACK_UUID = UUID.fromString("6f0b2c3e-7a4d-4b1e-9c2a-1d5e8f3a7b03");

    /**
     * Serves both as the stored value and as the translation key suffix, so renaming it leaves ids
     * already saved on mobs unmatched.
     */
    final String id;

    EliteAffix(String id) {
        this.id = id;
    }

    Component displayName() {
        return Component.m_237115_("levelsyncedthreat.affix." + id);
    }

    /**
     * Returns null for an unknown id; both readers skip null, so unrecognised ids in saved data
     * are silently dropped.
     */
    static EliteAffix byId(String id) {
        for (EliteAffix affix : values()) {
            if (affix.id.equals(id)) {
                return affix;
            }
        }
        return null;
    }

    /** Roll up to {@code count} distinct affixes uniformly, skipping {@code exclude}. */
    static List<EliteAffix> roll(RandomSource random, int count, Collection<EliteAffix> exclude) {
        List<EliteAffix> pool = new ArrayList<>(Arrays.asList(values()));
        // Strips every excluded affix before shuffling, so the result never contains one of them.
        pool.removeAll(exclude);
        // Seeding from the RandomSource ties the shuffle to that source's state.
        Collections.shuffle(pool, new Random(random.m_188505_()));
        // Clamps the slice: with two excluded, count 5 takes the first 5 of 11, count 20 takes all
        // 11, and a negative count takes none; the copy detaches the result from the pool.
        return new ArrayList<>(pool.subList(0, Math.max(0, Math.min(count, pool.size()))));
    }

    /** Store the affixes on the mob and apply their passive effects. */
    static void grant(LivingEntity mob, List<EliteAffix> affixes) {
        // Replaces any previously stored list wholesale rather than merging with it.
        ListTag list = new ListTag();
        for (EliteAffix affix : affixes) {
            list.add(StringTag.m_129297_(affix.id));
            affix.applyPassive(mob);
        }
        mob.getPersistentData().m_128365_(AFFIXES_KEY, list);
    }

    /**
     * The LIVE affixes on a mob — rolled set minus any currently suppressed.
     */
    static List<EliteAffix> of(LivingEntity mob) {
        List<EliteAffix> result = rawOf(mob);
        if (!mob.getPersistentData().m_128441_(SUPPRESSED_KEY)) return result;
        CompoundTag suppressed = mob.getPersistentData().m_128469_(SUPPRESSED_KEY);
        long now = mob.m_9236_().m_46467_();
        // An affix stays live unless its stored expiry is later than now, so at exactly the expiry
        // tick it already counts, matching the <= test in `tickSuppression`.
        result.removeIf(affix -> suppressed.m_128454_(affix.id) > now);
        return result;
    }

    /** the rolled affixes regardless of suppression */
    static List<EliteAffix> rawOf(LivingEntity mob) {
        List<EliteAffix> result = new ArrayList<>();
        if (!mob.getPersistentData().m_128441_(AFFIXES_KEY)) return result;
        // 8 = string tag type
        ListTag list = mob.getPersistentData().m_128437_(AFFIXES_KEY, 8);
        for (int i = 0; i < list.size(); i++) {
            EliteAffix affix = byId(list.m_128778_(i));
            if (affix != null) result.add(affix);
        }
        return result;
    }

    /**
     * Silence one affix for {@code ticks}, removing its passive.
     * Re-granted by {@link #tickSuppression} when the timer runs out.
     */
    static void suppress(LivingEntity mob, EliteAffix affix, int ticks) {
        // The compound is written back afterwards so a newly created one is actually stored;
        // suppressing again overwrites the expiry, e.g. at time 1000 with 200 ticks it becomes
        // 1200 regardless of any earlier value.
        CompoundTag suppressed = mob.getPersistentData().m_128469_(SUPPRESSED_KEY);
        suppressed.m_128356_(affix.id, mob.m_9236_().m_46467_() + ticks);
        mob.getPersistentData().m_128365_(SUPPRESSED_KEY, suppressed);
        // Harmless for affixes without a modifier or whose modifier is already gone, since removal
        // checks first.
        affix.removePassive(mob);
    }

    /** cheap periodic sweep: re-grant affixes whose suppression has expired */
    static void tickSuppression(LivingEntity mob) {
        // Mobs with nothing suppressed return here, keeping the sweep cheap.
        if (!mob.getPersistentData().m_128441_(SUPPRESSED_KEY)) return;
        CompoundTag suppressed = mob.getPersistentData().m_128469_(SUPPRESSED_KEY);
        long now = mob.m_9236_().m_46467_();
        boolean changed = false;
        // Iterates over a copy because entries are removed from the compound inside the loop.
        for (String id : new ArrayList<>(suppressed.m_128431_())) {
            if (suppressed.m_128454_(id) <= now) {
                suppressed.m_128473_(id);
                EliteAffix affix = byId(id);
                // Re-applying is idempotent, since `addModifier` skips a modifier that is already
                // present.
                if (affix != null) affix.applyPassive(mob);
                changed = true;
            }
        }
        // Dropping the empty compound lets later sweeps and `of` take their early return.
        if (suppressed.m_128456_()) {
            mob.getPersistentData().m_128473_(SUPPRESSED_KEY);
        } else if (changed) {
            mob.getPersistentData().m_128365_(SUPPRESSED_KEY, suppressed);
        }
    }

    static boolean has(LivingEntity mob, EliteAffix affix) {
        return of(mob).contains(affix);
    }

    /** Comma-separated affix names, e.g. "Swift, Armored". */
    static Component joinNames(List<EliteAffix> affixes) {
        // An empty list yields an empty component, and each later name is preceded by ", ".
        MutableComponent component = Component.m_237113_("");
        for (int i = 0; i < affixes.size(); i++) {
            if (i > 0) component.m_130946_(", ");
            component.m_7220_(affixes.get(i).displayName());
        }
        return component;
    }

    // ── passives ──────────────────────────────────────────────────────────────

    private void applyPassive(LivingEntity mob) {
        switch (this) {
            // MULTIPLY_TOTAL scales the final attribute value by 1 + amount, here 1.3.
            case SWIFT -> addModifier(mob, Attributes.f_22279_, SWIFT_UUID,
                    "Elite swift", 0.30, AttributeModifier.Operation.MULTIPLY_TOTAL);
            // ADDITION adds 0.5 to the attribute's base sum.
            case ARMORED -> addModifier(mob, Attributes.f_22278_, ARMORED_KNOCKBACK_UUID,
                    "Elite armored", 0.5, AttributeModifier.Operation.ADDITION);
            default -> {
                // other affixes have no attribute modifier
            }
        }
    }

    void removePassive(LivingEntity mob) {
        switch (this) {
            case SWIFT -> removeModifier(mob, Attributes.f_22279_, SWIFT_UUID);
            case ARMORED -> removeModifier(mob, Attributes.f_22278_, ARMORED_KNOCKBACK_UUID);
            default -> {
            }
        }
    }

    private static void addModifier(LivingEntity mob, Attribute attribute, UUID uuid,
                                    String name, double amount, AttributeModifier.Operation operation) {
        AttributeInstance instance = mob.m_21051_(attribute);
        // Mobs without this attribute are skipped, as is a mob already carrying the modifier.
        if (instance == null || instance.m_22111_(uuid) != null) return;
        instance.m_22125_(new AttributeModifier(uuid, name, amount, operation));
    }

    private static void removeModifier(LivingEntity mob, Attribute attribute, UUID uuid) {
        AttributeInstance instance = mob.m_21051_(attribute);
        // Silently does nothing when the attribute or the modifier is absent.
        if (instance == null) return;
        AttributeModifier modifier = instance.m_22111_(uuid);
        if (modifier != null) instance.m_22130_(modifier);
    }
}
