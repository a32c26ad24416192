// Stand-in for Minecraft's net.minecraft.world.item.SwordItem.
package net.minecraft.world.item;

import com.google.common.collect.Multimap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class SwordItem extends Item {
    private final float attackDamage;
    private final float attackSpeed;
    private final int enchantmentValue;

    /** attackDamage is added to the holder's base damage (1 for players); attackSpeed to the base 4. */
    public SwordItem(float attackDamage, float attackSpeed, int enchantmentValue, Item.Properties properties) {
        super(properties);
        this.attackDamage = attackDamage;
        this.attackSpeed = attackSpeed;
        this.enchantmentValue = enchantmentValue;
    }

    public float getDamage() {
        return attackDamage;
    }

    @Override
    public int getEnchantmentValue() {
        return enchantmentValue;
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        return mainHandModifiers(slot, attackDamage, attackSpeed);
    }
}
