// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.providers.number.UniformGenerator.
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.world.level.storage.loot.LootContext;

/** A number drawn evenly between {@code min} and {@code max} (both ends included for whole numbers). */
public final class UniformGenerator implements NumberProvider {
    private final NumberProvider min;
    private final NumberProvider max;

    public UniformGenerator(NumberProvider min, NumberProvider max) {
        this.min = min;
        this.max = max;
    }

    public NumberProvider getMin() {
        return min;
    }

    public NumberProvider getMax() {
        return max;
    }

    @Override
    public int getInt(LootContext context) {
        int low = min.getInt(context);
        int high = max.getInt(context);
        if (high <= low) return low;
        return low + context.getRandom().m_188503_(high - low + 1);
    }

    @Override
    public float getFloat(LootContext context) {
        float low = min.getFloat(context);
        float high = max.getFloat(context);
        if (high <= low) return low;
        return low + context.getRandom().m_188501_() * (high - low);
    }
}
