package com.prirenia.levelsyncedthreat;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * The relics' effects: the Mantle's damage reduction against Kings, and the expiry of
 * echo golems.
 */
public final class RelicEffects {

    /** Share of a King's damage that the Mantle takes away. */
    private static final double MANTLE_REDUCTION = 0.20;

    /** Is the entity wearing this relic in any curio slot? */
    static boolean wearing(LivingEntity player, GilgameshRelicItem.Relic relic) {
        // The search covers every curio slot, and any GilgameshRelicItem whose relic matches
        // counts.
        return CuriosApi.getCuriosHelper()
                .findEquippedCurio(stack -> stack.m_41720_() instanceof GilgameshRelicItem
                        && ((GilgameshRelicItem) stack.m_41720_()).relic == relic, player)
                .isPresent();
    }

    // -------------------------------------------------------------------------
    // Damage taken
    // -------------------------------------------------------------------------

    /** The Mantle cuts damage a player takes from a King. */
    @SubscribeEvent
    public void onLivingDamage(LivingDamageEvent event) {
        LivingEntity target = event.getEntity();
        // Only server-side players are affected, so mobs and client copies never receive the
        // reduction.
        if (target.m_9236_().f_46443_ || !(target instanceof ServerPlayer)) {
            return;
        }

        Entity attacker = event.getSource().m_7639_();
        // The causing entity is checked, so a King's projectiles are reduced as well.
        if (attacker instanceof LivingEntity && MobLeveler.isKing((LivingEntity) attacker)
                && wearing(target, GilgameshRelicItem.Relic.MANTLE)) {
            // Example: 10 damage from a King becomes 10 × 0.8 = 8.
            event.setAmount(event.getAmount() * (float) (1.0 - MANTLE_REDUCTION));
        }
    }

    // -------------------------------------------------------------------------
    // Relic-borne ticks
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public void onLivingUpdate(LivingEvent.LivingTickEvent event) {
        LivingEntity mob = event.getEntity();
        // The work is throttled to every 20th tick of each entity's own age, so expiry can lag by
        // up to 19 ticks.
        if (mob.m_9236_().f_46443_ || mob.f_19797_ % 20 != 0) {
            return;
        }

        // --- Echo golems vanish once their expiry time has passed. -----------------
        if (mob.m_19880_().contains("levelsyncedthreat_echo_golem")) {
            ServerLevel world = (ServerLevel) mob.m_9236_();
            // An echo golem with no expiry key reads as time 0, so it is removed on its first
            // check.
            if (world.m_46467_() < mob.getPersistentData().m_128454_("levelsyncedthreat_expire")) {
                return;
            }
            world.m_8767_(ParticleTypes.f_123760_,
                    mob.m_20185_(), mob.m_20186_() + 1.0, mob.m_20189_(),
                    40, 0.5, 1.0, 0.5, 0.5);
            mob.m_146870_();
        }
    }
}
