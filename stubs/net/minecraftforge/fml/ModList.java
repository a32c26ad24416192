// Stand-in for Forge's net.minecraftforge.fml.ModList.
package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The ids of the mods present: the game, Forge, this mod and the mods the stand-in provides. */
public final class ModList {

    private static final ModList INSTANCE = new ModList();

    /**
     * Fixed list; Forge lists the mods actually loaded.
     */
    private final Set<String> modIds = new LinkedHashSet<>(List.of(
            "minecraft", "forge", "levelsyncedthreat", "curios", "jei", "jade", "jeresources",
            "botania", "playerex", "pehkui"));

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return modIds.contains(modId);
    }
}
