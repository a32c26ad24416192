// Stand-in for Jade's snownee.jade.api.config.IPluginConfig.
package snownee.jade.api.config;

import net.minecraft.resources.ResourceLocation;

/** Jade's options as the providers see them. */
@FunctionalInterface
public interface IPluginConfig {
    /** Whether the option (a provider's uid) is on. */
    boolean get(ResourceLocation key);
}
