// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.entries.EmptyLootItem.
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/** minecraft:empty: a weighted "nothing". */
public class EmptyLootItem extends LootPoolEntryContainer {
    public EmptyLootItem(int weight, int quality, List<LootItemCondition> conditions,
            List<LootItemFunction> functions) {
        super(weight, quality, conditions, functions);
    }

    @Override
    public void createItemStack(Consumer<ItemStack> out, LootContext context) {
    }
}
