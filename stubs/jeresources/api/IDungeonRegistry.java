// Stand-in for Just Enough Resources' jeresources.api.IDungeonRegistry.
package jeresources.api;

import net.minecraft.resources.ResourceLocation;

/** The loot chests JER shows, by category. */
public interface IDungeonRegistry {
    /** A chest category and the language key of its name. */
    void registerCategory(String category, String localization);

    /** The loot table of the category's chest. */
    void registerChest(String category, ResourceLocation lootTable);
}
