// Stand-in for Forge's net.minecraftforge.event.server.ServerStoppingEvent.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

/** Posted when the server begins to stop, before it saves and unloads its levels. */
public class ServerStoppingEvent extends ServerLifecycleEvent {
    /**
     * server is dropped; Forge returns it from getServer.
     */
    public ServerStoppingEvent(MinecraftServer server) {
    }
}
