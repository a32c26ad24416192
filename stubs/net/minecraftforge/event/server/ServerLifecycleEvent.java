// Stand-in for Forge's net.minecraftforge.event.server.ServerLifecycleEvent.
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

/** Base of the server start and stop events. */
public class ServerLifecycleEvent extends Event {
}
