// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition.
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSyntaxException;

import net.minecraft.world.level.storage.loot.LootContext;

/** minecraft:random_chance: passes with probability {@code chance}. */
public class LootItemRandomChanceCondition implements LootItemCondition {
    private final float probability;

    public LootItemRandomChanceCondition(float probability) {
        this.probability = probability;
    }

    public float getProbability() {
        return probability;
    }

    @Override
    public LootItemConditionType m_7940_() {
        return LootItemConditions.RANDOM_CHANCE;
    }

    @Override
    public boolean test(LootContext context) {
        return context.getRandom().m_188501_() < probability;
    }

    public static class Serializer implements net.minecraft.world.level.storage.loot.Serializer<LootItemRandomChanceCondition> {
        @Override
        public void m_6170_(JsonObject json, LootItemRandomChanceCondition value, JsonSerializationContext context) {
            json.addProperty("chance", value.probability);
        }

        @Override
        public LootItemRandomChanceCondition m_7561_(JsonObject json, JsonDeserializationContext context) {
            if (!json.has("chance") || !json.get("chance").isJsonPrimitive()
                    || !json.getAsJsonPrimitive("chance").isNumber()) {
                throw new JsonSyntaxException("Missing chance, expected to find a Float");
            }
            return new LootItemRandomChanceCondition(json.get("chance").getAsFloat());
        }
    }
}
