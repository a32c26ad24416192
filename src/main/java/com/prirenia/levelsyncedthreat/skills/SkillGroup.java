package com.prirenia.levelsyncedthreat.skills;

/** The groups the skill categories are sorted into. */
public enum SkillGroup {
    CORE("core"),
    ENDURANCE("endurance"),
    COMBAT("combat"),
    UTILITY("utility");

    public final String id;

    SkillGroup(String id) {
        this.id = id;
    }

    public String nameKey() {
        // Translation key per group, for example skill_group.levelsyncedthreat.core.
        return "skill_group.levelsyncedthreat." + id;
    }
}
