// Stand-in for Minecraft's net.minecraft.world.level.dimension.DimensionType.
package net.minecraft.world.level.dimension;

import net.minecraft.world.level.biome.Biome;

/** What kind of world a dimension is: sky light, ceiling, heat, natural, build range. */
public record DimensionType(boolean hasSkyLight, boolean hasCeiling, boolean ultraWarm, boolean natural,
        int minY, int height) {
    public static final DimensionType OVERWORLD = new DimensionType(true, false, false, true, -64, 384);
    public static final DimensionType NETHER = new DimensionType(false, true, true, false, 0, 256);
    public static final DimensionType END = new DimensionType(false, false, false, false, 0, 256);

    static {
        // The dimensions' biomes are registered before any level (which takes its type from here) exists.
        Biome.bootstrap();
    }

    /** hasCeiling (the nether's bedrock roof). */
    public boolean f_63856_() {
        return hasCeiling;
    }
}
