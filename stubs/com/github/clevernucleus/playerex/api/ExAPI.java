// Stand-in for PlayerEx's com.github.clevernucleus.playerex.api.ExAPI.
package com.github.clevernucleus.playerex.api;

import com.github.clevernucleus.playerex.api.attribute.IPlayerAttributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.util.LazyOptional;

public final class ExAPI {
    public static final Capability<IPlayerAttributes> PLAYER_ATTRIBUTES = CapabilityManager.get(new CapabilityToken<>() {
    });

    /** The key the attributes are attached (and saved in the player's ForgeCaps) under. */
    public static final ResourceLocation ID_ATTRIBUTES = new ResourceLocation("playerex", "attributes");

    private ExAPI() {
    }

    /** The player's PlayerEx attributes; empty when the player has none. */
    public static LazyOptional<IPlayerAttributes> playerAttributes(Player player) {
        return player == null ? LazyOptional.empty() : player.getCapability(PLAYER_ATTRIBUTES);
    }
}
