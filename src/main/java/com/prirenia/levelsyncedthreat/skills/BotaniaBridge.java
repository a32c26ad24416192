package com.prirenia.levelsyncedthreat.skills;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import vazkii.botania.api.mana.ManaDiscountEvent;
import vazkii.botania.api.mana.ManaProficiencyEvent;

/**
 * Arcane tree → Botania integration.
 *
 * <ul>
 *   <li>Mana discount (tiers 1+): a growing percentage discount, capped at 90%;
 *       from tier 6 on, a 15% chance that the cost is waived entirely.</li>
 *   <li>Mana-item proficiency (tier 3).</li>
 *   <li>Tier 8: every {@code tickSlow}, top up whatever mana items the
 *       player carries.</li>
 * </ul>
 */
public final class BotaniaBridge {

    @SubscribeEvent
    public void onManaDiscount(ManaDiscountEvent event) {
        SkillData d = SkillsCapability.get(event.getEntityPlayer()).orElse(null);
        if (d == null || !SkillsHandler.enabled()) return;
        int tier = d.tier(SkillCategory.ARCANE);
        if (tier == 0) return;
        // The free roll is made only at tier 6 or above; on a miss it falls through to the normal
        // percentage discount.
        if (tier >= 6 && event.getEntityPlayer().m_217043_().m_188500_() < 0.15) {
            // Tier 6+: 15% chance the operation is entirely free.
            event.setDiscount(1.0F);
        } else {
            // Percentage of bonus plus two points per tier, e.g. bonus 4 at tier 3 gives (4 + 6) /
            // 100 = 0.10.
            float pct = (float) ((d.bonus(SkillCategory.ARCANE) + tier * 2) / 100.0);
            // Adds to any discount already on the event and caps the sum at 0.9, so only the free
            // roll reaches 1.0.
            event.setDiscount(Math.min(0.9F, event.getDiscount() + pct));
        }
    }

    @SubscribeEvent
    public void onManaProficiency(ManaProficiencyEvent event) {
        if (SkillsCapability.tier(event.getEntityPlayer(), SkillCategory.ARCANE) >= 3
                && SkillsHandler.enabled()) {
            event.setProficient(true);
        }
    }

    public static void tickSlow(ServerPlayer player, SkillData d) {
        // Only tier 8 refills items; lower tiers leave carried mana items untouched.
        if (d.tier(SkillCategory.ARCANE) < 8) return;
        for (var stack : player.m_150109_().f_35974_) {
            if (stack.m_41619_()) continue;
            vazkii.botania.api.mana.ManaItem mana = stack.getCapability(
                    vazkii.botania.api.BotaniaForgeCapabilities.MANA_ITEM).orElse(null);
            if (mana != null && mana.getMana() < mana.getMaxMana()) {
                // Adds a flat 50 per call to each item below its maximum, whatever the item's
                // capacity.
                mana.addMana(50);
            }
        }
    }
}
