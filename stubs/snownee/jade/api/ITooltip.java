// Stand-in for Jade's snownee.jade.api.ITooltip.
package snownee.jade.api;

import java.util.List;

import net.minecraft.network.chat.Component;

/** The lines of a Jade tooltip. */
public interface ITooltip {
    void add(Component component);

    /** The lines added so far, in order. */
    List<Component> lines();
}
