// Stand-in for Minecraft's net.minecraft.world.item.enchantment.Enchantments: a few vanilla enchantments, with their ids.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraftforge.registries.ForgeRegistries;

public final class Enchantments {
    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
    private static final EquipmentSlot[] MAIN_HAND = {EquipmentSlot.MAINHAND};

    public static final Enchantment ALL_DAMAGE_PROTECTION = register("protection",
            new Simple(Enchantment.Rarity.COMMON, EnchantmentCategory.ARMOR, ARMOR_SLOTS, 4, 1, 11, 11, false));
    public static final Enchantment SHARPNESS = register("sharpness",
            new Simple(Enchantment.Rarity.COMMON, EnchantmentCategory.WEAPON, MAIN_HAND, 5, 1, 11, 20, false));
    public static final Enchantment POWER_ARROWS = register("power",
            new Simple(Enchantment.Rarity.COMMON, EnchantmentCategory.BOW, MAIN_HAND, 5, 1, 10, 15, false));
    public static final Enchantment UNBREAKING = register("unbreaking",
            new Simple(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.BREAKABLE, EquipmentSlot.values(), 3, 5, 8, 50, false));
    public static final Enchantment MENDING = register("mending",
            new Simple(Enchantment.Rarity.RARE, EnchantmentCategory.BREAKABLE, EquipmentSlot.values(), 1, 25, 0, 50, true));
    public static final Enchantment KNOCKBACK = register("knockback",
            new Simple(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.WEAPON, MAIN_HAND, 2, 5, 20, 50, false));
    public static final Enchantment FIRE_ASPECT = register("fire_aspect",
            new Simple(Enchantment.Rarity.RARE, EnchantmentCategory.WEAPON, MAIN_HAND, 2, 10, 20, 50, false));
    public static final Enchantment MOB_LOOTING = register("looting",
            new Simple(Enchantment.Rarity.RARE, EnchantmentCategory.WEAPON, MAIN_HAND, 3, 15, 9, 50, false));
    public static final Enchantment PUNCH_ARROWS = register("punch",
            new Simple(Enchantment.Rarity.RARE, EnchantmentCategory.BOW, MAIN_HAND, 2, 12, 20, 25, false));
    public static final Enchantment FLAMING_ARROWS = register("flame",
            new Simple(Enchantment.Rarity.RARE, EnchantmentCategory.BOW, MAIN_HAND, 1, 20, 0, 30, false));
    public static final Enchantment INFINITY_ARROWS = register("infinity",
            new Simple(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.BOW, MAIN_HAND, 1, 20, 0, 30, false));
    /**
     * Max cost here is min + 50 (62 at level 1), while Minecraft's loyalty has a fixed max cost of
     * 50.
     */
    public static final Enchantment LOYALTY = register("loyalty",
            new Simple(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.TRIDENT, MAIN_HAND, 3, 12, 7, 50, false));
    public static final Enchantment IMPALING = register("impaling",
            new Simple(Enchantment.Rarity.RARE, EnchantmentCategory.TRIDENT, MAIN_HAND, 5, 1, 8, 20, false));
    public static final Enchantment CHANNELING = register("channeling",
            new Simple(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.TRIDENT, MAIN_HAND, 1, 25, 0, 25, false));

    private static Enchantment register(String id, Enchantment enchantment) {
        ForgeRegistries.ENCHANTMENTS.register(new ResourceLocation("minecraft", id), enchantment);
        return enchantment;
    }

    /** An enchantment whose costs grow linearly: min = base + (level - 1) * step, max = min + span. */
    private static final class Simple extends Enchantment {
        private final int maxLevel;
        private final int baseCost;
        private final int costStep;
        private final int costSpan;
        private final boolean treasure;

        Simple(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots, int maxLevel, int baseCost, int costStep,
                int costSpan, boolean treasure) {
            super(rarity, category, slots);
            this.maxLevel = maxLevel;
            this.baseCost = baseCost;
            this.costStep = costStep;
            this.costSpan = costSpan;
            this.treasure = treasure;
        }

        @Override
        public int m_6586_() {
            return maxLevel;
        }

        @Override
        public int m_6183_(int level) {
            return baseCost + (level - 1) * costStep;
        }

        @Override
        public int m_6175_(int level) {
            return m_6183_(level) + costSpan;
        }

        @Override
        public boolean m_6591_() {
            return treasure;
        }
    }

    private Enchantments() {
    }
}
