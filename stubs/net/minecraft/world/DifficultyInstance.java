// Stand-in for Minecraft's net.minecraft.world.DifficultyInstance: the local difficulty of a place.
package net.minecraft.world;

public class DifficultyInstance {
    /**
     * The value is dropped here; the real class keeps it and reports it back.
     */
    public DifficultyInstance(float effectiveDifficulty) {
    }
}
