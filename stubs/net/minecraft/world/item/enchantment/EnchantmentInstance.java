// Stand-in for Minecraft's net.minecraft.world.item.enchantment.EnchantmentInstance.
package net.minecraft.world.item.enchantment;

public class EnchantmentInstance {
    public final Enchantment enchantment;
    public final int level;

    public EnchantmentInstance(Enchantment enchantment, int level) {
        this.enchantment = enchantment;
        this.level = level;
    }

    /** The weight of the pick when enchanting (the enchantment's rarity). */
    public int getWeight() {
        return enchantment.getRarity().getWeight();
    }

    @Override
    public String toString() {
        return enchantment.getDescriptionId() + " " + level;
    }
}
