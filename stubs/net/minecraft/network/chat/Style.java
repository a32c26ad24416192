// Stand-in for Minecraft's net.minecraft.network.chat.Style.
package net.minecraft.network.chat;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;

/** A text style: one colour (a ChatFormatting colour) and the five format flags. Immutable. */
public final class Style {
    public static final Style EMPTY = new Style(null, false, false, false, false, false);

    /**
     * The game keeps a TextColor here, which can be any RGB colour, and each flag below as a
     * nullable Boolean where unset and false differ; this stub holds only named ChatFormatting
     * colours and plain booleans, so EMPTY.withBold(false) still equals EMPTY here.
     */
    @Nullable
    private final ChatFormatting color;
    private final boolean bold;
    private final boolean italic;
    private final boolean underlined;
    private final boolean strikethrough;
    private final boolean obfuscated;

    private Style(@Nullable ChatFormatting color, boolean bold, boolean italic, boolean underlined,
            boolean strikethrough, boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    /** The colour, null when none is set. */
    @Nullable
    public ChatFormatting getColor() {
        return color;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public boolean isStrikethrough() {
        return strikethrough;
    }

    public boolean isObfuscated() {
        return obfuscated;
    }

    public boolean isEmpty() {
        return equals(EMPTY);
    }

    public Style withColor(@Nullable ChatFormatting color) {
        // Throws here for a format that is not a colour; in the game such a format maps to no
        // colour, so the style just loses its colour.
        if (color != null && !color.isColor()) throw new IllegalArgumentException(color + " is not a colour");
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated);
    }

    public Style withBold(boolean value) {
        return new Style(color, value, italic, underlined, strikethrough, obfuscated);
    }

    public Style withItalic(boolean value) {
        return new Style(color, bold, value, underlined, strikethrough, obfuscated);
    }

    public Style withUnderlined(boolean value) {
        return new Style(color, bold, italic, value, strikethrough, obfuscated);
    }

    public Style withStrikethrough(boolean value) {
        return new Style(color, bold, italic, underlined, value, obfuscated);
    }

    public Style withObfuscated(boolean value) {
        return new Style(color, bold, italic, underlined, strikethrough, value);
    }

    /** A colour replaces the colour, a format sets its flag, RESET clears everything. */
    public Style applyFormat(ChatFormatting format) {
        return switch (format) {
            case RESET -> EMPTY;
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            case UNDERLINE -> withUnderlined(true);
            case STRIKETHROUGH -> withStrikethrough(true);
            case OBFUSCATED -> withObfuscated(true);
            default -> withColor(format);
        };
    }

    /** Applies the formats in order (a RESET clears what came before it). */
    public Style applyFormats(ChatFormatting... formats) {
        Style style = this;
        for (ChatFormatting format : formats) style = style.applyFormat(format);
        return style;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Style s && color == s.color && bold == s.bold && italic == s.italic
                && underlined == s.underlined && strikethrough == s.strikethrough && obfuscated == s.obfuscated);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Style{");
        if (color != null) sb.append("color=").append(color.getName()).append(',');
        if (bold) sb.append("bold,");
        if (italic) sb.append("italic,");
        if (underlined) sb.append("underlined,");
        if (strikethrough) sb.append("strikethrough,");
        if (obfuscated) sb.append("obfuscated,");
        if (sb.charAt(sb.length() - 1) == ',') sb.setLength(sb.length() - 1);
        return sb.append('}').toString();
    }
}
