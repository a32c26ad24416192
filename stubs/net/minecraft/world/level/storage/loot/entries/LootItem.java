// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.entries.LootItem.
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/** minecraft:item: one stack of {@code name} (count 1 unless a function sets it). */
public class LootItem extends LootPoolEntryContainer {
    private final Item item;

    public LootItem(Item item, int weight, int quality, List<LootItemCondition> conditions,
            List<LootItemFunction> functions) {
        super(weight, quality, conditions, functions);
        this.item = item;
    }

    public Item getItem() {
        return item;
    }

    @Override
    public void createItemStack(Consumer<ItemStack> out, LootContext context) {
        out.accept(LootItemFunction.applyAll(functions, new ItemStack(item, 1), context));
    }
}
