// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.functions.LootItemFunction.
package net.minecraft.world.level.storage.loot.functions;

import java.util.List;
import java.util.function.BiFunction;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

/** Changes a rolled stack (its count, ...) before it is handed out. */
public interface LootItemFunction extends BiFunction<ItemStack, LootContext, ItemStack> {
    /** Runs the functions one after the other on the stack. */
    static ItemStack applyAll(List<LootItemFunction> functions, ItemStack stack, LootContext context) {
        for (LootItemFunction function : functions) stack = function.apply(stack, context);
        return stack;
    }
}
