// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.Structure.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

/**
 * A kind of generated structure (village, fortress, ...). The vanilla ones of 1.20.1 are in the
 * structure registry ({@code BuiltInRegistries.registry(Registries.f_256944_)}) once this class is
 * loaded; where one stands in a level is the level's StructureManager's business.
 */
public class Structure {
    private static final String[] VANILLA = {
        "pillager_outpost", "mineshaft", "mineshaft_mesa", "mansion", "jungle_pyramid", "desert_pyramid",
        "igloo", "shipwreck", "shipwreck_beached", "swamp_hut", "stronghold", "monument", "ocean_ruin_cold",
        "ocean_ruin_warm", "fortress", "nether_fossil", "end_city", "buried_treasure", "bastion_remnant",
        "village_plains", "village_desert", "village_savanna", "village_snowy", "village_taiga",
        "ruined_portal", "ruined_portal_desert", "ruined_portal_jungle", "ruined_portal_swamp",
        "ruined_portal_mountain", "ruined_portal_ocean", "ruined_portal_nether", "ancient_city", "trail_ruins"
    };

    static {
        Registry<Structure> registry = BuiltInRegistries.registry(Registries.f_256944_);
        for (String name : VANILLA) {
            ResourceLocation id = new ResourceLocation("minecraft", name);
            if (registry.m_7745_(id) == null) registry.register(id, new Structure(id));
        }
    }

    private final ResourceLocation id;

    public Structure(ResourceLocation id) {
        this.id = id;
    }

    /** Makes sure the vanilla structures are registered (loads this class). */
    public static void bootstrap() {
    }

    @Override
    public String toString() {
        return "Structure[" + id + "]";
    }
}
