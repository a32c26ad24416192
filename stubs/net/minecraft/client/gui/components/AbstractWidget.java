// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractWidget.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/** A rectangular widget with a message; inactive widgets are drawn greyed and take no clicks. */
public abstract class AbstractWidget implements Renderable, GuiEventListener {
    /** active: greyed out and not clickable when false */
    public boolean f_93623_ = true;
    public boolean visible = true;
    private int x;
    private int y;
    protected int width;
    protected int height;
    private Component message;
    protected boolean isHovered;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Component getMessage() {
        return message;
    }

    /** render: the background and the centred message (white when active, grey when not). */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) {
            return;
        }
        isHovered = within(mouseX, mouseY);
        renderWidget(graphics, mouseX, mouseY, partialTick);
    }

    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Drawn as flat fills here; Minecraft draws a textured button background.
        int background = !f_93623_ ? 0xFF2F2F2F : isHovered ? 0xFF7F7FA0 : 0xFF6F6F6F;
        graphics.m_280509_(x, y, x + width, y + height, background);
        int textColor = f_93623_ ? 0xFFFFFFFF : 0xFFA0A0A0;
        graphics.m_280653_(Minecraft.m_91087_().f_91062_, message, x + width / 2, y + (height - 8) / 2, textColor);
    }

    private boolean within(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /** Left button over an active, visible widget: onClick runs and the click is taken. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!f_93623_ || !visible || button != 0 || !within(mouseX, mouseY)) {
            return false;
        }
        // Unlike Minecraft, no click sound plays before onClick.
        onClick(mouseX, mouseY);
        return true;
    }

    public void onClick(double mouseX, double mouseY) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + message.getString() + "' at " + x + "," + y + " " + width + "x" + height
                + (f_93623_ ? "" : ", inactive") + "]";
    }
}
