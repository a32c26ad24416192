// Stand-in for Just Enough Resources' jeresources.util.LootTableHelper.
package jeresources.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import jeresources.api.conditionals.Conditional;
import jeresources.api.drop.LootDrop;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.entries.LootTableReference;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemKilledByPlayerCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Turns a loot table of the running server into drop lines. For each item entry of each pool: the chance that
 * at least one roll of the pool picks it (entry weight over the pool's total weight, times the random_chance
 * conditions of pool and entry; a pool rolled a uniform number of times averages over those numbers), and the
 * count of one pick from its set_count functions. An entry that is picked every roll gives one line whose
 * counts cover all rolls. killed_by_player conditions become {@link Conditional#playerKill}; other conditions
 * and functions are not shown. Referenced tables are followed (at the chance of their entry).
 */
public final class LootTableHelper {
    private LootTableHelper() {
    }

    /** The drops of the table with this id on the current server; empty when there is no server or no such table. */
    public static List<LootDrop> toDrops(ResourceLocation lootTable) {
        List<LootDrop> out = new ArrayList<>();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null || lootTable == null) return out;
        LootDataManager manager = server.m_278653_();
        Set<ResourceLocation> visiting = new HashSet<>();
        visiting.add(lootTable);
        walk(manager.m_278676_(lootTable), manager, 1.0F, new LinkedHashSet<>(), visiting, out);
        return out;
    }

    private static void walk(LootTable table, @Nullable LootDataManager manager, float scale, Set<Conditional> conditions,
            Set<ResourceLocation> visiting, List<LootDrop> out) {
        for (LootPool pool : table.getPools()) {
            Set<Conditional> poolConditions = new LinkedHashSet<>(conditions);
            float poolChance = scale * chanceOf(pool.getConditions(), poolConditions);
            int[] rolls = range(pool.getRolls());
            int totalWeight = 0;
            for (LootPoolEntryContainer entry : pool.getEntries()) totalWeight += Math.max(0, entry.getWeight());
            if (totalWeight <= 0) continue;
            for (LootPoolEntryContainer entry : pool.getEntries()) {
                if (entry.getWeight() <= 0) continue;
                Set<Conditional> entryConditions = new LinkedHashSet<>(poolConditions);
                float pick = (float) entry.getWeight() / totalWeight * chanceOf(entry.getConditions(), entryConditions);
                if (entry instanceof LootItem item) {
                    if (item.getItem() == null) continue;
                    ItemStack stack = new ItemStack(item.getItem());
                    if (stack.m_41619_()) continue;
                    List<LootItemFunction> functions = new ArrayList<>(entry.getFunctions());
                    functions.addAll(pool.getFunctions());
                    functions.addAll(table.getFunctions());
                    int[] count = countOf(functions);
                    Conditional[] conds = entryConditions.toArray(new Conditional[0]);
                    if (pick >= 1.0F) {
                        out.add(new LootDrop(stack, count[0] * rolls[0], count[1] * rolls[1],
                                rolls[1] <= 0 ? 0.0F : poolChance, conds));
                    } else {
                        out.add(new LootDrop(stack, count[0], count[1], poolChance * atLeastOnce(pick, rolls), conds));
                    }
                } else if (entry instanceof LootTableReference reference && manager != null
                        && visiting.add(reference.getName())) {
                    walk(manager.m_278676_(reference.getName()), manager, poolChance * atLeastOnce(pick, rolls),
                            entryConditions, visiting, out);
                    visiting.remove(reference.getName());
                }
            }
        }
    }

    /** The chance that at least one of the rolls picks an entry picked with chance p per roll. */
    private static float atLeastOnce(float p, int[] rolls) {
        if (rolls[1] < rolls[0]) return 0.0F;
        double sum = 0;
        for (int r = rolls[0]; r <= rolls[1]; r++) sum += 1.0 - Math.pow(1.0 - p, r);
        return (float) (sum / (rolls[1] - rolls[0] + 1));
    }

    /** The product of the random_chance conditions; a killed_by_player condition is noted in {@code shown}. */
    private static float chanceOf(List<LootItemCondition> conditions, Set<Conditional> shown) {
        float chance = 1.0F;
        for (LootItemCondition condition : conditions) {
            if (condition instanceof LootItemRandomChanceCondition random) {
                chance *= random.getProbability();
            } else if (condition instanceof LootItemKilledByPlayerCondition) {
                shown.add(Conditional.playerKill);
            }
        }
        return chance;
    }

    /** The count of one pick: 1, as the set_count functions change it. */
    private static int[] countOf(List<LootItemFunction> functions) {
        int[] count = {1, 1};
        for (LootItemFunction function : functions) {
            if (!(function instanceof SetItemCountFunction set)) continue;
            int[] value = range(set.getValue());
            count = set.isAdd() ? new int[] {count[0] + value[0], count[1] + value[1]} : value;
            count[0] = Math.max(0, count[0]);
            count[1] = Math.max(count[0], count[1]);
        }
        return count;
    }

    /** The least and the most a number provider gives (constant and uniform; others count as 1). */
    private static int[] range(NumberProvider provider) {
        if (provider instanceof ConstantValue constant) {
            int v = Math.round(constant.getFloat(null));
            return new int[] {v, v};
        }
        if (provider instanceof UniformGenerator uniform) {
            return new int[] {range(uniform.getMin())[0], range(uniform.getMax())[1]};
        }
        return new int[] {1, 1};
    }
}
