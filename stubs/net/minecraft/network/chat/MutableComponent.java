// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/** A component whose style and siblings can be changed: literal text or a translation key with arguments. */
public class MutableComponent implements Component {
    @Nullable
    private final String text;
    @Nullable
    private final String key;
    private final Object[] args;
    private final List<Component> siblings;
    private Style style;

    private MutableComponent(@Nullable String text, @Nullable String key, Object[] args, List<Component> siblings,
            Style style) {
        this.text = text;
        this.key = key;
        this.args = args;
        this.siblings = siblings;
        this.style = style;
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(Objects.requireNonNull(text), null, new Object[0], new ArrayList<>(), Style.EMPTY);
    }

    static MutableComponent translatable(String key, Object[] args) {
        return new MutableComponent(null, Objects.requireNonNull(key), args.clone(), new ArrayList<>(), Style.EMPTY);
    }

    @Nullable
    String literalText() {
        return text;
    }

    @Nullable
    String translationKey() {
        return key;
    }

    Object[] translationArgs() {
        return args;
    }

    /** append: adds a sibling, returns this. */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(Objects.requireNonNull(sibling));
        return this;
    }

    /** append literal text */
    public MutableComponent m_130946_(String text) {
        return m_7220_(literal(text));
    }

    /** withStyle */
    public MutableComponent m_130940_(ChatFormatting format) {
        style = style.applyFormat(format);
        return this;
    }

    /** withStyle (several, in order) */
    public MutableComponent m_130944_(ChatFormatting... formats) {
        style = style.applyFormats(formats);
        return this;
    }

    public MutableComponent setStyle(Style style) {
        this.style = Objects.requireNonNull(style);
        return this;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    @Override
    public MutableComponent m_6881_() {
        return new MutableComponent(text, key, args.clone(), new ArrayList<>(siblings), style);
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder();
        appendOwnText(sb);
        for (Component sibling : siblings) sb.append(sibling.getString());
        return sb.toString();
    }

    private void appendOwnText(StringBuilder sb) {
        if (text != null) {
            sb.append(text);
            return;
        }
        String format = Language.getInstance().getOrDefault(key);
        String formatted = format(format, args);
        sb.append(formatted != null ? formatted : format);
    }

    /**
     * Fills "%s" (in turn) and "%1$s" (by position) with the arguments' text, "%%" gives "%".
     * Null when the pattern is broken (another conversion, a missing argument, a lone trailing "%").
     */
    @Nullable
    private static String format(String format, Object[] args) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        int i = 0;
        while (i < format.length()) {
            char c = format.charAt(i);
            if (c != '%') {
                out.append(c);
                i++;
                continue;
            }
            int j = i + 1;
            int digits = j;
            while (digits < format.length() && Character.isDigit(format.charAt(digits))) digits++;
            int explicit = -1;
            if (digits > j && digits < format.length() && format.charAt(digits) == '$') {
                explicit = Integer.parseInt(format.substring(j, digits)) - 1;
                j = digits + 1;
            }
            if (j >= format.length()) return null;
            char conversion = format.charAt(j);
            if (conversion == '%') {
                out.append('%');
            } else if (conversion == 's') {
                int index = explicit >= 0 ? explicit : next++;
                if (index < 0 || index >= args.length) return null;
                out.append(argumentText(args[index]));
            } else if (Character.isLetter(conversion)) {
                return null;
            } else {
                // Not a format specifier: the "%" stays as text.
                out.append(format, i, j);
                i = j;
                continue;
            }
            i = j + 1;
        }
        return out.toString();
    }

    private static String argumentText(@Nullable Object arg) {
        return arg instanceof Component c ? c.getString() : String.valueOf(arg);
    }

    /** Arguments compared by content: components as they are, other values by their text. */
    private static Object[] normalizedArgs(Object[] args) {
        // In this stub the argument 5 and the text "5" compare equal; the game's translatable
        // content compares the raw argument arrays with Arrays.equals, where they differ.
        Object[] out = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            out[i] = args[i] instanceof Component ? args[i] : String.valueOf(args[i]);
        }
        return out;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof MutableComponent other && Objects.equals(text, other.text)
                && Objects.equals(key, other.key) && Arrays.equals(normalizedArgs(args), normalizedArgs(other.args))
                && style.equals(other.style) && siblings.equals(other.siblings));
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, Arrays.hashCode(normalizedArgs(args)), style, siblings);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (text != null) {
            sb.append("literal{").append(text).append('}');
        } else {
            sb.append("translation{key='").append(key).append("', args=").append(Arrays.toString(args)).append('}');
        }
        if (!style.isEmpty()) sb.append(", style=").append(style);
        if (!siblings.isEmpty()) sb.append(", siblings=").append(siblings);
        return sb.toString();
    }
}
