// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/**
 * A screen: a title, a size, the font, and the widgets it holds. Minecraft.setScreen sizes it and
 * runs its init; render draws the renderable widgets; Escape closes it.
 */
public abstract class Screen implements Renderable, GuiEventListener {
    /** title */
    protected final Component f_96539_;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;
    /** font */
    protected Font f_96547_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** Opens the screen at the given size: the widgets are cleared and the screen's own init runs. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        clearWidgets();
        m_7856_();
    }

    /** init: the screen adds its widgets. */
    protected void m_7856_() {
    }

    /** Called once per client tick while the screen is open. */
    public void tick() {
    }

    /** Called when the screen is replaced or closed. */
    public void removed() {
    }

    /** render: draws the renderable widgets. */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : new ArrayList<>(renderables)) {
            renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** renderBackground: darkens the whole screen behind the panel. */
    public void m_280273_(GuiGraphics graphics) {
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    /** isPauseScreen: true when single player pauses while the screen is open. */
    public boolean m_7043_() {
        return true;
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    /** keyPressed: Escape closes the screen; true when the key was taken. */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Unlike Minecraft, other keys never reach a focused widget and Tab does not move focus.
        if (keyCode == InputConstants.KEY_ESCAPE && shouldCloseOnEsc()) {
            m_7379_();
            return true;
        }
        return false;
    }

    /** The first child that takes the click gets it. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Unlike Minecraft, the child that takes the click does not become focused or dragged.
        for (GuiEventListener child : new ArrayList<>(children)) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    /** onClose: the screen closes. */
    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(null);
    }

    /** addRenderableWidget: the widget is drawn and takes input. */
    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    /** removeWidget */
    protected void m_169411_(GuiEventListener widget) {
        if (widget instanceof Renderable renderable) {
            renderables.remove(renderable);
        }
        children.remove(widget);
    }

    protected void clearWidgets() {
        renderables.clear();
        children.clear();
    }

    /** The elements taking input, in the order they were added. */
    public List<GuiEventListener> children() {
        return Collections.unmodifiableList(children);
    }
}
