// Stand-in for Minecraft's net.minecraft.world.item.TridentItem.
package net.minecraft.world.item;

/**
 * Damage and speed are ignored, unlike Minecraft.
 */
public class TridentItem extends Item {
    private final int enchantmentValue;

    public TridentItem(float attackDamage, float attackSpeed, int enchantmentValue, Item.Properties properties) {
        super(properties);
        this.enchantmentValue = enchantmentValue;
    }

    @Override
    public int getEnchantmentValue() {
        return enchantmentValue;
    }
}
