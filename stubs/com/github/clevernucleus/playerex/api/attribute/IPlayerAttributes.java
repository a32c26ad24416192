// Stand-in for PlayerEx's com.github.clevernucleus.playerex.api.attribute.IPlayerAttributes.
package com.github.clevernucleus.playerex.api.attribute;

import net.minecraft.world.entity.player.Player;

/** A player's PlayerEx attribute values (the capability ExAPI.playerAttributes returns). */
public interface IPlayerAttributes {
    /** The value of the attribute: as set, else its default. */
    double get(Player player, IPlayerAttribute attribute);

    void set(Player player, IPlayerAttribute attribute, double value);
}
