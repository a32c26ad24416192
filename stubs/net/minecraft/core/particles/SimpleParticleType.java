// Stand-in for Minecraft's net.minecraft.core.particles.SimpleParticleType.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

/** A particle type without options: the type is its own options. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    @Override
    public String writeToString() {
        ResourceLocation id = BuiltInRegistries.registry(Registries.PARTICLE_TYPE).getKey(this);
        // An unregistered type gives "unregistered" here; the game throws instead.
        return id == null ? "unregistered" : id.toString();
    }

    @Override
    public String toString() {
        return "SimpleParticleType[" + writeToString() + "]";
    }
}
