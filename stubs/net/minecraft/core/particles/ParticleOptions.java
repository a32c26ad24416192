// Stand-in for Minecraft's net.minecraft.core.particles.ParticleOptions.
package net.minecraft.core.particles;

/** What a particle effect is: its type (and any options of it). */
public interface ParticleOptions {
    /** The particle as a command would name it, e.g. "minecraft:end_rod". */
    String writeToString();
}
