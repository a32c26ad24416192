// Stand-in for Minecraft's net.minecraft.world.level.levelgen.Heightmap.
package net.minecraft.world.level.levelgen;

/** Kinds of "highest block" of a column (Level.m_5452_ takes one). */
public class Heightmap {
    private Heightmap() {
    }

    public enum Types {
        MOTION_BLOCKING_NO_LEAVES("MOTION_BLOCKING_NO_LEAVES");

        private final String serializationKey;

        Types(String serializationKey) {
            this.serializationKey = serializationKey;
        }
    }
}
