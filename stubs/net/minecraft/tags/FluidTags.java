// Stand-in for Minecraft's net.minecraft.tags.FluidTags.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

/**
 * Only the water tag is declared here; Minecraft's FluidTags also has lava.
 */
public final class FluidTags {
    /** WATER */
    public static final TagKey<Fluid> f_13131_ = create("water");

    private static TagKey<Fluid> create(String name) {
        return TagKey.create(Registries.FLUID, new ResourceLocation("minecraft", name));
    }
}
