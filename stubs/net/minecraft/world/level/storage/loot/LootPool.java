// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootPool.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

/**
 * A pool of a loot table: when its conditions pass it is rolled {@code rolls} times, and each
 * roll picks one of the entries whose conditions pass, by weight.
 */
public class LootPool {
    private final List<LootPoolEntryContainer> entries;
    private final List<LootItemCondition> conditions;
    private final List<LootItemFunction> functions;
    private final NumberProvider rolls;
    private final NumberProvider bonusRolls;

    public LootPool(List<LootPoolEntryContainer> entries, List<LootItemCondition> conditions,
            List<LootItemFunction> functions, NumberProvider rolls, NumberProvider bonusRolls) {
        this.entries = List.copyOf(entries);
        this.conditions = List.copyOf(conditions);
        this.functions = List.copyOf(functions);
        this.rolls = rolls;
        this.bonusRolls = bonusRolls;
    }

    public List<LootPoolEntryContainer> getEntries() {
        return entries;
    }

    public List<LootItemCondition> getConditions() {
        return conditions;
    }

    public List<LootItemFunction> getFunctions() {
        return functions;
    }

    public NumberProvider getRolls() {
        return rolls;
    }

    /** Rolls the pool and hands every stack it yields (after the pool's functions) to {@code out}. */
    public void addRandomItems(Consumer<ItemStack> out, LootContext context) {
        for (LootItemCondition condition : conditions) {
            if (!condition.test(context)) return;
        }
        Consumer<ItemStack> decorated = functions.isEmpty() ? out
                : stack -> out.accept(LootItemFunction.applyAll(functions, stack, context));
        int count = rolls.getInt(context) + (int) Math.floor(bonusRolls.getFloat(context) * context.getLuck());
        for (int i = 0; i < count; i++) addRandomItem(decorated, context);
    }

    private void addRandomItem(Consumer<ItemStack> out, LootContext context) {
        List<LootPoolEntryContainer> candidates = new ArrayList<>();
        int totalWeight = 0;
        // Here each container is weighed as one candidate; the game first expands each container
        // and weighs the entries it yields, so a composite container contributes its children.
        for (LootPoolEntryContainer entry : entries) {
            if (!entry.canRun(context)) continue;
            int weight = entry.getWeight(context.getLuck());
            if (weight <= 0) continue;
            candidates.add(entry);
            totalWeight += weight;
        }
        if (candidates.isEmpty()) return;
        if (candidates.size() == 1) {
            candidates.get(0).createItemStack(out, context);
            return;
        }
        int pick = context.getRandom().m_188503_(totalWeight);
        for (LootPoolEntryContainer entry : candidates) {
            pick -= entry.getWeight(context.getLuck());
            if (pick < 0) {
                entry.createItemStack(out, context);
                return;
            }
        }
    }
}
