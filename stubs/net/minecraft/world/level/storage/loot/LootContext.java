// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootContext.
package net.minecraft.world.level.storage.loot;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

/** One loot roll in progress: its parameters, its random source and the tables being rolled. */
public class LootContext {
    private final LootParams params;
    private final RandomSource random;
    private final Set<LootTable> visitedTables = new HashSet<>();

    public LootContext(LootParams params, RandomSource random) {
        this.params = params;
        this.random = random;
    }

    public boolean hasParam(LootContextParam<?> param) {
        return params.hasParam(param);
    }

    /** getParamOrNull: the parameter's value, null when it was not given. */
    @Nullable
    public <T> T m_78953_(LootContextParam<T> param) {
        return params.getParamOrNull(param);
    }

    public RandomSource getRandom() {
        return random;
    }

    /** Luck of the roll; nothing in the stand-in raises it. */
    public float getLuck() {
        return 0.0F;
    }

    /** Enters a table (one referencing another); false when it is already being rolled (a loop). */
    public boolean pushVisitedTable(LootTable table) {
        return visitedTables.add(table);
    }

    public void popVisitedTable(LootTable table) {
        visitedTables.remove(table);
    }
}
