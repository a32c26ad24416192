// Stand-in for Minecraft's net.minecraft.core.particles.ParticleType.
package net.minecraft.core.particles;

/** A kind of particle. The stand-in draws none; particles sent are accepted and dropped. */
public abstract class ParticleType<T extends ParticleOptions> {
}
