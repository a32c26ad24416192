// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootDataManager.
package net.minecraft.world.level.storage.loot;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * The server's loot tables: every data/&lt;ns&gt;/loot_tables/**.json, by id {@code ns:path}. A
 * table that fails to read is logged and left out (its id then gives the empty table).
 */
public class LootDataManager implements PreparableReloadListener {
    private static final Logger LOGGER = LogManager.getLogger();

    private Map<ResourceLocation, LootTable> tables = Collections.emptyMap();

    /** Empty until {@link #reload} reads the tables (the server does at start). */
    public LootDataManager() {
    }

    /** Reads every table the manager has (ResourceManager.CLASSPATH: the classpath's data). */
    @Override
    public void reload(ResourceManager manager) {
        Map<ResourceLocation, LootTable> loaded = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, String> file : manager.find("loot_tables", ".json").entrySet()) {
            ResourceLocation id = file.getKey();
            try {
                JsonElement json = JsonParser.parseString(file.getValue());
                loaded.put(id, Deserializers.readLootTable(id, json, this::m_278676_));
            } catch (RuntimeException e) {
                LOGGER.error("Couldn't parse loot table {}: {}", id, e.toString());
            }
        }
        // Unlike Minecraft, tables are kept without a validation pass after loading.
        tables = loaded;
        LOGGER.info("Loaded {} loot tables", tables.size());
    }

    /** getLootTable: the table with this id, {@link LootTable#f_79105_} when there is none. */
    public LootTable m_278676_(ResourceLocation id) {
        return tables.getOrDefault(id, LootTable.f_79105_);
    }
}
