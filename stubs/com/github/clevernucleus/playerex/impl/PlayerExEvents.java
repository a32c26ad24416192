// PlayerEx stand-in: attaches the attributes to players and keeps them across respawns.
package com.github.clevernucleus.playerex.impl;

import com.github.clevernucleus.playerex.api.ExAPI;
import com.github.clevernucleus.playerex.api.attribute.IPlayerAttributes;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class PlayerExEvents {
    private PlayerExEvents() {
    }

    @SubscribeEvent
    public static void onAttach(AttachCapabilitiesEvent<?> event) {
        if (event.getObject() instanceof Player) {
            event.addCapability(ExAPI.ID_ATTRIBUTES, new AttributesCapability());
        }
    }

    /** The new player object (respawn, return from the End) gets the old one's values. */
    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        Player original = event.getOriginal();
        original.reviveCaps();
        IPlayerAttributes from = ExAPI.playerAttributes(original).orElse(null);
        IPlayerAttributes to = ExAPI.playerAttributes(event.getEntity()).orElse(null);
        if (from instanceof AttributesCapability a && to instanceof AttributesCapability b) {
            b.deserializeNBT(a.serializeNBT());
        }
    }
}
