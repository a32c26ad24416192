// Stand-in for Forge's net.minecraftforge.fml.ModLoadingContext.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

/**
 * What the mod being loaded registers with the loader: its configs. The host names the active mod
 * before constructing it and loads the registered configs afterwards.
 */
public class ModLoadingContext {

    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private String activeModId;
    private final List<ModConfig> configs = new ArrayList<>();

    private ModLoadingContext() {
    }

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** Host: names the mod being loaded. */
    public void setActiveModId(String modId) {
        this.activeModId = modId;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec) {
        registerConfig(type, spec, ModConfig.defaultConfigName(type, requireActiveMod()));
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec, String fileName) {
        configs.add(new ModConfig(type, spec, requireActiveMod(), fileName));
    }

    /** Host: every config registered so far, in registration order. */
    public List<ModConfig> getConfigs() {
        return Collections.unmodifiableList(configs);
    }

    private String requireActiveMod() {
        if (activeModId == null) {
            throw new IllegalStateException("registerConfig called with no active mod: the host must call "
                    + "ModLoadingContext.get().setActiveModId(modId) before constructing the mod");
        }
        return activeModId;
    }
}
