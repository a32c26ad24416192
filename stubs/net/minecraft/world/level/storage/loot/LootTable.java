// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootTable.
package net.minecraft.world.level.storage.loot;

import java.util.List;
import java.util.function.Consumer;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;

/** A loot table read from data/&lt;ns&gt;/loot_tables: its pools are rolled one after the other. */
public class LootTable {
    private static final Logger LOGGER = LogManager.getLogger();

    /** EMPTY: the table of unknown ids; yields nothing. */
    public static final LootTable f_79105_ = new LootTable(null, LootContextParamSets.EMPTY, List.of(), List.of());

    @Nullable
    private final ResourceLocation id;
    private final List<LootPool> pools;
    private final List<LootItemFunction> functions;

    public LootTable(@Nullable ResourceLocation id, LootContextParamSet paramSet, List<LootPool> pools,
            List<LootItemFunction> functions) {
        this.id = id;
        this.pools = List.copyOf(pools);
        this.functions = List.copyOf(functions);
    }

    public List<LootPool> getPools() {
        return pools;
    }

    public List<LootItemFunction> getFunctions() {
        return functions;
    }

    /** getRandomItems: rolls the table with the level's random; stacks over their maximum size are split. */
    public ObjectArrayList<ItemStack> m_287195_(LootParams params) {
        ObjectArrayList<ItemStack> items = new ObjectArrayList<>();
        // Minecraft uses the table's random sequence when it has one; this always uses the level's
        // random.
        getRandomItems(new LootContext(params, params.getLevel().f_46441_), items::add);
        return items;
    }

    /** Rolls the table in a context; stacks over their maximum size are split, empty ones dropped. */
    public void getRandomItems(LootContext context, Consumer<ItemStack> out) {
        if (!context.pushVisitedTable(this)) {
            LOGGER.warn("Detected infinite loop in loot tables at {}", id);
            return;
        }
        try {
            getRandomItemsRaw(context, stack -> split(stack, out));
        } finally {
            context.popVisitedTable(this);
        }
    }

    /** Rolls every pool and applies the table's functions; stacks are passed on as they come. */
    public void getRandomItemsRaw(LootContext context, Consumer<ItemStack> out) {
        // Minecraft does the loop check in this raw roll; here it is only in getRandomItems.
        Consumer<ItemStack> decorated = functions.isEmpty() ? out
                : stack -> out.accept(LootItemFunction.applyAll(functions, stack, context));
        for (LootPool pool : pools) pool.addRandomItems(decorated, context);
    }

    private static void split(ItemStack stack, Consumer<ItemStack> out) {
        if (stack.m_41619_()) return;
        int max = Math.max(1, stack.getMaxStackSize());
        int left = stack.m_41613_();
        if (left <= max) {
            out.accept(stack);
            return;
        }
        while (left > 0) {
            ItemStack part = stack.m_41777_();
            part.m_41764_(Math.min(max, left));
            left -= part.m_41613_();
            out.accept(part);
        }
    }

    @Override
    public String toString() {
        return "LootTable[" + (id == null ? "empty" : id) + "]";
    }
}
