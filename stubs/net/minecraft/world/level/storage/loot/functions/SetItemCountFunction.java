// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.functions.SetItemCountFunction.
package net.minecraft.world.level.storage.loot.functions;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

/**
 * minecraft:set_count: sets the stack's count to {@code count} (or adds it when {@code add}),
 * kept between 0 and the stack's maximum size; skipped when its conditions fail.
 */
public class SetItemCountFunction implements LootItemFunction {
    private final NumberProvider value;
    private final boolean add;
    private final List<LootItemCondition> conditions;

    public SetItemCountFunction(NumberProvider value, boolean add, List<LootItemCondition> conditions) {
        this.value = value;
        this.add = add;
        this.conditions = List.copyOf(conditions);
    }

    public NumberProvider getValue() {
        return value;
    }

    public boolean isAdd() {
        return add;
    }

    @Override
    public ItemStack apply(ItemStack stack, LootContext context) {
        for (LootItemCondition condition : conditions) {
            if (!condition.test(context)) return stack;
        }
        int count = (add ? stack.m_41613_() : 0) + value.getInt(context);
        stack.m_41764_(Math.max(0, Math.min(count, stack.getMaxStackSize())));
        return stack;
    }
}
