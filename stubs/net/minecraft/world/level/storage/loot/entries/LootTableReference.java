// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.entries.LootTableReference.
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/** minecraft:loot_table: rolls another table ({@code name}) with the same context. */
public class LootTableReference extends LootPoolEntryContainer {
    private final ResourceLocation name;
    private final Function<ResourceLocation, LootTable> resolver;

    public LootTableReference(ResourceLocation name, Function<ResourceLocation, LootTable> resolver, int weight,
            int quality, List<LootItemCondition> conditions, List<LootItemFunction> functions) {
        super(weight, quality, conditions, functions);
        this.name = name;
        this.resolver = resolver;
    }

    public ResourceLocation getName() {
        return name;
    }

    @Override
    public void createItemStack(Consumer<ItemStack> out, LootContext context) {
        LootTable table = resolver.apply(name);
        // A table that is already being rolled further up is not entered again (no endless loop).
        if (!context.pushVisitedTable(table)) return;
        try {
            table.getRandomItemsRaw(context, stack -> out.accept(LootItemFunction.applyAll(functions, stack, context)));
        } finally {
            context.popVisitedTable(table);
        }
    }
}
