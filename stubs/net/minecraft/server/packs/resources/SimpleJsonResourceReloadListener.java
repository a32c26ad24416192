// Stand-in for Minecraft's net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener.
package net.minecraft.server.packs.resources;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.InactiveProfiler;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Reads every data/&lt;ns&gt;/&lt;directory&gt;/**.json with its gson and hands the parsed files, by
 * id {@code ns:path}, to {@link #apply}. A file that is not valid JSON is logged and left out.
 */
public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private static final Logger LOGGER = LogManager.getLogger();

    private final Gson gson;
    private final String directory;

    public SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    /** Takes in the files read (the subclass's part). */
    protected abstract void apply(Map<ResourceLocation, JsonElement> map, ResourceManager manager,
            ProfilerFiller profiler);

    /** Reads the directory's JSON files from the manager. */
    protected Map<ResourceLocation, JsonElement> prepare(ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, JsonElement> map = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, String> file : manager.find(directory, ".json").entrySet()) {
            try {
                JsonElement json = gson.fromJson(file.getValue(), JsonElement.class);
                if (json == null) throw new IllegalStateException("empty file");
                map.put(file.getKey(), json);
            } catch (RuntimeException e) {
                LOGGER.error("Couldn't parse data file {} from {}: {}", file.getKey(), directory, e.toString());
            }
        }
        return map;
    }

    @Override
    public void reload(ResourceManager manager) {
        ProfilerFiller profiler = InactiveProfiler.INSTANCE;
        // Both steps run at once on the calling thread; Minecraft prepares off-thread and applies
        // on the server thread.
        apply(prepare(manager, profiler), manager, profiler);
    }
}
