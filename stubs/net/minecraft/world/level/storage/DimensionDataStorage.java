// Stand-in for Minecraft's net.minecraft.world.level.storage.DimensionDataStorage.
package net.minecraft.world.level.storage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/** A level's saved data, each piece in &lt;dir&gt;/&lt;name&gt;.dat, loaded once and cached by name. */
public class DimensionDataStorage {
    private static final Logger LOGGER = LogManager.getLogger();

    private final Path dataFolder;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    private Path getDataFile(String name) {
        return dataFolder.resolve(name + ".dat");
    }

    /**
     * computeIfAbsent: the cached data of this name, else the one read from its file with
     * {@code load}, else a new one from {@code create} (kept, and saved once marked dirty).
     */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        T data = get(load, name);
        if (data != null) return data;
        T created = create.get();
        set(name, created);
        return created;
    }

    /** The data of this name, from the cache or its file; null when there is none. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(Function<CompoundTag, T> load, String name) {
        SavedData cached = cache.get(name);
        if (cached != null) return (T) cached;
        // Minecraft caches a missing piece as null; here a miss rereads the file each call.
        T read = readSavedData(load, name);
        if (read != null) cache.put(name, read);
        return read;
    }

    public void set(String name, SavedData data) {
        cache.put(name, data);
    }

    @Nullable
    private <T extends SavedData> T readSavedData(Function<CompoundTag, T> load, String name) {
        Path file = getDataFile(name);
        if (!Files.isRegularFile(file)) return null;
        try {
            CompoundTag root = NbtIo.read(file);
            if (root == null) return null;
            // No data version upgrade runs before loading, unlike Minecraft.
            return load.apply(root.m_128469_("data"));
        } catch (Exception e) {
            LOGGER.error("Error loading saved data: {}", name, e);
            return null;
        }
    }

    /** Writes every dirty piece of data to its file. */
    public void save() {
        for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
            entry.getValue().save(getDataFile(entry.getKey()).toFile());
        }
    }
}
