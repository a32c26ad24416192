// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.providers.number.BinomialDistributionGenerator.
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.world.level.storage.loot.LootContext;

/** The number of successes in {@code n} tries that each succeed with probability {@code p}. */
public final class BinomialDistributionGenerator implements NumberProvider {
    private final NumberProvider n;
    private final NumberProvider p;

    public BinomialDistributionGenerator(NumberProvider n, NumberProvider p) {
        this.n = n;
        this.p = p;
    }

    @Override
    public int getInt(LootContext context) {
        int tries = n.getInt(context);
        float chance = p.getFloat(context);
        int successes = 0;
        for (int i = 0; i < tries; i++) {
            if (context.getRandom().m_188501_() < chance) successes++;
        }
        return successes;
    }

    @Override
    public float getFloat(LootContext context) {
        return getInt(context);
    }
}
