// Stand-in for Minecraft's net.minecraft.world.item.trading.MerchantOffer.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemStack baseCostA;
    private int uses;
    private final int maxUses;
    private int specialPriceDiff;
    /**
     * Nothing here changes it, so it stays 0 and adds no demand cost, unlike Minecraft's
     * updateDemand.
     */
    private int demand;
    private final float priceMultiplier;

    public MerchantOffer(ItemStack cost, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this(cost, ItemStack.f_41583_, result, 0, maxUses, xp, priceMultiplier);
    }

    /**
     * Drops costB, result and xp, which Minecraft's offer keeps.
     */
    public MerchantOffer(ItemStack costA, ItemStack costB, ItemStack result, int uses, int maxUses, int xp, float priceMultiplier) {
        this.baseCostA = costA;
        this.uses = uses;
        this.maxUses = maxUses;
        this.priceMultiplier = priceMultiplier;
    }

    public ItemStack m_45352_() {
        return baseCostA;
    }

    /** The first cost with demand and the special price applied (at least 1, at most the stack size). */
    public ItemStack getCostA() {
        int base = baseCostA.m_41613_();
        int demandDiff = Math.max(0, (int) Math.floor(base * demand * priceMultiplier));
        int count = Math.max(1, Math.min(base + demandDiff + specialPriceDiff, baseCostA.getMaxStackSize()));
        return baseCostA.copyWithCount(count);
    }

    public void m_45353_(int add) {
        specialPriceDiff += add;
    }

    public void m_45359_(int diff) {
        specialPriceDiff = diff;
    }

    public void increaseUses() {
        uses++;
    }

    public void m_45372_() {
        uses = 0;
    }

    public boolean m_45380_() {
        return uses >= maxUses;
    }
}
