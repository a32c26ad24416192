// Stand-in for Minecraft's net.minecraft.client.gui.components.events.GuiEventListener.
package net.minecraft.client.gui.components.events;

/** Something on a screen that takes mouse and key input. */
public interface GuiEventListener {
    /** A mouse button went down at (x, y); true when this element took the click. */
    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    /** A key was pressed; true when this element took it. */
    default boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /** The point (x, y) is over this element. */
    default boolean isMouseOver(double mouseX, double mouseY) {
        return false;
    }
}
