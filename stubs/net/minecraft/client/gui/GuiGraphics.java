// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * GUI drawing of one frame. Nothing is rendered: every text (tooltips included) is recorded with its
 * coordinates, colour and the pose it was drawn under, and every item icon with its place, so a test can
 * read what was shown.
 */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final List<Text> texts = new ArrayList<>();
    private final List<Item> items = new ArrayList<>();

    public GuiGraphics() {
    }

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** fill: a rectangle between two corners, colour 0xAARRGGBB; not recorded. */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    /** drawString of a plain string; returns the x where the text ends. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) {
            return 0;
        }
        texts.add(new Text(text, null, x, y, color, shadow, currentPose()));
        return x + font.m_92895_(text);
    }

    /** drawString of a component, with shadow; returns the x where the text ends. */
    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return m_280614_(font, text, x, y, color, true);
    }

    /** drawString of a component; returns the x where the text ends. */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        if (text == null) {
            return 0;
        }
        String string = text.getString();
        texts.add(new Text(string, text, x, y, color, shadow, currentPose()));
        return x + font.m_92895_(string);
    }

    /** drawCenteredString: centred on centreX, with shadow. */
    public void m_280653_(Font font, Component text, int centreX, int y, int color) {
        if (text == null) {
            return;
        }
        m_280614_(font, text, centreX - font.m_92852_(text) / 2, y, color, true);
    }

    /** renderItem: a stack's icon, 16 x 16 at (x, y). */
    public void m_280480_(ItemStack stack, int x, int y) {
        items.add(new Item(stack.m_41777_(), x, y));
    }

    /** renderComponentTooltip: lines of text in a tooltip box next to the mouse at (x, y), one every 10 pixels. */
    public void m_280666_(Font font, List<Component> lines, int x, int y) {
        // Unlike Minecraft, no tooltip box is drawn and the tooltip is not moved to stay on
        // screen.
        for (int i = 0; i < lines.size(); i++) m_280614_(font, lines.get(i), x + 12, y - 12 + i * 10, 0xFFFFFFFF, true);
    }

    private Matrix4f currentPose() {
        return new Matrix4f(pose.last().pose());
    }

    // ---- what was drawn (read by tests) ----

    /** Every text drawn, in order. */
    public List<Text> texts() {
        return Collections.unmodifiableList(texts);
    }

    /** Every item icon drawn, in order. */
    public List<Item> items() {
        return Collections.unmodifiableList(items);
    }

    /** A drawn item icon and where. */
    public record Item(ItemStack stack, int x, int y) {
    }

    /**
     * A drawn text: the string (a component's getString()), the component when one was given, the
     * position and colour passed, the shadow flag and the pose matrix at the time.
     */
    public record Text(String text, Component component, int x, int y, int color, boolean shadow, Matrix4f pose) {
        public float screenY() {
            return pose.transformPosition(new Vector3f(x, y, 0)).y;
        }

        /** The horizontal scale of the pose (1 when unscaled). */
        public float scale() {
            return pose.getScale(new Vector3f()).x;
        }

        @Override
        public String toString() {
            return "Text['" + text + "' at " + x + "," + y + " colour " + Integer.toHexString(color) + "]";
        }
    }
}
