// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.providers.number.NumberProviders.
package net.minecraft.world.level.storage.loot.providers.number;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

/** Reads a number provider from loot table JSON. */
public final class NumberProviders {
    private NumberProviders() {
    }

    /**
     * A number ({@code 2}), {"min": a, "max": b} (uniform), or an object with a "type" of
     * minecraft:constant {value}, minecraft:uniform {min, max} or minecraft:binomial {n, p}.
     */
    public static NumberProvider fromJson(JsonElement json) {
        if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()) {
            return ConstantValue.exactly(json.getAsFloat());
        }
        if (!json.isJsonObject()) throw new JsonParseException("Expected a number or an object, was " + json);
        JsonObject object = json.getAsJsonObject();
        String type = object.has("type") ? object.get("type").getAsString() : "minecraft:uniform";
        if (!type.contains(":")) type = "minecraft:" + type;
        switch (type) {
            case "minecraft:constant":
                return ConstantValue.exactly(member(object, "value").getAsFloat());
            case "minecraft:uniform":
                return new UniformGenerator(fromJson(member(object, "min")), fromJson(member(object, "max")));
            case "minecraft:binomial":
                return new BinomialDistributionGenerator(fromJson(member(object, "n")), fromJson(member(object, "p")));
            // minecraft:score also fails here, unlike Minecraft, which reads it as a scoreboard
            // number.
            default:
                throw new JsonParseException("Unknown number provider type " + type);
        }
    }

    private static JsonElement member(JsonObject object, String key) {
        if (!object.has(key)) throw new JsonParseException("Missing " + key);
        return object.get(key);
    }
}
