// Stand-in for Minecraft's net.minecraft.client.gui.Font.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/**
 * Text metrics of the default font, by a small fixed table: most characters are 6 pixels wide
 * (5 plus 1 of spacing), a space 4, narrow ones 2 to 5, wide ones 7.
 */
public class Font {
    public Font() {
    }

    /** width of a plain string, in GUI pixels */
    public int m_92895_(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += charWidth(text.charAt(i));
        }
        return width;
    }

    /** width of a component's text */
    public int m_92852_(Component text) {
        return text == null ? 0 : m_92895_(text.getString());
    }

    /** Width of one character, spacing included. */
    private static int charWidth(char c) {
        // These are fixed widths; Minecraft's font reads each glyph's width from its font
        // resources.
        return switch (c) {
            case 'i', 'l', '!', '.', ',', ':', ';', '|', '\'' -> 2;
            case '`' -> 3;
            case ' ', 't', 'I', '[', ']' -> 4;
            case 'f', 'k', '<', '>', '(', ')', '{', '}', '"', '*' -> 5;
            case '@', '~' -> 7;
            default -> 6;
        };
    }
}
