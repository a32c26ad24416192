// Stand-in for Minecraft's net.minecraft.world.item.SwordItem.
package net.minecraft.world.item;

/**
 * Attack damage and speed are ignored, unlike Minecraft.
 */
public class SwordItem extends Item {
    private final int enchantmentValue;

    public SwordItem(float attackDamage, float attackSpeed, int enchantmentValue, Item.Properties properties) {
        super(properties);
        this.enchantmentValue = enchantmentValue;
    }

    @Override
    public int getEnchantmentValue() {
        return enchantmentValue;
    }
}
