// Stand-in for Forge's net.minecraftforge.client.event.InputEvent.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/** Events about the client's keyboard and mouse input. */
public class InputEvent extends Event {
    protected InputEvent() {
    }

    /** Posted when a key is pressed, repeated or released (GLFW key code, scan code, action, modifier bits). */
    public static class Key extends InputEvent {
        /**
         * Keeps none of the codes, unlike Forge.
         */
        public Key(int key, int scanCode, int action, int modifiers) {
        }
    }
}
