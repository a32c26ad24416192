// Stand-in for Minecraft's net.minecraft.core.particles.ParticleTypes.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

/** Vanilla particle types with their vanilla ids (in the particle_type registry). */
public final class ParticleTypes {
    /** END_ROD */
    public static final SimpleParticleType f_123810_ = register("end_rod", false);
    /** PORTAL */
    public static final SimpleParticleType f_123760_ = register("portal", false);
    /** SOUL_FIRE_FLAME */
    public static final SimpleParticleType f_123745_ = register("soul_fire_flame", false);
    /** SOUL */
    public static final SimpleParticleType f_123746_ = register("soul", false);

    private static SimpleParticleType register(String id, boolean overrideLimiter) {
        SimpleParticleType type = new SimpleParticleType(overrideLimiter);
        BuiltInRegistries.registry(Registries.PARTICLE_TYPE).register(new ResourceLocation("minecraft", id), type);
        return type;
    }
}
