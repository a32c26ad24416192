// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootTable.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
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
    private final LootContextParamSet paramSet;
    private final List<LootPool> pools;
    private final List<LootItemFunction> functions;

    public LootTable(@Nullable ResourceLocation id, LootContextParamSet paramSet, List<LootPool> pools,
            List<LootItemFunction> functions) {
        this.id = id;
        this.paramSet = paramSet;
        this.pools = List.copyOf(pools);
        this.functions = List.copyOf(functions);
    }

    @Nullable
    public ResourceLocation getLootTableId() {
        return id;
    }

    public LootContextParamSet getParamSet() {
        return paramSet;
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

    /**
     * Fills the empty slots of a container with a roll of the table, each stack in a random empty
     * slot (seed 0 = the level's random, else a random source made from the seed).
     */
    public void fill(Container container, LootParams params, long seed) {
        RandomSource random = seed == 0L ? params.getLevel().f_46441_ : RandomSource.create(seed);
        LootContext context = new LootContext(params, random);
        ObjectArrayList<ItemStack> items = new ObjectArrayList<>();
        getRandomItems(context, items::add);
        List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < container.m_6643_(); i++) {
            if (container.m_8020_(i).m_41619_()) slots.add(i);
        }
        for (int i = slots.size() - 1; i > 0; i--) {
            int j = random.m_188503_(i + 1);
            Integer swap = slots.get(i);
            slots.set(i, slots.get(j));
            slots.set(j, swap);
        }
        int next = 0;
        for (ItemStack stack : items) {
            if (next >= slots.size()) {
                LOGGER.warn("Tried to over-fill a container with loot table {}", id);
                return;
            }
            container.m_6836_(slots.get(next++), stack);
        }
    }

    @Override
    public String toString() {
        return "LootTable[" + (id == null ? "empty" : id) + "]";
    }
}
