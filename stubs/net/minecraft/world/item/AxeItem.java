// Stand-in for Minecraft's net.minecraft.world.item.AxeItem.
package net.minecraft.world.item;

public class AxeItem extends Item {
    private final int enchantmentValue;

    /**
     * Damage and speed are ignored, unlike Minecraft's.
     */
    public AxeItem(float attackDamage, float attackSpeed, int enchantmentValue, Item.Properties properties) {
        super(properties);
        this.enchantmentValue = enchantmentValue;
    }

    @Override
    public int getEnchantmentValue() {
        return enchantmentValue;
    }
}
