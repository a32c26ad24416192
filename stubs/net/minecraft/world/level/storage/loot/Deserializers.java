// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.Deserializers.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.loot.entries.EmptyLootItem;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.entries.LootTableReference;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditionType;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditions;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;
import net.minecraft.world.level.storage.loot.providers.number.NumberProviders;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Reads loot tables from JSON. Conditions of any registered type are read by their type's
 * serializer with a gson deserialization context (so they can read nested conditions, numbers and
 * functions); an unknown condition, function or entry type fails the table.
 */
public final class Deserializers {
    private static final Logger LOGGER = LogManager.getLogger();

    private Deserializers() {
    }

    /** Reads one table; {@code resolver} finds the tables that minecraft:loot_table entries name. */
    public static LootTable readLootTable(ResourceLocation id, JsonElement json,
            Function<ResourceLocation, LootTable> resolver) {
        // The game's Deserializers class only supplies Gson builders for loot JSON; reading a
        // whole table through one call with a table resolver like this is specific to this stub.
        return new Reader(id, resolver).table(json);
    }

    private static final class Reader {
        private final ResourceLocation tableId;
        private final Function<ResourceLocation, LootTable> resolver;
        private final Gson gson;
        private LootContextParamSet paramSet = LootContextParamSets.ALL_PARAMS;

        Reader(ResourceLocation tableId, Function<ResourceLocation, LootTable> resolver) {
            this.tableId = tableId;
            this.resolver = resolver;
            this.gson = new GsonBuilder()
                    .registerTypeHierarchyAdapter(LootItemCondition.class,
                            (JsonDeserializer<LootItemCondition>) (json, type, context) -> condition(json, context))
                    .registerTypeHierarchyAdapter(LootItemFunction.class,
                            (JsonDeserializer<LootItemFunction>) (json, type, context) -> function(json))
                    .registerTypeHierarchyAdapter(NumberProvider.class,
                            (JsonDeserializer<NumberProvider>) (json, type, context) -> NumberProviders.fromJson(json))
                    .create();
        }

        LootTable table(JsonElement json) {
            JsonObject object = object(json, "loot table");
            if (object.has("type")) {
                ResourceLocation type = id(object.get("type"), "type");
                LootContextParamSet set = LootContextParamSets.get(type);
                if (set == null) throw new JsonSyntaxException("Invalid loot table type " + type);
                paramSet = set;
            }
            List<LootPool> pools = new ArrayList<>();
            for (JsonElement pool : array(object, "pools", false)) pools.add(pool(pool));
            // The game's table format also has an optional random_sequence key; this stub reads
            // only type, pools and functions, so any other key is ignored.
            return new LootTable(tableId, paramSet, pools, functions(object));
        }

        private LootPool pool(JsonElement json) {
            JsonObject object = object(json, "loot pool");
            if (!object.has("rolls")) throw new JsonSyntaxException("Missing rolls");
            NumberProvider rolls = NumberProviders.fromJson(object.get("rolls"));
            NumberProvider bonus = object.has("bonus_rolls")
                    ? NumberProviders.fromJson(object.get("bonus_rolls")) : ConstantValue.exactly(0.0F);
            List<LootPoolEntryContainer> entries = new ArrayList<>();
            for (JsonElement entry : array(object, "entries", true)) entries.add(entry(entry));
            return new LootPool(entries, conditions(object), functions(object), rolls, bonus);
        }

