// Stand-in for Minecraft's net.minecraft.util.GsonHelper.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

/** Reading typed members of JSON objects, required or with a default. */
public final class GsonHelper {
    /** getAsString, required */
    public static String m_13906_(JsonObject json, String key) {
        return convertToString(require(json, key), key);
    }

    /** getAsString with default */
    public static String m_13851_(JsonObject json, String key, String def) {
        return json.has(key) ? convertToString(json.get(key), key) : def;
    }

    /** getAsFloat with default */
    public static float m_13820_(JsonObject json, String key, float def) {
        return json.has(key) ? number(json.get(key), key, "a Float").getAsFloat() : def;
    }

    /** getAsInt with default */
    public static int m_13824_(JsonObject json, String key, int def) {
        return json.has(key) ? number(json.get(key), key, "an Int").getAsInt() : def;
    }

    /** getAsBoolean with default */
    public static boolean m_13855_(JsonObject json, String key, boolean def) {
        if (!json.has(key)) return def;
        JsonElement element = json.get(key);
        if (!element.isJsonPrimitive()) throw wrongType(key, "a Boolean", element);
        return element.getAsBoolean();
    }

    /** getAsJsonArray with default */
    public static JsonArray m_13832_(JsonObject json, String key, JsonArray def) {
        if (!json.has(key)) return def;
        JsonElement element = json.get(key);
        if (!element.isJsonArray()) throw wrongType(key, "a JsonArray", element);
        return element.getAsJsonArray();
    }

    /** getAsJsonObject with default */
    public static JsonObject m_13841_(JsonObject json, String key, JsonObject def) {
        return json.has(key) ? convertToJsonObject(json.get(key), key) : def;
    }

    /** getAsJsonObject, required */
    public static JsonObject m_13930_(JsonObject json, String key) {
        return convertToJsonObject(require(json, key), key);
    }

    private static JsonElement require(JsonObject json, String key) {
        // The message says "a value", where Minecraft's GsonHelper names the expected kind, such
        // as a string or a JsonObject.
        if (!json.has(key)) throw new JsonSyntaxException("Missing " + key + ", expected to find a value");
        return json.get(key);
    }

    private static String convertToString(JsonElement element, String key) {
        if (!element.isJsonPrimitive()) throw wrongType(key, "a string", element);
        return element.getAsString();
    }

    private static JsonPrimitive number(JsonElement element, String key, String expected) {
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
            throw wrongType(key, expected, element);
        }
        return element.getAsJsonPrimitive();
    }

    private static JsonObject convertToJsonObject(JsonElement element, String key) {
        if (!element.isJsonObject()) throw wrongType(key, "a JsonObject", element);
        return element.getAsJsonObject();
    }

    private static JsonParseException wrongType(String key, String expected, JsonElement element) {
        return new JsonSyntaxException("Expected " + key + " to be " + expected + ", was " + getType(element));
    }

    public static String getType(JsonElement element) {
        if (element == null || element.isJsonNull()) return "null";
        if (element.isJsonArray()) return "an array";
        if (element.isJsonObject()) return "an object";
        JsonPrimitive p = element.getAsJsonPrimitive();
        if (p.isNumber()) return "a number (" + p.getAsNumber() + ")";
        if (p.isBoolean()) return "a boolean (" + p.getAsBoolean() + ")";
        return "a string (" + p.getAsString() + ")";
    }
}
