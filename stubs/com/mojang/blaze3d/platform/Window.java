// Stand-in for Mojang's com.mojang.blaze3d.platform.Window.
package com.mojang.blaze3d.platform;

/** The game window, of a fixed size here: 1920 x 1080 pixels at GUI scale 3, so 640 x 360 GUI pixels. */
public final class Window {
    private static final int GUI_WIDTH = 640;
    private static final int GUI_HEIGHT = 360;

    public Window() {
    }

    /** getGuiScaledWidth */
    public int m_85445_() {
        return GUI_WIDTH;
    }

    /** getGuiScaledHeight */
    public int m_85446_() {
        return GUI_HEIGHT;
    }
}
