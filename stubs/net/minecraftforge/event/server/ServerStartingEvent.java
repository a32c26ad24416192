// Stand-in for Forge's net.minecraftforge.event.server.ServerStartingEvent.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

/** Posted when the server's levels are loaded, before the first tick. */
public class ServerStartingEvent extends ServerLifecycleEvent {
    /**
     * server is dropped; Forge returns it from getServer.
     */
    public ServerStartingEvent(MinecraftServer server) {
    }
}
