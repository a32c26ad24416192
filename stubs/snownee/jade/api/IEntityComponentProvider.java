// Stand-in for Jade's snownee.jade.api.IEntityComponentProvider.
package snownee.jade.api;

import snownee.jade.api.config.IPluginConfig;

/** Client side: adds lines to the tooltip of an entity. */
public interface IEntityComponentProvider extends IJadeProvider {
    void appendTooltip(ITooltip tooltip, EntityAccessor accessor, IPluginConfig config);
}
