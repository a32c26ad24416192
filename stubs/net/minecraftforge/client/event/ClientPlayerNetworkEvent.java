// Stand-in for Forge's net.minecraftforge.client.event.ClientPlayerNetworkEvent.
package net.minecraftforge.client.event;

import javax.annotation.Nullable;

import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.eventbus.api.Event;

/** Events about the local player's connection to a server. */
public class ClientPlayerNetworkEvent extends Event {
    /** Posted when the local player joins a server (or the integrated one). */
    public static class LoggingIn extends ClientPlayerNetworkEvent {
        /**
         * Keeps no player here; Forge's event returns it.
         */
        public LoggingIn(LocalPlayer player) {
        }
    }

    /** Posted when the local player leaves the server; the player may be null. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(@Nullable LocalPlayer player) {
        }
    }
}
