package com.prirenia.levelsyncedthreat;

import javax.annotation.Nonnull;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The single world-save file behind the three sky structures' persistence.
 *
 * <p>Each bucket is its own list under one {@code root} compound, so adding a
 * structure type never touches the others' saved data.
 */
public final class SkyStructuresData extends SavedData {
    /**
     * File name in the level's data storage; renaming it orphans existing saves.
     */
    private static final String NAME = "levelsyncedthreat_structures";

    static final String ARENAS = "arenas";
    static final String VAULTS = "vaults";
    static final String OBELISKS = "obelisks";

    /**
     * Each bucket (ARENAS, VAULTS, OBELISKS) is a list under this one compound.
     */
    private CompoundTag root = new CompoundTag();

    public static SkyStructuresData load(CompoundTag tag) {
        SkyStructuresData data = new SkyStructuresData();
        data.read(tag);
        return data;
    }

    static SkyStructuresData get(ServerLevel anyLevel) {
        // Loads the saved file or creates a new empty one the first time.
        return anyLevel.m_8895_().m_164861_(SkyStructuresData::load,
                SkyStructuresData::new, NAME);
    }

    ListTag list(String key) {
        // 10 = compound tag type
        return root.m_128437_(key, 10);
    }

    /**
     * Marks the data dirty so the new list is written on the next save.
     */
    void set(String key, ListTag value) {
        root.m_128365_(key, value);
        m_77762_();
    }

    public void read(CompoundTag tag) {
        // A missing "root" gives an empty compound, so a fresh or foreign tag still loads.
        root = tag.m_128469_("root");
    }

    @Nonnull
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128365_("root", root);
        return tag;
    }
}
