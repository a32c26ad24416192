// Stand-in for Jade's snownee.jade.api.config.IPluginConfig.
package snownee.jade.api.config;

/** Jade's options as the providers see them. */
public interface IPluginConfig {
}
