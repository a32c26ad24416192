package com.prirenia.levelsyncedthreat.skills;

import com.prirenia.levelsyncedthreat.ThreatConfig;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.CriticalHitEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * The always-on combat skills — active without ever pressing a key.
 *
 * <p>Covers Warden's Instinct, Momentum, Berserker, Immovable, Precision, Stealth,
 * Elementalist, Sharpshooter, Might and Arcane. Most numbers scale with the skill's tier
 * and its point bonus.</p>
 */
public final class CombatEffects {

    /** Momentum stacks per category tier. */
    private static final int[] MOMENTUM_MAX = {0, 5, 8, 10, 12, 15, 15, 18, 20};
    /** Extra damage percent per stack, per category tier (plus the point bonus). */
    private static final double[] MOMENTUM_PER_HIT = {0, 2, 3, 4, 5, 6, 6, 7, 8};
    /** Extra crit damage modifier per Precision tier. */
    private static final float[] CRIT_DAMAGE = {0.0F, 0.2F, 0.4F, 0.6F, 0.8F, 1.0F, 1.1F, 1.2F, 1.3F};
    /** Ticks without a hit before the streak resets (below T6). */
    private static final int MOMENTUM_TIMEOUT = 60;

    /** Set while our own Might sweep deals damage so onLivingHurt skips those hits. */
    static boolean sweeping = false;

    /**
     * Name-based UUIDs come out identical on every run, so a modifier added before a restart can
     * still be found and removed by the same id later.
     */
    private static final UUID MOMENTUM_SPEED =
            UUID.nameUUIDFromBytes("levelsyncedthreat_momentum_speed".getBytes(StandardCharsets.UTF_8));
    private static final UUID BERSERK_SPEED =
            UUID.nameUUIDFromBytes("levelsyncedthreat_berserk_speed".getBytes(StandardCharsets.UTF_8));
    private static final UUID BERSERK_KNOCKBACK =
            UUID.nameUUIDFromBytes("levelsyncedthreat_berserk_knockback".getBytes(StandardCharsets.UTF_8));

    // ---- Slow path ---------------------------------------------------------

    /** Toggles a conditional attribute modifier on or off. */
    private static void toggle(LivingEntity entity, Attribute attribute, UUID uuid, String name,
                               boolean on, double amount, AttributeModifier.Operation operation) {
        AttributeInstance instance = entity.m_21051_(attribute);
        if (instance == null) return;
        // Checking for an existing modifier first means a repeated "on" never adds a second copy,
        // and a repeated "off" costs nothing.
        AttributeModifier existing = instance.m_22111_(uuid);
        if (on && existing == null) {
            instance.m_22118_(new AttributeModifier(uuid, name, amount, operation));
        }
        if (!on && existing != null) {
            instance.m_22120_(uuid);
        }
    }

    /** True when the player's health is below the given fraction of max. */
    static boolean lowHealth(ServerPlayer player, float fraction) {
        // Strict comparison: at exactly the fraction of max health the player does not count as
        // low.
        return player.m_21223_() < player.m_21233_() * fraction;
    }

