// Stand-in for Forge's net.minecraftforge.client.event.RegisterColorHandlersEvent (mod bus).
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/** Client setup events for block and item tint handlers. */
public class RegisterColorHandlersEvent extends Event {
    protected RegisterColorHandlersEvent() {
    }

    /** Posted once at client setup for item tints. */
    public static class Item extends RegisterColorHandlersEvent {
        /**
         * Carries no colors here, unlike Forge.
         */
        public Item() {
        }
    }
}
