package com.prirenia.levelsyncedthreat;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * King's Crown — a Curios item that grows stronger with every King slain.
 * Outgoing damage bonus, execute threshold and sense radius scale with the
 * crown's tier; while worn it periodically senses champions and points
 * toward Kings.
 */
public final class KingsCrownItem extends Item
        implements ICurioItem {

    public KingsCrownItem(Item.Properties props, int tier) {
        super(props);
        this.tier = tier;
    }

    /** Crown tier, 1 to 4. */
    final int tier;

    private static int tierOf(ItemStack stack) {
        // A stack that is not a crown counts as tier 1, so the per-tier table lookups stay in
        // range.
        return stack.m_41720_() instanceof KingsCrownItem c ? c.tier : 1;
    }

    /** Number of Kings slain, stored on the stack. */
    static int kingsSlain(ItemStack stack) {
        // A stack with no tag reads as 0 Kings.
        return stack.m_41782_() ? stack.m_41783_().m_128451_(KINGS_KEY) : 0;
    }

    /** Maximum Kings counted, per tier. */
    private static final int[] MAX_KINGS = {25, 30, 40, 60};

    static int maxKings(ItemStack stack) {
        // A tier outside 1 to 4 would index past these four-entry tables and throw.
        return MAX_KINGS[tierOf(stack) - 1];
    }

    static void addKing(ItemStack stack) {
        // Clamped, so killing more Kings than the tier's maximum keeps the count at the maximum.
        stack.m_41784_().m_128405_(KINGS_KEY, Math.min(maxKings(stack), kingsSlain(stack) + 1));
    }

    /** Multiplier on the per-King damage bonus, per tier. */
    private static final double[] DAMAGE_MULT = {1.0, 1.5, 2.0, 3.0};

    /** More kings carried, more power — capped at the tier's maximum
     *  number of Kings. */
    static double damageMultiplier(ItemStack stack) {
        double perKing = ThreatConfig.COMMON.crownDamagePerKing.get()
                * DAMAGE_MULT[tierOf(stack) - 1];
        // With crownDamagePerKing 0.02 at tier 2 and 10 Kings: 1 + 10 × 0.02 × 1.5 = 1.30, shown
        // as +30%.
        return 1.0 + Math.min(kingsSlain(stack), maxKings(stack)) * perKing;
    }

    /** Execute threshold multiplier per tier (result capped at 100%). */
    private static final double[] EXECUTE_MULT = {1.0, 1.2, 1.5, 2.0};

    static double executeThreshold(ItemStack stack) {
        // A base threshold of 0.6 at tier 4 would be 1.2; it is capped at 1.0.
        return Math.min(1.0, ThreatConfig.COMMON.crownExecuteThreshold.get()
                * EXECUTE_MULT[tierOf(stack) - 1]);
    }

    /** Sense radius per tier. */
    private static final double[] SENSE_MULT = {1.0, 1.25, 1.5, 2.0};

    static double senseRadius(ItemStack stack) {
        return ThreatConfig.COMMON.crownSenseRadius.get() * SENSE_MULT[tierOf(stack) - 1];
    }

    @Override
    public boolean canRightClickEquip(ItemStack stack) {
        return true; // a crown is worn, not held
    }

    /** Champion sense cadence (ticks). */
    private static final int SENSE_INTERVAL_TICKS = 100;
    /** King pointer cadence — slower than the sense. */
    private static final int KING_POINTER_INTERVAL_TICKS = 600;

    @Override
    public void curioTick(String identifier, int index, LivingEntity livingEntity, ItemStack stack) {
        // Runs only on the server, and only for players; other wearers get no sense or pointer.
        if (livingEntity.m_9236_().f_46443_ || !(livingEntity instanceof ServerPlayer player)) return;
        // Based on the player's age in ticks: sense every 100 ticks (about 5 s), pointer every 600
        // ticks; both fire on the same tick every 600.
        if (player.f_19797_ % SENSE_INTERVAL_TICKS == 0) {
            CrownEffects.senseChampions(player, senseRadius(stack));
        }
        // Point toward Kings at twice the sense radius, on its own clock.
        if (player.f_19797_ % KING_POINTER_INTERVAL_TICKS == 0) {
            CrownEffects.pointToKing(player, senseRadius(stack) * 2);
        }
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        ThreatConfig.Common cfg = ThreatConfig.COMMON;
        int kings = kingsSlain(stack);
        // The bonus percent is rounded with Locale.ROOT, so the decimal format does not depend on
        // the system locale.
        String bonus = String.format(Locale.ROOT, "%.0f",
                (damageMultiplier(stack) - 1.0) * 100.0);
        tooltip.add(Component.m_237115_("item.levelsyncedthreat.kings_crown.tooltip.tier." + tier)
                .m_130940_(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.m_237110_("item.levelsyncedthreat.kings_crown.tooltip.kings",
                        kings, bonus, maxKings(stack))
                .m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237110_("item.levelsyncedthreat.kings_crown.tooltip.execute",
                        String.format(Locale.ROOT, "%.0f", executeThreshold(stack) * 100.0))
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237110_("item.levelsyncedthreat.kings_crown.tooltip.sense",
                        (int) senseRadius(stack))
                .m_130940_(ChatFormatting.GRAY));
        // The cost line is shown for tiers 1 to 3 only, and only when crownDisablesGrace is
        // enabled.
        if (cfg.crownDisablesGrace.get() && tier < 4) {
            tooltip.add(Component.m_237115_("item.levelsyncedthreat.kings_crown.tooltip.cost")
                    .m_130940_(ChatFormatting.RED));
        }
        if (tier < 3) {
            tooltip.add(Component.m_237115_("item.levelsyncedthreat.kings_crown.tooltip.upgrade")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }
    }

    static final String KINGS_KEY = "levelsyncedthreat_crown_kings";
}