    /**
     * Periodic maintenance: Warden's Instinct marking, Momentum timeout and toggled
     * Berserker/Momentum attribute modifiers, and the Immovable terrain effects.
     */
    static void tickSlow(ServerPlayer player, SkillData data) {
        ServerLevel level = player.m_284548_();

        // Warden's Instinct — marks hostile mobs near the player, elites and kings at longer range.
        int warden = data.tier(SkillCategory.WARDENS_INSTINCT);
        if (warden > 0) {
            // Worked radius below T6: tier 3 with bonus 2 gives 6 + 2 + 6 = 14 blocks. From T6 the
            // radius is a flat 24, ignoring the bonus.
            double radius = warden >= 6 ? 24
                    : 6 + data.bonus(SkillCategory.WARDENS_INSTINCT) + warden * 2;
            List<LivingEntity> hostiles = level.m_6443_(LivingEntity.class,
                    player.m_20191_().m_82400_(radius),
                    e -> e instanceof Enemy && e.m_6084_());
            for (LivingEntity mob : hostiles) {
                // 25 ticks, so the mark lapses unless the next slow tick renews it. The two
                // boolean flags are the effect's ambient and visible-particles arguments.
                mob.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 25, 0, true, false));
            }
            if (warden >= 7) {
                // This scan uses a fixed 32 range, separate from the radius above, and matches the
                // elite tag rather than Enemy, so tagged mobs outside the Enemy check are marked
                // too.
                List<LivingEntity> elites = level.m_6443_(LivingEntity.class,
                        player.m_20191_().m_82400_(32),
                        e -> e.m_6084_() && e.m_19880_().contains("levelsyncedthreat_elite"));
                for (LivingEntity e : elites) {
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 25, 0, true, false));
                }
            }
            if (warden >= 8) {
                // Same pattern at 64 blocks for the king tag. A mob carrying several tags may be
                // marked more than once per pass.
                List<LivingEntity> bosses = level.m_6443_(LivingEntity.class,
                        player.m_20191_().m_82400_(64),
                        e -> e.m_6084_() && e.m_19880_().contains("levelsyncedthreat_king"));
                for (LivingEntity b : bosses) {
                    b.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 25, 0, true, false));
                }
            }
        }

        // Momentum — idle streak reset (T6 removes the decay).
        int momentum = data.tier(SkillCategory.MOMENTUM);
        // The streak only decays below T6. The gap is measured in game time against the time of
        // the last player hit.
        if (momentum < 6 && data.momentumStreak > 0
                && level.m_46467_() - data.lastHitTime > MOMENTUM_TIMEOUT) {
            data.momentumStreak = 0;
        }
        // The MOMENTUM tier indexes MOMENTUM_MAX, so tiers must stay within 0..8. The modifier is
        // only on while the streak sits at its cap.
        toggle(player, Attributes.f_22283_, MOMENTUM_SPEED, "levelsyncedthreat momentum speed",
                momentum >= 7 && data.momentumStreak >= MOMENTUM_MAX[momentum], 0.20,
                AttributeModifier.Operation.MULTIPLY_TOTAL);

        // Berserker — speed and knockback resistance while low.
        int berserk = data.tier(SkillCategory.BERSERKER);
        // Berserker speed and knockback use separate thresholds (30% and 15%). Each modifier is
        // toggled on its own as health crosses its line.
        toggle(player, Attributes.f_22283_, BERSERK_SPEED, "levelsyncedthreat berserk speed",
                berserk >= 6 && lowHealth(player, 0.30F), 0.25, AttributeModifier.Operation.MULTIPLY_TOTAL);
        toggle(player, Attributes.f_22278_, BERSERK_KNOCKBACK, "levelsyncedthreat berserk knockback",
                berserk >= 8 && lowHealth(player, 0.15F), 1.0, AttributeModifier.Operation.ADDITION);

        // Immovable — breaks trapping blocks at feet and head (T3), effect on one block type (T7).
        int immovable = data.tier(SkillCategory.IMMOVABLE);
        if (immovable >= 3) {
            BlockPos feet = player.m_20183_();
            // The block is broken at both the feet and the head block, so an entity two blocks
            // tall is freed at either height.
            if (level.m_8055_(feet).m_60713_(Blocks.f_50033_)) level.m_46953_(feet, true, player);
            BlockPos head = feet.m_7494_();
            if (level.m_8055_(head).m_60713_(Blocks.f_50033_)) level.m_46953_(head, true, player);
        }
        if (immovable >= 7) {
            BlockPos below = player.m_20183_().m_7495_();
            // Checks the block directly under the feet position, not the feet block itself.
            if (level.m_8055_(below).m_60713_(Blocks.f_50719_)) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 25, 2, true, false));
            }
        }
    }

    // ---- Events ------------------------------------------------------------

    /** Precision + Momentum Shift + Momentum: making a crit guaranteed or crit-boosted. */
    @SubscribeEvent
    public void onCriticalHit(CriticalHitEvent event) {
        Player attacker = event.getEntity();
        // This only runs on the server side, and only while skills are enabled.
        if (attacker.m_9236_().f_46443_ || !SkillsHandler.enabled()) return;
        SkillData data = SkillsCapability.get(attacker).orElse(null);
        if (data == null) return;

        int precision = data.tier(SkillCategory.PRECISION);
        // Forced crits come from three sources: a recent dodge window with a dodge hit recorded
        // (Momentum Shift T6), a maxed streak (Momentum T8), or the Silent Blade synergy against a
        // mob whose current target is someone else.
        boolean forceCrit = (data.tier(SkillCategory.MOMENTUM_SHIFT) >= 6
                && attacker.m_9236_().m_46467_() <= data.dodgeWindowUntil && data.dodgeHits > 0)
                || (data.tier(SkillCategory.MOMENTUM) >= 8
                && data.momentumStreak >= MOMENTUM_MAX[data.tier(SkillCategory.MOMENTUM)])
                || (Synergies.has(data, Synergies.SILENT_BLADE) && event.getTarget() instanceof Mob m
                    && m.m_5448_() != attacker);
        if (precision == 0 && !forceCrit) return;

        // Worked chance: bonus 4 at tier 3 gives (4 + 6) / 100 = 0.10. The raw sum is capped at
        // 100 before dividing, so the chance never exceeds 1.
        double chance = precision == 0 ? 0 : Math.min(100, data.bonus(SkillCategory.PRECISION) + precision * 2) / 100.0;
        // A vanilla crit still gets the boosted modifier below, even when the random roll fails.
        boolean crit = forceCrit || event.isVanillaCritical() || attacker.m_217043_().m_188500_() < chance;
        if (!crit) return;

        // Worked base: tier 2 with 3 invested points gives 1.5 + 0.4 + 0.15 = 2.05. CRIT_DAMAGE is
        // indexed by tier 0..8; a forced crit at tier 0 still gets a 1.5 base.
        float modifier = 1.5F + CRIT_DAMAGE[precision] + data.invested(SkillCategory.PRECISION) * 0.05F;
        if (precision >= 5 && event.getTarget() instanceof LivingEntity le) {
            double armor = le.m_21133_(Attributes.f_22284_);
            // Worked value: 10 armor gives +0.25, and 20 or more armor reaches the +0.5 cap.
            modifier += (float) Math.min(0.50, armor * 0.025);   // T5: bonus from target armor, up to +0.5
        }
        if (precision >= 6 && attacker.m_20142_()) modifier += 0.5F;   // T6: +0.5 while sprinting
        if (precision >= 7 && event.getTarget() instanceof LivingEntity le
                && le.m_21223_() < le.m_21233_() * 0.5F) {
            modifier += 0.5F;                                    // T7: target below half health
        }
        if (precision >= 8 && event.getTarget() instanceof LivingEntity le) {
            // This applies an effect and clears a mob's current target on every Precision T8 crit.
            le.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 20, 5, true, false));  // T8
            if (le instanceof Mob m) m.m_6710_(null);
        }
        event.setDamageModifier(modifier);
        // ALLOW makes the hit count as a crit whether or not vanilla already judged it one.
        event.setResult(Event.Result.ALLOW);
    }

    /** Stealth — drop a mob's target unless it saw the player close-by. */
    @SubscribeEvent
    public void onSetTarget(LivingChangeTargetEvent event) {
        Entity newTarget = event.getNewTarget();
        if (!(newTarget instanceof ServerPlayer player)) return;
        if (!(event.getEntity() instanceof Mob mob) || mob.m_9236_().f_46443_) return;
        if (!SkillsHandler.enabled()) return;
        SkillData data = SkillsCapability.get(player).orElse(null);
        if (data == null) return;
        int tier = data.tier(SkillCategory.STEALTH);
        if (tier == 0) return;

        long time = mob.m_9236_().m_46467_();
        // While the stored time is still ahead, every retarget onto any stealthy player is
        // cancelled, not just onto this one.
        if (mob.getPersistentData().m_128454_(CombatEffects.STEALTH_UNTIL) > time) {   // still hidden
            event.setCanceled(true);
            return;
        }
        double sneakChance;
        double minRange = player.m_6144_() ? 4 : 6;
        // Distances here are squared: 4 or 6 blocks become 16 or 36, and 64.0 is 8 blocks.
        if (mob.m_20280_(player) < minRange * minRange) return;   // close range: detectable
        if (tier >= 6 && player.m_6144_() && mob.m_20280_(player) > 64.0) {
            // Sneaking beyond 8 blocks: unseen for 2s.
            mob.getPersistentData().m_128356_(CombatEffects.STEALTH_UNTIL, time + 40);
            event.setCanceled(true);
            return;
        }
        // Worked chance: bonus 10 at tier 4 gives min(0.90, 0.30) = 0.30, and sneaking scales it
        // to 0.45. The 0.90 cap applies before the 1.5 factor, so sneaking can push the chance to
        // 1.35 and always succeed.
        sneakChance = Math.min(0.90, (data.bonus(SkillCategory.STEALTH) + tier * 5) / 100.0)
                * (player.m_6144_() ? 1.5 : 1.0);
        if (mob.m_217043_().m_188500_() >= sneakChance) {
            // A failed roll still writes a 2s time but lets this retarget through. Until that time
            // passes, later retargets are cancelled by the check above.
            mob.getPersistentData().m_128356_(CombatEffects.STEALTH_UNTIL, time + 40);  // roll failed
            return;
        }
        mob.getPersistentData().m_128356_(CombatEffects.STEALTH_UNTIL, time + 100);     // hidden: 5s
        event.setCanceled(true);
    }

    /** Persistent-data key holding the game time until which a mob can't target stealthy players. */
    static final String STEALTH_UNTIL = "levelsyncedthreat_stealth_until";

    /** Elementalist — cancels tagged damage from T5 and other elemental damage from T6; T8 heals from it. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onLivingAttack(LivingAttackEvent event) {
        LivingEntity target = event.getEntity();
        if (target.m_9236_().f_46443_ || !(target instanceof ServerPlayer)) return;
        if (!SkillsHandler.enabled()) return;
        int tier = SkillsCapability.tier(target, SkillCategory.ELEMENTALIST);
        DamageSource source = event.getSource();
        // Tagged damage is cancelled from T5. Other damage is cancelled from T6 when isElemental
        // matches it through the fire type or the configured ids.
        boolean cancel = (source.m_269533_(DamageTypeTags.f_268745_) && tier >= 5)
                || (!source.m_269533_(DamageTypeTags.f_268745_) && isElemental(source) && tier >= 6);
        if (cancel) {
            event.setCanceled(true);
            // Cancelling at HIGH priority means the hurt handler never runs for this hit. The 10%
            // heal is based on the amount before any reduction.
            if (tier >= 8) target.m_5634_(event.getAmount() * 0.10F);
        }
    }

    /** Elementalist reduction, Berserker bonus, Momentum, Sharpshooter, Stealth and Might perks. */
    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        // This skips hits dealt by the Might sweep below, so a sweep neither re-triggers sweeps
        // nor stacks perks again.
        if (victim.m_9236_().f_46443_ || !SkillsHandler.enabled() || sweeping) return;
        DamageSource source = event.getSource();

        // Player-as-victim tweaks (cheap early-out when nothing applies).
        if (victim instanceof ServerPlayer vp) {
            SkillData vd = SkillsCapability.get(vp).orElse(null);
            if (vd != null) {
                if (vd.tier(SkillCategory.ELEMENTALIST) > 0 && isElemental(source)) {
                    int t = vd.tier(SkillCategory.ELEMENTALIST);
                    // Worked cut: bonus 10 at tier 4 gives 30%, so a hit is multiplied by 0.7. The
                    // cut is capped at 80%, so some damage always lands.
                    double cut = Math.min(80, vd.bonus(SkillCategory.ELEMENTALIST) + t * 5);
                    event.setAmount(event.getAmount() * (float) (1 - cut / 100.0));
                }
                if (vd.tier(SkillCategory.BERSERKER) >= 7 && lowHealth(vp, 0.30F)) {
                    event.setAmount(event.getAmount() * 0.75F);   // T7: less damage taken while low
                }
            }
        }

        Entity attacker = source.m_7639_();
        // The attacker is the causing entity, so projectiles fired by a player count as that
        // player's hits.
        if (!(attacker instanceof ServerPlayer sp)) return;
        SkillData data = SkillsCapability.get(sp).orElse(null);
        if (data == null) return;

        float amount = event.getAmount();

        // Momentum — consecutive player hits bump the streak.
        int momentum = data.tier(SkillCategory.MOMENTUM);
        if (momentum > 0) {
            double perHit = CombatEffects.MOMENTUM_PER_HIT[momentum] + data.bonus(SkillCategory.MOMENTUM);
            // The bonus uses the streak before this hit is added, so the first hit of a streak
            // gets no boost. Worked value: 4% per stack at 5 stacks gives ×1.20.
            amount *= 1 + (float) (perHit / 100.0 * data.momentumStreak);
            if (Synergies.has(data, Synergies.AVALANCHE) && data.momentumStreak >= MOMENTUM_MAX[momentum]) {
                amount *= 1.25F;                                    // Avalanche synergy at full streak
            }
            // The streak stays within the cap. Every hit that reaches this handler refreshes the
            // timeout, whatever the victim.
            data.momentumStreak = Math.min(MOMENTUM_MAX[momentum], data.momentumStreak + 1);
            data.lastHitTime = sp.m_9236_().m_46467_();
        }

        // Berserker — damage scales with missing health.
        int berserk = data.tier(SkillCategory.BERSERKER);
        if (berserk > 0) {
            // Missing health is clamped to 0..1. Worked value: at 40% health, tier 2 with no bonus
            // gives ×(1 + 0.2 × 0.6) = ×1.12.
            float missing = Math.max(0.0F, Math.min(1.0F, 1.0F - sp.m_21223_() / sp.m_21233_()));
            double per = data.bonus(SkillCategory.BERSERKER) + berserk * 10;
            amount *= 1 + (float) (per / 100.0) * missing;
        }

        // Sharpshooter — per-hit ranged perks: flat bonus, distance and elevation.
        int sharp = data.tier(SkillCategory.SHARPSHOOTER);
        if (sharp > 0 && source.m_269533_(DamageTypeTags.f_268524_)) {
            // The flat bonus is added before the multipliers, so it is scaled by everything after
            // it.
            amount += (float) data.bonus(SkillCategory.SHARPSHOOTER);   // flat bonus
            double distanceCap = sharp * 5 / 100.0;
            double dist = Math.sqrt(sp.m_20280_(victim));
            // Distance adds 1% per block, capped at 5% per tier. Worked value: tier 2 at 15 blocks
            // gives ×1.10.
            amount *= 1 + (float) Math.min(distanceCap, dist * 0.01);
            Entity direct = source.m_7640_();
            if (sharp >= 7 && direct != null
                    && direct.m_20186_() > victim.m_20186_() + victim.m_20206_() * 0.66) {
                amount *= 1.5F;                                     // hit in the upper third
            }
            if (Synergies.has(data, Synergies.HAWK_EYE)) amount *= 1.25F;
        }

        // Stealth T5+ — bonus on a mob not targeting the player; T8 keeps it unaware for 2s.
        int stealth = data.tier(SkillCategory.STEALTH);
        // Applies whenever the mob is not targeting this player, which includes mobs with no
        // target at all.
        if (stealth >= 5 && victim instanceof Mob m && m.m_5448_() != sp) {
            amount *= stealth >= 7 ? 2.0F : 1.5F;           // T7 doubles, base +50%
            if (stealth >= 8) {
                // Writing STEALTH_UNTIL here makes onSetTarget cancel this mob's retargets onto
                // stealthy players for the next 40 ticks.
                victim.getPersistentData().m_128356_(CombatEffects.STEALTH_UNTIL, sp.m_9236_().m_46467_() + 40);
            }
        }

        // Elementalist T7 — non-projectile hits ignite for 2s.
        if (data.tier(SkillCategory.ELEMENTALIST) >= 7 && !source.m_269533_(DamageTypeTags.f_268524_)) {
            victim.m_20254_(2);
        }

        // Might — sprinting hits knock back, every 5th hit sweeps nearby foes, T8 adds an armor-based bonus.
        int might = data.tier(SkillCategory.MIGHT);
        if (might >= 6 && sp.m_20142_()) {
            // Knockback direction is taken from the victim toward the attacker.
            victim.m_147240_(1.0, sp.m_20185_() - victim.m_20185_(), sp.m_20189_() - victim.m_20189_());
        }
        if (might >= 7) {
            data.mightHits++;
            // The counter is per attacker, not per victim, so any five hits trigger a sweep.
            if (data.mightHits >= 5) {
                data.mightHits = 0;
                // The flag is cleared in finally, so an exception during the sweep cannot leave
                // every later hurt event skipped.
                sweeping = true;
                try {
                    for (LivingEntity e : sp.m_284548_().m_6443_(LivingEntity.class,
                            victim.m_20191_().m_82400_(3),
                            e2 -> e2 != victim && e2 != sp && e2 instanceof Enemy)) {
                        // Sweep damage is half of the amount computed so far, before the T8 armor
                        // and Arcane multipliers below.
                        e.m_6469_(sp.m_269291_().m_269075_(sp), amount * 0.5F);
                    }
                } finally {
                    sweeping = false;
                }
            }
        }
        if (might >= 8) {
            double armor = victim.m_21133_(Attributes.f_22284_);
            // Worked value: 12 armor gives +12%, and 20 or more armor reaches the +20% cap.
            amount *= 1 + (float) Math.min(0.20, armor * 0.01);  // T8: up to +20% from target armor
        }

        // Arcane T7 — magic damage +25%.
        if ((source.m_276093_(DamageTypes.f_268515_) || source.m_276093_(DamageTypes.f_268530_))
                && data.tier(SkillCategory.ARCANE) >= 7) {
            amount *= 1.25F;
        }

        event.setAmount(amount);
    }

    /** True for the tagged elemental damage types or any damage id matching the configured list. */
    private static boolean isElemental(DamageSource source) {
        if (source.m_269533_(DamageTypeTags.f_268745_) || source.m_276093_(DamageTypes.f_268450_)) return true;
        // The configured keys are matched as case-insensitive substrings of the message id. Empty
        // keys are skipped because they would match every id.
        String id = source.m_19385_().toLowerCase(Locale.ROOT);
        for (String key : ThreatConfig.COMMON.elementalDamageIds.get()) {
            if (!key.isEmpty() && id.contains(key.toLowerCase(Locale.ROOT))) return true;
        }
        return false;
    }

    /** Immovable resistances — specific harmful effects by tier, T8 resists any harmful one half the time. */
    @SubscribeEvent
    public void onPotionApplicable(MobEffectEvent.Applicable event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_ || !(entity instanceof ServerPlayer)) return;
        if (!SkillsHandler.enabled()) return;
        SkillData data = SkillsCapability.get(entity).orElse(null);
        if (data == null) return;
        int tier = data.tier(SkillCategory.IMMOVABLE);
        MobEffect effect = event.getEffectInstance().m_19544_();
        // From T8, any harmful effect not already listed is denied on a 50% roll per application.
        boolean deny = tier > 0 && (
                (effect == MobEffects.f_19597_ && tier >= 2)
                || ((effect == MobEffects.f_19613_ || effect == MobEffects.f_19599_) && tier >= 4)
                || (effect == MobEffects.f_19620_ && tier >= 5)
                || ((effect == MobEffects.f_19604_ || effect == MobEffects.f_19610_) && tier >= 6)
                || (tier >= 8 && !effect.m_19486_() && entity.m_217043_().m_188499_()));
        // Berserker T8 — immune to slowness below 15% health.
        if (!deny && data.tier(SkillCategory.BERSERKER) >= 8
                && effect == MobEffects.f_19597_ && lowHealth((ServerPlayer) entity, 0.15F)) {
            deny = true;
        }
        // DENY blocks the effect from being applied. Otherwise the result is left unchanged so
        // other handlers still decide.
        if (deny) event.setResult(Event.Result.DENY);
    }
}
