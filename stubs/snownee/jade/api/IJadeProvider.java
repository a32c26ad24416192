// Stand-in for Jade's snownee.jade.api.IJadeProvider.
package snownee.jade.api;

import net.minecraft.resources.ResourceLocation;

/** Any Jade provider: named by its uid (the key of its config toggle). */
public interface IJadeProvider {
    ResourceLocation getUid();
}
