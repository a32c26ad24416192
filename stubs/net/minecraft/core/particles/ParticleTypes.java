// Stand-in for Minecraft's net.minecraft.core.particles.ParticleTypes.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

/** Vanilla particle types with their vanilla ids (in the particle_type registry). */
public final class ParticleTypes {
    /** END_ROD */
    public static final SimpleParticleType f_123810_ = register("end_rod");
    /** PORTAL */
    public static final SimpleParticleType f_123760_ = register("portal");
    /** SOUL_FIRE_FLAME */
    public static final SimpleParticleType f_123745_ = register("soul_fire_flame");
    /** SOUL */
    public static final SimpleParticleType f_123746_ = register("soul");

    private static SimpleParticleType register(String id) {
        SimpleParticleType type = new SimpleParticleType();
        BuiltInRegistries.registry(Registries.PARTICLE_TYPE).register(new ResourceLocation("minecraft", id), type);
        return type;
    }
}
