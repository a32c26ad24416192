package com.prirenia.levelsyncedthreat.skills;

import com.github.clevernucleus.playerex.api.ExAPI;
import com.github.clevernucleus.playerex.api.attribute.IPlayerAttributes;
import com.github.clevernucleus.playerex.api.attribute.PlayerAttributes;

import net.minecraft.world.entity.player.Player;

/** Thin accessor for the player's level in PlayerEx; 0 when the player has no PlayerEx attributes. */
public final class PlayerExBridge {
	private PlayerExBridge() {
	}

	public static double levelOf(Player player) {
		// The attribute value is cast to double; an empty attribute container yields 0.0, so
		// callers cannot tell "level 0" from "no PlayerEx data".
		return ExAPI.playerAttributes(player).map((IPlayerAttributes attributes) -> (double) attributes.get(player, PlayerAttributes.LEVEL)).orElse(0.0D);
	}
}
