// Stand-in for Forge's net.minecraftforge.common.ForgeMod.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Forge's own attributes, registered into ForgeRegistries.ATTRIBUTES under "forge:" ids. */
public final class ForgeMod {
    static {
        // Registers the attributes when the class loads and leaves them unsyncable, unlike Forge,
        // which registers them in its registry event as syncable.
        register("swim_speed", new RangedAttribute("forge.swim_speed", 1.0, 0.0, 1024.0));
        register("block_reach", new RangedAttribute("forge.block_reach", 4.5, 0.0, 1024.0));
        register("entity_reach", new RangedAttribute("forge.entity_reach", 3.0, 0.0, 1024.0));
    }

    public static final RegistryObject<Attribute> SWIM_SPEED =
            RegistryObject.create(new ResourceLocation("forge", "swim_speed"), ForgeRegistries.ATTRIBUTES);
    public static final RegistryObject<Attribute> BLOCK_REACH =
            RegistryObject.create(new ResourceLocation("forge", "block_reach"), ForgeRegistries.ATTRIBUTES);
    public static final RegistryObject<Attribute> ENTITY_REACH =
            RegistryObject.create(new ResourceLocation("forge", "entity_reach"), ForgeRegistries.ATTRIBUTES);

    private ForgeMod() {
    }

    private static void register(String name, Attribute attribute) {
        ForgeRegistries.ATTRIBUTES.register(new ResourceLocation("forge", name), attribute);
    }
}
