/*
 * Defines the fixed skill categories, each tagged with a group, a string id and a default bonus
 * per invested point. SkillData sizes its per-player arrays by ALL and indexes them by ordinal, so
 * declaration order decides which slot each category uses. byId turns config and save ids back
 * into constants, and of() picks the categories of one group in declaration order.
 */
package com.prirenia.levelsyncedthreat.skills;

import java.util.ArrayList;
import java.util.List;

/** The skill list as data. The points needed for each milestone of a category come from the
 *  server config. */
public enum SkillCategory {

    // — Core (9) —
    VITALITY(SkillGroup.CORE, "vitality", 1),
    BLOODTHIRST(SkillGroup.CORE, "bloodthirst", 2),
    /**
     * Fractional values scale the bonus down: SkillData.bonus gives 4 points × 0.25 = 1.0 before
     * any prestige factor.
     */
    MIGHT(SkillGroup.CORE, "might", 0.25),
    ARCANE(SkillGroup.CORE, "arcane", 1.5),
    AGILITY(SkillGroup.CORE, "agility", 4),
    FORTUNE(SkillGroup.CORE, "fortune", 1),
    RESILIENCE(SkillGroup.CORE, "resilience", 0.25),
    VIGOR(SkillGroup.CORE, "vigor", 1),
    SPIRIT(SkillGroup.CORE, "spirit", 1),

    // — Endurance (7) —
    MOMENTUM_SHIFT(SkillGroup.ENDURANCE, "momentum_shift", 1.5),
    SECOND_SKIN(SkillGroup.ENDURANCE, "second_skin", 2),
    IRON_LUNGS(SkillGroup.ENDURANCE, "iron_lungs", 3),
    BLOODSCENT(SkillGroup.ENDURANCE, "bloodscent", 1.5),
    STEADY_HANDS(SkillGroup.ENDURANCE, "steady_hands", 2),
    NIGHTBORN(SkillGroup.ENDURANCE, "nightborn", 1),
    SCAVENGER(SkillGroup.ENDURANCE, "scavenger", 1),

    // — Combat (8) —
    STEALTH(SkillGroup.COMBAT, "stealth", 2),
    ELEMENTALIST(SkillGroup.COMBAT, "elementalist", 2),
    MOMENTUM(SkillGroup.COMBAT, "momentum", 0.1),
    WARDENS_INSTINCT(SkillGroup.COMBAT, "wardens_instinct", 0.4),
    BERSERKER(SkillGroup.COMBAT, "berserker", 2),
    SHARPSHOOTER(SkillGroup.COMBAT, "sharpshooter", 0.25),
    IMMOVABLE(SkillGroup.COMBAT, "immovable", 2),
    PRECISION(SkillGroup.COMBAT, "precision", 2),

    // — Utility (8) —
    ALCHEMY(SkillGroup.UTILITY, "alchemy", 1.5),
    BEASTMASTER(SkillGroup.UTILITY, "beastmaster", 1),
    MERCHANT(SkillGroup.UTILITY, "merchant", 1),
    GUARDIAN(SkillGroup.UTILITY, "guardian", 0.4),
    PATHFINDER(SkillGroup.UTILITY, "pathfinder", 1.5),
    ARTISAN(SkillGroup.UTILITY, "artisan", 1),
    HARVESTER(SkillGroup.UTILITY, "harvester", 1),
    CHRONICLER(SkillGroup.UTILITY, "chronicler", 1);

    public final SkillGroup group;
    /**
     * SkillData.save stores each category under this id, and skillPointValues lines are matched to
     * it, so renaming it drops saved progress and config overrides for that category.
     */
    public final String id;
    /** Default bonus per invested point in this category; overridable via the config
     *  list skillPointValues. */
    public final double defaultPerPoint;

    SkillCategory(SkillGroup group, String id, double defaultPerPoint) {
        this.group = group;
        this.id = id;
        this.defaultPerPoint = defaultPerPoint;
    }

    /** skill.levelsyncedthreat.<id> — name; .point — per-point description (every invested
     *  point gives the same bonus); .tierN — what milestone N unlocks. */
    public String nameKey() { return "skill.levelsyncedthreat." + id; }
    public String pointKey() { return "skill.levelsyncedthreat." + id + ".point"; }
    /**
     * n is not range-checked, so any int yields a key.
     */
    public String tierKey(int n) { return "skill.levelsyncedthreat." + id + ".tier" + n; }

    /** Number of milestones per category. */
    public static final int MAX_TIER = 8;

    /**
     * values() returns a new array on each call, so one shared copy is cached here; callers must
     * not write to it.
     */
    public static final SkillCategory[] ALL = values();

    /**
     * Linear, case-sensitive exact match; unknown ids give null, which SkillData.perPoint skips.
     */
    public static SkillCategory byId(String id) {
        for (SkillCategory c : ALL) if (c.id.equals(id)) return c;
        return null;
    }

    /**
     * Builds a new list each call, in declaration order; a group with no categories yields an
     * empty list.
     */
    public static List<SkillCategory> of(SkillGroup group) {
        List<SkillCategory> out = new ArrayList<>();
        for (SkillCategory c : ALL) if (c.group == group) out.add(c);
        return out;
    }
}
