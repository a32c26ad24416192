// Stand-in for Minecraft's net.minecraft.world.level.biome.Biome.
package net.minecraft.world.level.biome;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

/**
 * A biome. The vanilla biomes of 1.20.1 are in the biome registry
 * ({@code BuiltInRegistries.registry(Registries.BIOME)}) once this class is loaded.
 */
public class Biome {
    private static final String[] VANILLA = {
        "the_void", "plains", "sunflower_plains", "snowy_plains", "ice_spikes", "desert", "swamp", "mangrove_swamp",
        "forest", "flower_forest", "birch_forest", "dark_forest", "old_growth_birch_forest",
        "old_growth_pine_taiga", "old_growth_spruce_taiga", "taiga", "snowy_taiga", "savanna", "savanna_plateau",
        "windswept_hills", "windswept_gravelly_hills", "windswept_forest", "windswept_savanna", "jungle",
        "sparse_jungle", "bamboo_jungle", "badlands", "eroded_badlands", "wooded_badlands", "meadow",
        "cherry_grove", "grove", "snowy_slopes", "frozen_peaks", "jagged_peaks", "stony_peaks", "river",
        "frozen_river", "beach", "snowy_beach", "stony_shore", "warm_ocean", "lukewarm_ocean",
        "deep_lukewarm_ocean", "ocean", "deep_ocean", "cold_ocean", "deep_cold_ocean", "frozen_ocean",
        "deep_frozen_ocean", "mushroom_fields", "dripstone_caves", "lush_caves", "deep_dark", "nether_wastes",
        "warped_forest", "crimson_forest", "soul_sand_valley", "basalt_deltas", "the_end", "end_highlands",
        "end_midlands", "small_end_islands", "end_barrens"
    };

    static {
        // Each listed name is registered as a fresh, empty Biome when this class loads. In the
        // game, biomes come from data packs through the dynamic registries and hold climate and
        // generation settings, not from a built-in list.
        Registry<Biome> registry = BuiltInRegistries.registry(Registries.BIOME);
        for (String name : VANILLA) {
            ResourceLocation id = new ResourceLocation("minecraft", name);
            if (registry.m_7745_(id) == null) registry.register(id, new Biome());
        }
    }

    /** Makes sure the vanilla biomes are registered (loads this class). */
    public static void bootstrap() {
    }
}
