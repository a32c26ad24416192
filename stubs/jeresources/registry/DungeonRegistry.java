// Just Enough Resources stand-in: records the chest categories and their loot tables.
package jeresources.registry;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import jeresources.api.IDungeonRegistry;
import net.minecraft.resources.ResourceLocation;

public class DungeonRegistry implements IDungeonRegistry {
    private final Map<String, String> categories = new LinkedHashMap<>();
    private final Map<String, ResourceLocation> chests = new LinkedHashMap<>();

    @Override
    public void registerCategory(String category, String localization) {
        categories.put(category, localization);
    }

    @Override
    public void registerChest(String category, ResourceLocation lootTable) {
        chests.put(category, lootTable);
    }

    /** Category -> language key of its name. */
    public Map<String, String> getCategories() {
        return Collections.unmodifiableMap(categories);
    }

    /** Category -> loot table of its chest. */
    public Map<String, ResourceLocation> getChests() {
        return Collections.unmodifiableMap(chests);
    }

    public void clear() {
        categories.clear();
        chests.clear();
    }
}
