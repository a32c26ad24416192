// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer.
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/**
 * One entry of a loot pool: its weight among the pool's entries, the conditions it needs and the
 * functions applied to what it yields.
 */
public abstract class LootPoolEntryContainer {
    protected final int weight;
    protected final int quality;
    protected final List<LootItemCondition> conditions;
    protected final List<LootItemFunction> functions;

    protected LootPoolEntryContainer(int weight, int quality, List<LootItemCondition> conditions,
            List<LootItemFunction> functions) {
        this.weight = weight;
        this.quality = quality;
        this.conditions = List.copyOf(conditions);
        this.functions = List.copyOf(functions);
    }

    /** True when every condition of the entry passes. */
    public boolean canRun(LootContext context) {
        for (LootItemCondition condition : conditions) {
            if (!condition.test(context)) return false;
        }
        return true;
    }

    /** The entry's weight for a roll of this luck (never below 0). */
    public int getWeight(float luck) {
        return Math.max((int) Math.floor(weight + quality * luck), 0);
    }

    public int getWeight() {
        return weight;
    }

    public List<LootItemCondition> getConditions() {
        return conditions;
    }

    public List<LootItemFunction> getFunctions() {
        return functions;
    }

    /** Hands what the entry yields (after its functions) to {@code out}. */
    public abstract void createItemStack(Consumer<ItemStack> out, LootContext context);
}
