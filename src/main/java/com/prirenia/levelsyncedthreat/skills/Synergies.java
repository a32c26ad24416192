/*
 * Lists the cross-tree synergy pairs and works out which of them a player's skill data qualifies
 * for. Each constant ties a string id, used to build translation keys, to two skill categories.
 * has requires the config switch to be on and both categories to be at tier 8 or above. active
 * collects every constant that passes has, in declaration order.
 */
package com.prirenia.levelsyncedthreat.skills;

import com.prirenia.levelsyncedthreat.ThreatConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Cross-tree synergies: having both trees of a pair at tier 8 activates the synergy.
 */
public enum Synergies {
    BLOOD_RAGE("blood_rage", SkillCategory.BLOODTHIRST, SkillCategory.BERSERKER),
    SILENT_BLADE("silent_blade", SkillCategory.STEALTH, SkillCategory.PRECISION),
    GOLDEN_HARVEST("golden_harvest", SkillCategory.HARVESTER, SkillCategory.FORTUNE),
    IRON_HEART("iron_heart", SkillCategory.VITALITY, SkillCategory.RESILIENCE),
    AVALANCHE("avalanche", SkillCategory.MIGHT, SkillCategory.MOMENTUM),
    PHANTOM_STEP("phantom_step", SkillCategory.AGILITY, SkillCategory.MOMENTUM_SHIFT),
    HAWK_EYE("hawk_eye", SkillCategory.SHARPSHOOTER, SkillCategory.STEADY_HANDS),
    BREW_FEAST("brew_feast", SkillCategory.ALCHEMY, SkillCategory.VIGOR);

    public final String id;
    public final SkillCategory first;
    public final SkillCategory second;

    Synergies(String id, SkillCategory first, SkillCategory second) {
        this.id = id;
        this.first = first;
        this.second = second;
    }

    public String nameKey() {
        // For example, BLOOD_RAGE gives synergy.levelsyncedthreat.blood_rage, and descKey adds
        // .desc to that.
        return "synergy.levelsyncedthreat." + id;
    }

    public String descKey() {
        return "synergy.levelsyncedthreat." + id + ".desc";
    }

    /** Whether synergies are enabled and both trees are at the synergy gate tier. */
    public static boolean has(SkillData data, Synergies synergy) {
        // Null data returns false before the config is read; tiers 8 and 7 fail, while 8 and 8
        // pass.
        return data != null && ThreatConfig.COMMON.synergiesEnabled.get()
                && data.tier(synergy.first) >= 8 && data.tier(synergy.second) >= 8;
    }

    /** All synergies the player has currently unlocked. */
    public static List<Synergies> active(SkillData data) {
        // A new list is built on each call, and it is empty when data is null or synergies are
        // disabled.
        List<Synergies> list = new ArrayList<>();
        for (Synergies synergy : values()) {
            if (has(data, synergy)) {
                list.add(synergy);
            }
        }
        return list;
    }
}
