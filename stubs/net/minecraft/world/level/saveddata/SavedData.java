// Stand-in for Minecraft's net.minecraft.world.level.saveddata.SavedData.
package net.minecraft.world.level.saveddata;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

/** World data kept in a level's data folder as &lt;name&gt;.dat; written when marked dirty. */
public abstract class SavedData {
    /** The data version written next to the data (1.20.1). */
    public static final int DATA_VERSION = 3465;

    private boolean dirty;

    /** save: writes the data's fields into {@code tag} and returns it. */
    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** setDirty: the data changed and is written on the next save. */
    public void m_77762_() {
        setDirty(true);
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /** Writes the data to {@code file} as {"data": {...}, "DataVersion": n} when dirty, then clears the flag. */
    public void save(File file) {
        if (!dirty) return;
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", m_7176_(new CompoundTag()));
        root.m_128405_("DataVersion", DATA_VERSION);
        try {
            Path path = file.toPath();
            if (path.getParent() != null) Files.createDirectories(path.getParent());
            NbtIo.write(root, path);
        } catch (IOException e) {
            // Minecraft logs a failed write and still clears the dirty flag; this throws.
            throw new UncheckedIOException("Could not save data " + file, e);
        }
        setDirty(false);
    }
}
