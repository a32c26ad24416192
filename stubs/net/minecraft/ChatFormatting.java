// Stand-in for Minecraft's net.minecraft.ChatFormatting.
package net.minecraft;

import java.util.Locale;

import javax.annotation.Nullable;

/** The text colours and the 6 formats, with their legacy codes. */
public enum ChatFormatting {
    /**
     * Unlike Minecraft, this stub has no DARK_BLUE ('1') or BLUE ('9') colour.
     */
    BLACK('0'),
    DARK_GREEN('2'),
    DARK_AQUA('3'),
    DARK_RED('4'),
    DARK_PURPLE('5'),
    GOLD('6'),
    GRAY('7'),
    DARK_GRAY('8'),
    GREEN('a'),
    AQUA('b'),
    RED('c'),
    LIGHT_PURPLE('d'),
    YELLOW('e'),
    WHITE('f'),
    OBFUSCATED('k', true),
    BOLD('l', true),
    STRIKETHROUGH('m', true),
    UNDERLINE('n', true),
    ITALIC('o', true),
    RESET('r', false);

    public static final char PREFIX_CODE = '\u00a7';

    private final char code;
    private final boolean isFormat;

    ChatFormatting(char code) {
        this.code = code;
        this.isFormat = false;
    }

    ChatFormatting(char code, boolean isFormat) {
        this.code = code;
        this.isFormat = isFormat;
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public boolean isColor() {
        return !isFormat && this != RESET;
    }

    /**
     * Only the lower-cased constant name matches here; Minecraft also drops non-letters, so
     * "darkgreen" finds DARK_GREEN there but gives null here.
     */
    @Nullable
    public static ChatFormatting getByName(@Nullable String name) {
        if (name == null) return null;
        for (ChatFormatting f : values()) {
            if (f.getName().equals(name.toLowerCase(Locale.ROOT))) return f;
        }
        return null;
    }

    @Override
    public String toString() {
        return "" + PREFIX_CODE + code;
    }
}
