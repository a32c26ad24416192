// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.predicates.LootItemCondition.
package net.minecraft.world.level.storage.loot.predicates;

import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

/** A test a loot pool, entry or function must pass before it takes part in a roll. */
public interface LootItemCondition extends Predicate<LootContext> {
    /** getType: the registered type (its serializer reads the condition from JSON). */
    LootItemConditionType m_7940_();

    /** getReferencedContextParams: the context parameters this condition reads. */
    default Set<LootContextParam<?>> m_6231_() {
        return Set.of();
    }
}
