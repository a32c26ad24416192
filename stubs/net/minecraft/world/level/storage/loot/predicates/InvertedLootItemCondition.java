// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.predicates.InvertedLootItemCondition.
package net.minecraft.world.level.storage.loot.predicates;

import java.util.Set;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;

import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

/** minecraft:inverted: passes when its {@code term} condition fails. */
public class InvertedLootItemCondition implements LootItemCondition {
    private final LootItemCondition term;

    public InvertedLootItemCondition(LootItemCondition term) {
        this.term = term;
    }

    @Override
    public LootItemConditionType m_7940_() {
        return LootItemConditions.INVERTED;
    }

    @Override
    public Set<LootContextParam<?>> m_6231_() {
        return term.m_6231_();
    }

    @Override
    public boolean test(LootContext context) {
        return !term.test(context);
    }

    public static class Serializer implements net.minecraft.world.level.storage.loot.Serializer<InvertedLootItemCondition> {
        @Override
        public void m_6170_(JsonObject json, InvertedLootItemCondition value, JsonSerializationContext context) {
            json.add("term", context.serialize(value.term));
        }

        @Override
        public InvertedLootItemCondition m_7561_(JsonObject json, JsonDeserializationContext context) {
            if (!json.has("term")) throw new JsonParseException("Missing term");
            return new InvertedLootItemCondition(context.deserialize(json.get("term"), LootItemCondition.class));
        }
    }
}
