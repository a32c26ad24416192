/*
 * Registers nine enchantments in the levelsyncedthreat namespace, each a ThreatEnchantment
 * configured only through constructor arguments. Five target the main hand through HAND and four
 * target armour through ARMOR. Eight are capped at level 3; the curse alone is capped at 1 and has
 * its curse flag set. Each supplier builds its instance only once ENCHANTMENTS is attached to the
 * mod event bus.
 */
package com.prirenia.levelsyncedthreat;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Level enchantments.
 */
public final class ModEnchantments {

    public static final DeferredRegister<Enchantment> ENCHANTMENTS =
            DeferredRegister.create(ForgeRegistries.ENCHANTMENTS, "levelsyncedthreat");

    /**
     * Every enchantment of the same kind is passed this same array by reference.
     */
    private static final EquipmentSlot[] HAND = {EquipmentSlot.MAINHAND};
    private static final EquipmentSlot[] ARMOR = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    public static final RegistryObject<Enchantment> KINGSLAYER = ENCHANTMENTS.register("kingslayer",
            () -> new ThreatEnchantment(Enchantment.Rarity.RARE, EnchantmentCategory.WEAPON, HAND, 3));
    public static final RegistryObject<Enchantment> AFFIX_HUNTER = ENCHANTMENTS.register("affix_hunter",
            () -> new ThreatEnchantment(Enchantment.Rarity.RARE, EnchantmentCategory.WEAPON, HAND, 3));
    public static final RegistryObject<Enchantment> REAPING = ENCHANTMENTS.register("reaping",
            () -> new ThreatEnchantment(Enchantment.Rarity.RARE, EnchantmentCategory.WEAPON, HAND, 3));
    public static final RegistryObject<Enchantment> RAVENOUS = ENCHANTMENTS.register("ravenous",
            () -> new ThreatEnchantment(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.WEAPON, HAND, 3));

    public static final RegistryObject<Enchantment> ROYAL_FORTITUDE = ENCHANTMENTS.register("royal_fortitude",
            () -> new ThreatEnchantment(Enchantment.Rarity.RARE, EnchantmentCategory.ARMOR, ARMOR, 3));
    public static final RegistryObject<Enchantment> RIPOSTE = ENCHANTMENTS.register("riposte",
            () -> new ThreatEnchantment(Enchantment.Rarity.RARE, EnchantmentCategory.ARMOR, ARMOR, 3));
    public static final RegistryObject<Enchantment> BREACH = ENCHANTMENTS.register("breach",
            () -> new ThreatEnchantment(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.WEAPON, HAND, 3));
    public static final RegistryObject<Enchantment> LAST_BREATH = ENCHANTMENTS.register("last_breath",
            () -> new ThreatEnchantment(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.ARMOR, ARMOR, 3));

    /** The curse: a single-level armour enchantment. */
    public static final RegistryObject<Enchantment> CURSE_OF_CHALLENGE = ENCHANTMENTS.register("curse_of_challenge",
            () -> new ThreatEnchantment(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.ARMOR, ARMOR, 1, true));

    private ModEnchantments() {
    }

    /** A capped enchantment built straight from fields, so none of them need their own class. */
    static final class ThreatEnchantment extends Enchantment {
        /**
         * Returned unchanged by m_6586_; every registration sets it to 3 except the curse, which
         * uses 1.
         */
        private final int maxLevel;
        private final boolean curse;

        /**
         * Every non-curse registration uses this four-argument form, which fixes the curse flag to
         * false.
         */
        ThreatEnchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots, int maxLevel) {
            this(rarity, category, slots, maxLevel, false);
        }

        ThreatEnchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots,
                          int maxLevel, boolean curse) {
            super(rarity, category, slots);
            this.maxLevel = maxLevel;
            this.curse = curse;
        }

        /**
         * Reports the constructor flag, so only CURSE_OF_CHALLENGE returns true.
         */
        @Override
        public boolean m_6589_() {
            return curse;
        }

        @Override
        public int m_6586_() {
            return maxLevel;
        }

        /**
         * Starts at 15 and grows by 10 per level: level 1 gives 15, level 2 gives 25 and level 3
         * gives 35.
         */
        @Override
        public int m_6183_(int level) {
            return 15 + (level - 1) * 10;
        }

        @Override
        public int m_6175_(int level) {
            // Always 30 above m_6183_ for the same level, so level 1 gives 45 and level 3 gives
            // 65.
            return m_6183_(level) + 30;
        }

        /**
         * This override and the two below return constants, so every enchantment here gives the
         * same answers whatever its rarity or category.
         */
        @Override
        public boolean m_6591_() {
            return true;
        }

        @Override
        public boolean m_6594_() {
            return false;
        }

        @Override
        public boolean m_6592_() {
            return false;
        }
    }
}
