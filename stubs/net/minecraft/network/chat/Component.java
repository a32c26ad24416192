// Stand-in for Minecraft's net.minecraft.network.chat.Component.
package net.minecraft.network.chat;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import javax.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import net.minecraft.ChatFormatting;

/** A chat text: literal or translatable content, a style and appended siblings. */
public interface Component {
    /** literal */
    static MutableComponent m_237113_(String text) {
        return MutableComponent.literal(text);
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return MutableComponent.translatable(key, new Object[0]);
    }

    /** translatable with arguments (Components or plain values) */
    static MutableComponent m_237110_(String key, Object... args) {
        return MutableComponent.translatable(key, args);
    }

    static MutableComponent empty() {
        return MutableComponent.literal("");
    }

    /** The plain text: own content (translated through Language) followed by the siblings' text. */
    String getString();

    Style getStyle();

    List<Component> getSiblings();

    /** copy: same content, style and siblings; appending to the copy leaves this one alone. */
    MutableComponent m_6881_();

    /** The JSON form of components, as the game writes it. */
    class Serializer {
        private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

        /** toJson */
        public static String m_130703_(Component component) {
            return GSON.toJson(toJsonTree(component));
        }

        /** fromJson: null for empty text or JSON null; throws JsonParseException on malformed text. */
        @Nullable
        public static MutableComponent m_130701_(@Nullable String json) {
            if (json == null) return null;
            JsonReader reader = new JsonReader(new StringReader(json));
            reader.setLenient(false);
            JsonElement element;
            try {
                reader.peek();
            } catch (EOFException e) {
                return null;
            } catch (IOException e) {
                throw new JsonSyntaxException(e);
            }
            try {
                element = GSON.getAdapter(JsonElement.class).read(reader);
            } catch (IOException | RuntimeException e) {
                throw new JsonSyntaxException(e);
            }
            return element == null || element.isJsonNull() ? null : fromJson(element);
        }

        public static JsonElement toJsonTree(Component component) {
            JsonObject json = new JsonObject();
            if (component instanceof MutableComponent mc) {
                if (mc.literalText() != null) {
                    json.addProperty("text", mc.literalText());
                } else {
                    json.addProperty("translate", mc.translationKey());
                    Object[] args = mc.translationArgs();
                    if (args.length > 0) {
                        JsonArray with = new JsonArray();
                        for (Object arg : args) {
                            // Plain arguments are kept as their text, as the game does.
                            if (arg instanceof Component c) with.add(toJsonTree(c));
                            else with.add(new JsonPrimitive(String.valueOf(arg)));
                        }
                        json.add("with", with);
                    }
                }
            } else {
                json.addProperty("text", component.getString());
            }
            Style style = component.getStyle();
            if (style.getColor() != null) json.addProperty("color", style.getColor().getName());
            if (style.isBold()) json.addProperty("bold", true);
            if (style.isItalic()) json.addProperty("italic", true);
            if (style.isUnderlined()) json.addProperty("underlined", true);
            if (style.isStrikethrough()) json.addProperty("strikethrough", true);
            if (style.isObfuscated()) json.addProperty("obfuscated", true);
            if (component instanceof MutableComponent && !component.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sibling : component.getSiblings()) extra.add(toJsonTree(sibling));
                json.add("extra", extra);
            }
            return json;
        }

        public static MutableComponent fromJson(JsonElement json) {
            if (json.isJsonPrimitive()) return MutableComponent.literal(json.getAsString());
            if (json.isJsonArray()) {
                JsonArray array = json.getAsJsonArray();
                if (array.isEmpty()) throw new JsonParseException("Unexpected empty array of components");
                MutableComponent first = fromJson(array.get(0));
                for (int i = 1; i < array.size(); i++) first.m_7220_(fromJson(array.get(i)));
                return first;
            }
            if (!json.isJsonObject()) throw new JsonParseException("Don't know how to turn " + json + " into a Component");
            JsonObject object = json.getAsJsonObject();
            MutableComponent component;
            if (object.has("text")) {
                component = MutableComponent.literal(object.get("text").getAsString());
            } else if (object.has("translate")) {
                String key = object.get("translate").getAsString();
                Object[] args = new Object[0];
                if (object.has("with")) {
                    JsonArray with = object.getAsJsonArray("with");
                    args = new Object[with.size()];
                    for (int i = 0; i < args.length; i++) {
                        JsonElement arg = with.get(i);
                        args[i] = arg.isJsonPrimitive() ? arg.getAsString() : fromJson(arg);
                    }
                }
                component = MutableComponent.translatable(key, args);
            } else if (object.has("keybind")) {
                // This stub reads a keybind as literal text of the key id, unlike the game, which
                // builds keybind content that shows the bound key's name and is written back as
                // "keybind", not "text".
                component = MutableComponent.literal(object.get("keybind").getAsString());
            } else {
                // JSON with score, selector or nbt content throws in this stub, while the game
                // reads those kinds.
                throw new JsonParseException("Don't know how to turn " + json + " into a Component");
            }
            Style style = Style.EMPTY;
            if (object.has("color")) {
                // Only colour names are read here; the game's parser also takes "#RRGGBB" hex
                // colours, which this stub drops as no colour.
                ChatFormatting color = ChatFormatting.getByName(object.get("color").getAsString());
                if (color != null && color.isColor()) style = style.withColor(color);
            }
            if (flag(object, "bold")) style = style.withBold(true);
            if (flag(object, "italic")) style = style.withItalic(true);
            if (flag(object, "underlined")) style = style.withUnderlined(true);
            if (flag(object, "strikethrough")) style = style.withStrikethrough(true);
            if (flag(object, "obfuscated")) style = style.withObfuscated(true);
            component.setStyle(style);
            if (object.has("extra")) {
                JsonArray extra = object.getAsJsonArray("extra");
                if (extra.isEmpty()) throw new JsonParseException("Unexpected empty array of components");
                for (JsonElement sibling : extra) component.m_7220_(fromJson(sibling));
            }
            return component;
        }

        private static boolean flag(JsonObject object, String key) {
            JsonElement e = object.get(key);
            return e != null && e.isJsonPrimitive() && e.getAsBoolean();
        }
    }
}
