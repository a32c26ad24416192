// Stand-in for Minecraft's net.minecraft.client.gui.components.events.GuiEventListener.
package net.minecraft.client.gui.components.events;

/** Something on a screen that takes mouse and key input. */
public interface GuiEventListener {
    /** A mouse button went down at (x, y); true when this element took the click. */
    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }
}
