// Stand-in for Just Enough Resources' jeresources.api.drop.LootDrop.
package jeresources.api.drop;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import jeresources.api.conditionals.Conditional;
import net.minecraft.world.item.ItemStack;

/** One drop line: the item, how many (min..max) and the chance it drops at all, with its conditions. */
public class LootDrop {
    public final ItemStack item;
    public final int minDrop;
    public final int maxDrop;
    public final float chance;
    private final Set<Conditional> conditionals;

    public LootDrop(ItemStack item, int minDrop, int maxDrop, float chance, Conditional... conditionals) {
        this.item = item;
        this.minDrop = minDrop;
        this.maxDrop = maxDrop;
        this.chance = chance;
        this.conditionals = Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(conditionals)));
    }

    @Override
    public String toString() {
        return "LootDrop[" + item + " " + minDrop + "-" + maxDrop + " @" + chance + (conditionals.isEmpty() ? "" : " " + conditionals) + "]";
    }
}
