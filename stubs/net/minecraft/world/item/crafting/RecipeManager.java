// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeManager: the recipes of data/<ns>/recipes.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Keeps all recipes in one map in file order and searches only crafting recipes, unlike Minecraft,
 * which groups recipes by type.
 */
public class RecipeManager {
    private static final Logger LOGGER = LogManager.getLogger("RecipeManager");

    private final Map<ResourceLocation, Recipe<?>> recipes = new LinkedHashMap<>();

    /** Reads every data/<ns>/recipes/**.json; a file with an unknown type or bad content is skipped and logged. */
    public void reload(ResourceManager resources) {
        recipes.clear();
        for (Map.Entry<ResourceLocation, String> file : resources.find("recipes", ".json").entrySet()) {
            ResourceLocation id = file.getKey();
            try {
                JsonObject json = JsonParser.parseString(file.getValue()).getAsJsonObject();
                ResourceLocation type = ResourceLocation.m_135820_(json.get("type").getAsString());
                RecipeSerializer<?> serializer = type == null || !ForgeRegistries.RECIPE_SERIALIZERS.containsKey(type)
                        ? null : ForgeRegistries.RECIPE_SERIALIZERS.getValue(type);
                if (serializer == null) {
                    LOGGER.warn("Skipping recipe {}: unknown type {}", id, json.get("type"));
                    continue;
                }
                // Forge "conditions" are not checked here, unlike Forge, which skips a recipe
                // whose conditions fail.
                recipes.put(id, serializer.fromJson(id, json));
            } catch (RuntimeException e) {
                LOGGER.error("Parsing error loading recipe {}: {}", id, e.getMessage());
            }
        }
        LOGGER.info("Loaded {} recipes", recipes.size());
    }

    /** The first crafting recipe that fits the grid's size and matches its contents. */
    public Optional<CraftingRecipe> getRecipeFor(CraftingContainer container, Level level) {
        for (Recipe<?> recipe : new ArrayList<>(recipes.values())) {
            // The grid-size check is extra here, since Minecraft matches on contents alone.
            if (recipe instanceof CraftingRecipe crafting
                    && crafting.m_8004_(container.getWidth(), container.getHeight())
                    && crafting.m_5818_(container, level)) {
                return Optional.of(crafting);
            }
        }
        return Optional.empty();
    }
}
