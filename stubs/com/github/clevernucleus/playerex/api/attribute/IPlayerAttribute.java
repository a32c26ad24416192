// Stand-in for PlayerEx's com.github.clevernucleus.playerex.api.attribute.IPlayerAttribute.
package com.github.clevernucleus.playerex.api.attribute;

import net.minecraft.resources.ResourceLocation;

/** One of PlayerEx's player attributes (level, ...): its id and the value a player has before it is set. */
public interface IPlayerAttribute {
    ResourceLocation registryName();

    double defaultValue();
}
