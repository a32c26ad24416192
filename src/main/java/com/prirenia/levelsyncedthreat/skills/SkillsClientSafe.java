package com.prirenia.levelsyncedthreat.skills;

import java.util.Locale;

/** Number formatting shared by the server's messages and the client's screens; loads no client class. */
public final class SkillsClientSafe {
    /**
     * Static helpers only; the private constructor keeps the class from being instantiated.
     */
    private SkillsClientSafe() {
    }

    /** Trims trailing ".0" so whole numbers read clean (5 not 5.0). */
    public static String format(double value) {
        // Whole values print without a decimal; others get one decimal using Locale.ROOT so a
        // period is used whatever the system locale. Example: 5.0 -> "5", 2.25 -> "2.3".
        return value == Math.floor(value) ? String.valueOf((long) value)
                : String.format(Locale.ROOT, "%.1f", value);
    }
}
