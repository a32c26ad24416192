package com.prirenia.levelsyncedthreat;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Procedural names for the Rogue King, stored as translation-key indices in
 * the King's persistent data so the name stays stable once rolled.
 */
final class KingNames {
    private KingNames() {}

    private static final String KEY = "levelsyncedthreat_name";

    /** Number of first-syllable translation keys. */
    static final int FIRST_SYLLABLES = 16;
    /** Number of follow-up syllable keys appended to the first one. */
    static final int NEXT_SYLLABLES = 16;
    /** Number of title word keys ("the Forgotten"). */
    static final int TITLES = 16;

    /** The King's syllable sounds as translation-key indices: one FIRST, 1-2
     *  NEXT indices, one TITLE. */
    private static int[] indices(LivingEntity mob) {
        CompoundTag data = mob.getPersistentData();
        if (!data.m_128441_(KEY)) {
            RandomSource rng = mob.m_217043_();
            // mid is 1 or 2, giving an array of 3 or 4 entries: first syllable, one or two
            // follow-up syllables, title.
            int mid = 1 + rng.m_188503_(2);
            int[] arr = new int[1 + mid + 1];
            arr[0] = rng.m_188503_(FIRST_SYLLABLES);
            for (int i = 1; i <= mid; i++) arr[i] = rng.m_188503_(NEXT_SYLLABLES);
            arr[arr.length - 1] = rng.m_188503_(TITLES);
            // Written only on the first call; later calls read the same array back, so the name
            // never changes once rolled.
            data.m_128385_(KEY, arr);
        }
        // The title is always the last entry, whatever the array length; nameOf and titleOf depend
        // on this layout.
        return data.m_128465_(KEY);
    }

    /** "Gilgamesh" — das erste Syllabel, die Folge-Silben angehängt (ohne
     *  Leerzeichen: Namen, keine Phrase). */
    static MutableComponent nameOf(LivingEntity mob) {
        int[] arr = indices(mob);
        // An empty literal root, so the syllable keys are appended as siblings with no separator.
        MutableComponent name = Component.m_237113_("");
        name.m_7220_(Component.m_237115_(
                "levelsyncedthreat.syl_first." + arr[0]));
        // The range excludes index 0 and the final title slot.
        for (int i = 1; i < arr.length - 1; i++) {
            name.m_7220_(Component.m_237115_(
                    "levelsyncedthreat.syl." + arr[i]));
        }
        return name;
    }

    /** The title word. */
    static MutableComponent titleOf(LivingEntity mob) {
        int[] arr = indices(mob);
        return Component.m_237115_(
                "levelsyncedthreat.king_title_word." + arr[arr.length - 1]);
    }

    /** The full name: "Gilgamesh the Forgotten". */
    static MutableComponent fullOf(LivingEntity mob) {
        return Component.m_237113_("")
                .m_7220_(nameOf(mob))
                .m_130946_(" ")
                .m_7220_(titleOf(mob));
    }
}
