// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.predicates.LootItemKilledByPlayerCondition.
package net.minecraft.world.level.storage.loot.predicates;

import java.util.Set;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/** minecraft:killed_by_player: passes when a player last hurt the looted entity. */
public class LootItemKilledByPlayerCondition implements LootItemCondition {
    @Override
    public LootItemConditionType m_7940_() {
        return LootItemConditions.KILLED_BY_PLAYER;
    }

    @Override
    public Set<LootContextParam<?>> m_6231_() {
        return Set.of(LootContextParams.f_81456_);
    }

    @Override
    public boolean test(LootContext context) {
        return context.hasParam(LootContextParams.f_81456_);
    }

    public static class Serializer implements net.minecraft.world.level.storage.loot.Serializer<LootItemKilledByPlayerCondition> {
        @Override
        public void m_6170_(JsonObject json, LootItemKilledByPlayerCondition value, JsonSerializationContext context) {
        }

        @Override
        public LootItemKilledByPlayerCondition m_7561_(JsonObject json, JsonDeserializationContext context) {
            // Each read gives a new instance in this stub, whereas Minecraft's serializer returns
            // one shared instance of this condition.
            return new LootItemKilledByPlayerCondition();
        }
    }
}