        private LootPoolEntryContainer entry(JsonElement json) {
            JsonObject object = object(json, "loot entry");
            if (!object.has("type")) throw new JsonSyntaxException("Missing type of a loot entry");
            ResourceLocation type = id(object.get("type"), "type");
            int weight = object.has("weight") ? object.get("weight").getAsInt() : 1;
            int quality = object.has("quality") ? object.get("quality").getAsInt() : 0;
            List<LootItemCondition> conditions = conditions(object);
            List<LootItemFunction> functions = functions(object);
            // Only the item, empty and loot_table entry types are read here; the game also has
            // tag, dynamic, alternatives, group and sequence entries, which in this stub fail the
            // whole table as unknown.
            switch (type.toString()) {
                case "minecraft:item": {
                    ResourceLocation name = id(required(object, "name"), "name");
                    Item item = ForgeRegistries.ITEMS.containsKey(name) ? ForgeRegistries.ITEMS.getValue(name) : null;
                    if (item == null) throw new JsonSyntaxException("Unknown item '" + name + "'");
                    return new LootItem(item, weight, quality, conditions, functions);
                }
                case "minecraft:empty":
                    return new EmptyLootItem(weight, quality, conditions, functions);
                case "minecraft:loot_table":
                    return new LootTableReference(id(required(object, "name"), "name"), resolver, weight, quality,
                            conditions, functions);
                default:
                    throw new JsonSyntaxException("Unknown loot entry type " + type);
            }
        }

        private List<LootItemCondition> conditions(JsonObject object) {
            List<LootItemCondition> conditions = new ArrayList<>();
            for (JsonElement condition : array(object, "conditions", false)) {
                conditions.add(gson.fromJson(condition, LootItemCondition.class));
            }
            return conditions;
        }

        private List<LootItemFunction> functions(JsonObject object) {
            List<LootItemFunction> functions = new ArrayList<>();
            for (JsonElement function : array(object, "functions", false)) functions.add(function(function));
            return functions;
        }

        private LootItemCondition condition(JsonElement json, JsonDeserializationContext context) {
            JsonObject object = object(json, "loot condition");
            if (!object.has("condition")) throw new JsonSyntaxException("Missing condition type");
            ResourceLocation type = id(object.get("condition"), "condition");
            LootItemConditionType conditionType = LootItemConditions.get(type);
            if (conditionType == null) throw new JsonSyntaxException("Unknown condition type " + type);
            LootItemCondition condition = conditionType.getSerializer().m_7561_(object, context);
            // As the game's validation does: reading a parameter this kind of table never has is
            // reported, not fatal.
            for (LootContextParam<?> param : condition.m_6231_()) {
                if (!paramSet.isAllowed(param)) {
                    LOGGER.warn("Found validation problem in {}: parameter {} is not provided in this context",
                            tableId, param.getName());
                }
            }
            return condition;
        }

        private LootItemFunction function(JsonElement json) {
            JsonObject object = object(json, "loot function");
            if (!object.has("function")) throw new JsonSyntaxException("Missing function type");
            ResourceLocation type = id(object.get("function"), "function");
            // The game registers many more function types than set_count; in this stub every other
            // type throws and fails the whole table, whereas the game reads them.
            if (type.toString().equals("minecraft:set_count")) {
                NumberProvider count = NumberProviders.fromJson(required(object, "count"));
                boolean add = object.has("add") && object.get("add").getAsBoolean();
                return new SetItemCountFunction(count, add, conditions(object));
            }
            throw new JsonSyntaxException("Unknown function type " + type);
        }

        private static JsonObject object(JsonElement json, String what) {
            if (json == null || !json.isJsonObject()) throw new JsonSyntaxException("Expected " + what + " to be an object");
            return json.getAsJsonObject();
        }

        private static JsonElement required(JsonObject object, String key) {
            if (!object.has(key)) throw new JsonSyntaxException("Missing " + key);
            return object.get(key);
        }

        private static JsonArray array(JsonObject object, String key, boolean required) {
            if (!object.has(key)) {
                if (required) throw new JsonSyntaxException("Missing " + key);
                return new JsonArray();
            }
            JsonElement element = object.get(key);
            if (!element.isJsonArray()) throw new JsonSyntaxException("Expected " + key + " to be an array");
            return element.getAsJsonArray();
        }

        private static ResourceLocation id(JsonElement json, String key) {
            if (!json.isJsonPrimitive()) throw new JsonSyntaxException("Expected " + key + " to be a string");
            String text = json.getAsString();
            ResourceLocation id = ResourceLocation.m_135820_(text.contains(":") ? text : "minecraft:" + text);
            if (id == null) throw new JsonParseException("Invalid " + key + " '" + text + "'");
            return id;
        }
    }
}
