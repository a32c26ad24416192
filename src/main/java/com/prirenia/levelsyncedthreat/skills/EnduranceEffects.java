/*
 * Applies tier-based passive skill effects to server players. It does this through two tick
 * methods that a caller drives and through Forge event handlers on an instance that must be
 * registered on the event bus. Most handlers return early on the client or when
 * SkillsHandler.enabled() is false, read SkillData through SkillsCapability, and then cancel the
 * event, scale damage, fall or charge values, rewrite arrow motion, or add refunds and drops.
 * Every per-tier table has nine entries and is indexed directly by tier, so a tier outside 0..8
 * throws. State that lasts across calls is kept in SkillData (dodgeHits, dodgeWindowUntil,
 * lastMidnightDay) and in entity persistent data (the arrow flag and the mob stealth deadline).
 */
package com.prirenia.levelsyncedthreat.skills;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.SpectralArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.ArrowLooseEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Passive skill effects driven by the player tick loops and by Forge events.
 */
public final class EnduranceEffects {

    // Per-tier values, indexed by skill tier.
    private static final int[] SHIFT_WINDOW   = {0, 40, 40, 60, 60, 80, 80, 120, 120};
    /**
     * Air added per out-of-water fast tick; tier 3 adds 6, so an empty supply of 0 reaches MAX_AIR
     * after 50 calls.
     */
    private static final int[] LUNGS_REFILL   = {0, 2, 4, 6, 8, 10, 12, 14, 16};
    // Bloodscent: health fraction below which the damage bonus applies.
    private static final float[] BLOOD_THRESHOLD = {.30f, .30f, .30f, .35f, .40f, .45f, .50f, .50f, .50f};
    // Steady Hands: how far an arrow's flight is pulled toward the shooter's look direction.
    private static final double[] AIM = {0.0, 0.4, 0.7, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0};
    // Steady Hands: extra damage for crossbow-fired arrows.
    private static final float[] BOLT_BONUS = {0f, .10f, .20f, .30f, .40f, .50f, .55f, .60f, .70f};
    /**
     * Every air write in tickFast is clamped to this value.
     */
    private static final int MAX_AIR = 300;
    // Persistent-data flag so an arrow is only processed once.
    private static final String ARROW_REFUNDED = "levelsyncedthreat_refunded";

    /**
     * Returns the SHIFT_WINDOW entry for a tier, for example 60 for tier 3, with no bounds check.
     */
    static int shiftWindow(int tier) {
        return SHIFT_WINDOW[tier];
    }

    /**
     * Returning early when skills are disabled also skips the CoreEffects.tickFast call at the
     * end. While under water, one call can add up to two air: one point with probability slow, and
     * one from Vigor T2+.
     */
    static void tickFast(ServerPlayer player, SkillData data) {
        if (!SkillsHandler.enabled()) return;

        int lungs = data.tier(SkillCategory.IRON_LUNGS);
        int vigor = data.tier(SkillCategory.VIGOR);
        boolean under = player.m_204029_(FluidTags.f_13131_) && !player.m_6040_();

        if (under) {
            int air = player.m_20146_();
            if (air < MAX_AIR) {
                // Bonus percent plus 5 per tier, as a fraction capped at 0.95; bonus 10 at tier 4
                // gives 0.10 + 0.20 = 0.30.
                double slow = Math.min(0.95, data.bonus(SkillCategory.IRON_LUNGS) / 100.0 + lungs * 0.05);
                // The slow > 0 test skips the random roll when there is no Iron Lungs bonus or
                // tier.
                if (slow > 0 && player.m_217043_().m_188500_() < slow) {
                    player.m_20301_(Math.min(MAX_AIR, air + 1));
                }
                // Vigor T2 adds air on every 4th f_19797_ value and T3+ on every 2nd.
                if (vigor >= 2 && player.f_19797_ % (vigor >= 3 ? 2 : 4) == 0) {
                    // Re-reads air rather than reusing air, so a point already added above is kept
                    // before clamping.
                    player.m_20301_(Math.min(MAX_AIR, player.m_20146_() + 1));
                }
            }
            // The 260 duration is longer than the 100-value period, so successive applications
            // overlap instead of leaving a gap.
            if (lungs >= 6 && player.f_19797_ % 100 == 0) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 260, 0, true, false));
            }
        } else if (lungs > 0 && player.m_20146_() < MAX_AIR) {
            // Only reached when not under water, and skipped when air is already full.
            player.m_20301_(Math.min(MAX_AIR, player.m_20146_() + LUNGS_REFILL[lungs]));
        }

        // Same 100/260 overlap pattern, here gated on night (the m_46461_ check being false) and
        // Nightborn T5+.
        if (player.f_19797_ % 100 == 0 && data.tier(SkillCategory.NIGHTBORN) >= 5
                && !player.m_9236_().m_46461_()) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 260, 0, true, false));
        }
        // Core passives run on the same cadence.
        CoreEffects.tickFast(player, data);
    }

    static void tickSlow(ServerPlayer player, SkillData data) {
        // Nightborn T8: full heal once per in-game midnight.
        if (data.tier(SkillCategory.NIGHTBORN) >= 8) {
            // timeOfDay is the tick within the current day, and dayNumber counts whole days. The 40-tick
            // window from 18000 makes sure at least one slow tick lands inside it. lastMidnightDay
            // limits the heal to once per day even if several ticks fall in the window.
            long timeOfDay = player.m_9236_().m_46468_() % 24000L;
            // Example: a level time of 42010 gives timeOfDay 18010 and dayNumber 1. If
            // lastMidnightDay is not 1, the player heals and 1 is stored, so a later tick at 42030
            // is skipped.
            long dayNumber = player.m_9236_().m_46468_() / 24000L;
            if (timeOfDay >= 18000L && timeOfDay < 18040L && data.lastMidnightDay != dayNumber) {
                data.lastMidnightDay = dayNumber;
                player.m_21153_(player.m_21233_());
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_12513_, SoundSource.PLAYERS, 0.6f, 1.5f);
            }
        }
        // Scavenger T7: slowly repairs the held item.
        if (data.tier(SkillCategory.SCAVENGER) >= 7 && player.f_19797_ % 100 == 0) {
            // Damage is lowered by one only while it is above 0, so repair stops at zero. With the
            // modulo, that is at most one point per 100 f_19797_ values.
            ItemStack held = player.m_21205_();
            if (held.m_41763_() && held.m_41773_() > 0) {
                held.m_41721_(held.m_41773_() - 1);
            }
        }
    }

    // Forge Event Handlers
    // ------------------------------------------------------------------

    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onLivingAttack(LivingAttackEvent event) {
        // HIGH priority, and cancelling the attack event stops the hit before the hurt event that
        // onLivingHurt handles. The first matching immunity returns.
        LivingEntity victim = event.getEntity();
        if (victim.m_9236_().f_46443_ || !(victim instanceof ServerPlayer)
                || !SkillsHandler.enabled()) return;
        DamageSource source = event.getSource();
        int skin = SkillsCapability.tier(victim, SkillCategory.SECOND_SKIN);

        // Second Skin T2: immune to these damage types.
        if ((source.m_276093_(DamageTypes.f_268585_) || source.m_276093_(DamageTypes.f_268469_)) && skin >= 2) {
            event.setCanceled(true);
            return;
        }
        // Second Skin T6: immune to these damage types.
        if ((source.m_276093_(DamageTypes.f_268468_) || source.m_276093_(DamageTypes.f_268631_))
                && skin >= 6) {
            event.setCanceled(true);
            return;
        }
        // Iron Lungs T5 immunity.
        if (source.m_276093_(DamageTypes.f_268722_) && SkillsCapability.tier(victim, SkillCategory.IRON_LUNGS) >= 5) {
            // Unlike the two Second Skin checks, this one needs no return because it is the last
            // check.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onFall(LivingFallEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.m_9236_().f_46443_ || !(victim instanceof ServerPlayer) || !SkillsHandler.enabled()) {
            return;
        }
        SkillData data = SkillsCapability.get(victim).orElse(null);
        if (data == null) return;
        int skin = data.tier(SkillCategory.SECOND_SKIN);
        if (skin == 0) return;
        // Tier 7+ removes all fall damage; tiers 4 to 6 do so only for falls shorter than 10.
        if (skin >= 7 || (skin >= 4 && event.getDistance() < 10.0f)) {
            event.setDamageMultiplier(0.0f);
            return;
        }
        // Tier 3 with bonus 20 gives 35, capped at 90, so the current multiplier is scaled by
        // 0.65.
        double reduction = Math.min(90.0, data.bonus(SkillCategory.SECOND_SKIN) + skin * 5);
        // Multiplies the event's existing multiplier rather than replacing it, so other handlers'
        // changes compound.
        event.setDamageMultiplier(event.getDamageMultiplier() * (float) (1.0 - reduction / 100.0));
    }

    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        // Victim-side reductions run first, then attacker-side bonuses on the reduced amount, and
        // one write happens at the end.
        LivingEntity victim = event.getEntity();
        if (victim.m_9236_().f_46443_ || !SkillsHandler.enabled()) return;
        DamageSource source = event.getSource();

        // Second Skin T3 and T8: halve damage from these sources.
        if (victim instanceof ServerPlayer) {
            int skin = SkillsCapability.tier(victim, SkillCategory.SECOND_SKIN);
            // The two halvings are independent, so a source that matches both at T8 is quartered.
            if ((source.m_276093_(DamageTypes.f_268468_) || source.m_276093_(DamageTypes.f_268631_)) && skin >= 3) {
                event.setAmount(event.getAmount() * 0.5f);
            }
            if (source.m_269533_(DamageTypeTags.f_268415_) && skin >= 8) {
                event.setAmount(event.getAmount() * 0.5f);
            }
        }

        Entity attacker = source.m_7639_();
        // While CombatEffects.sweeping is set, every attacker bonus below is skipped.
        if (!(attacker instanceof ServerPlayer player) || CombatEffects.sweeping) {
            return;
        }
        SkillData data = SkillsCapability.get(player).orElse(null);
        if (data == null) return;
        float amount = event.getAmount();

        // Bloodscent: bonus damage against wounded targets; from T7 it also
        // finishes off nearly dead targets that are not kings and not too large.
        int blood = data.tier(SkillCategory.BLOODSCENT);
        // Tier 4 threshold is .40: a victim with 15 of 40 health (.375) qualifies, and bonus 10
        // plus 20 turns 6 damage into 7.8.
        if (blood > 0 && victim.m_21223_() < victim.m_21233_() * BLOOD_THRESHOLD[blood]) {
            amount *= 1f + (float) ((data.bonus(SkillCategory.BLOODSCENT) + blood * 5) / 100.0);
            if (blood >= 7 && victim.m_21223_() < victim.m_21233_() * 0.10f
                    && !victim.m_19880_().contains("levelsyncedthreat_king")
                    && victim.m_21233_() < 300.0f) {
                // Raises the hit to at least current health plus one, for example 3 health gives 4
                // or more. The tag and the under-300 max health gate decide which targets are
                // excluded.
                amount = Math.max(amount, victim.m_21223_() + 1f);
            }
        }

        // Momentum Shift: hits landed inside the dodge window hit harder.
        int shift = data.tier(SkillCategory.MOMENTUM_SHIFT);
        // Applies only while the level's m_46467_ value has not passed dodgeWindowUntil and
        // charges remain.
        if (shift > 0 && player.m_9236_().m_46467_() <= data.dodgeWindowUntil && data.dodgeHits > 0) {
            amount *= 1f + (float) ((data.bonus(SkillCategory.MOMENTUM_SHIFT) + shift * 5) / 100.0);
            // Each boosted hit spends one charge, and spending the last one also clears the
            // window.
            data.dodgeHits--;
            if (data.dodgeHits <= 0) data.dodgeWindowUntil = 0L;
        }

        // Steady Hands: bonus damage for arrows fired from a crossbow.
        int hands = data.tier(SkillCategory.STEADY_HANDS);
        // Uses the direct source entity, so the arrow itself is checked; tier 5 multiplies by 1.5.
        if (hands > 0 && source.m_7640_() instanceof AbstractArrow a && a.m_36795_()) {
            amount *= 1f + BOLT_BONUS[hands];
        }

        // Because all multipliers act on the same amount, they compound: for example 1.3 × 1.5 =
        // 1.95.
        event.setAmount(amount);
    }

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        Entity killer = event.getSource().m_7639_();
        if (!(killer instanceof ServerPlayer player) || event.getEntity().m_9236_().f_46443_
                || !SkillsHandler.enabled()) return;
        if (SkillsCapability.tier(player, SkillCategory.BLOODSCENT) >= 8
                && player.m_21223_() < player.m_21233_()) {
            // Heals 10% of max health, 2 on a max of 20, and only when the killer is below max.
            player.m_5634_(player.m_21233_() * 0.10f);
        }
    }

    // Steady Hands: faster bow draw.
    @SubscribeEvent
    public void onArrowLoose(ArrowLooseEvent event) {
        if (event.getLevel().f_46443_ || !SkillsHandler.enabled()) return;
        SkillData data = SkillsCapability.get(event.getEntity()).orElse(null);
        if (data == null || data.tier(SkillCategory.STEADY_HANDS) == 0) return;
        // Draw percent is bonus plus 5 per tier; charge 20 at tier 2 with no bonus becomes
        // round(20 × 1.10) = 22.
        double draw = data.bonus(SkillCategory.STEADY_HANDS) + data.tier(SkillCategory.STEADY_HANDS) * 5;
        event.setCharge((int) Math.round(event.getCharge() * (1.0 + draw / 100.0)));
    }

    @SubscribeEvent
    public void onEntityJoin(EntityJoinLevelEvent event) {
        // Each player-owned arrow is processed once. The flag is written before any change, so an
        // arrow that joins a level again gets no second aim blend, speed change or refund.
        if (event.getLevel().f_46443_ || !(event.getEntity() instanceof AbstractArrow arrow)
                || !SkillsHandler.enabled()) return;
        Entity owner = arrow.m_19749_();
        if (!(owner instanceof ServerPlayer player) || arrow.getPersistentData().m_128471_(ARROW_REFUNDED)) return;
        SkillData data = SkillsCapability.get(player).orElse(null);
        if (data == null) return;
        arrow.getPersistentData().m_128379_(ARROW_REFUNDED, true);

        int hands = data.tier(SkillCategory.STEADY_HANDS);
        Vec3 velocity = arrow.m_20184_();
        double speed = velocity.m_82553_();
        // Speeds below 0.1 skip the blend, which also avoids normalizing a near-zero vector.
        if (hands > 0 && speed >= 0.1) {
            // Blend the flight direction toward the shooter's look, keeping the speed.
            Vec3 look = owner.m_20154_();
            // With AIM 0.4, the unit direction × 0.6 plus look × 0.4 is renormalized and scaled
            // back to the old speed. From tier 3, AIM 1.0 points the arrow along the look alone.
            velocity = velocity.m_82541_().m_82490_(1.0 - AIM[hands]).m_82549_(look.m_82490_(AIM[hands]))
                    .m_82541_().m_82490_(speed);
        }
        if (hands >= 6) {
            arrow.m_36767_((byte) 1);
        }
        if (hands >= 8) {
            arrow.m_36762_(true);
            // The m_36789_ value grows by 25% at Steady Hands T8.
            arrow.m_36781_(arrow.m_36789_() * 1.25);
        }
        int sharp = data.tier(SkillCategory.SHARPSHOOTER);
        if (sharp >= 6) {
            arrow.m_20242_(true);
        }
        if (sharp >= 8) {
            // Doubling comes after the blend, so the blended direction is kept at twice the speed.
            velocity = velocity.m_82490_(2.0);
        }
        // Written back in every case, including when no branch changed the velocity.
        arrow.m_20256_(velocity);

        // Chance to give the ammunition back: Steady Hands for crossbows, Scavenger otherwise.
        boolean crossbow = arrow.m_36795_();
        int scavenger = data.tier(SkillCategory.SCAVENGER);
        // Crossbow arrows use a flat 30% at Steady Hands T7+; other arrows use scavengeChance at
        // Scavenger T6+, which is 0.30 at tier 6 with no bonus.
        boolean refund = crossbow ? hands >= 7 && player.m_217043_().m_188500_() < 0.3
                : scavenger >= 6 && player.m_217043_().m_188500_() < scavengeChance(data);
        // Refunds only ALLOWED arrows and sets them to DISALLOWED, so the same arrow cannot be
        // picked up and refunded too.
        if (refund && !player.m_150110_().f_35937_ && arrow.f_36705_ == AbstractArrow.Pickup.ALLOWED) {
            arrow.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
            ItemStack back = new ItemStack(arrow instanceof SpectralArrow ? Items.f_42737_ : Items.f_42412_);
            // Falls back to m_36176_ when m_36054_ returns false.
            if (!player.m_150109_().m_36054_(back)) {
                player.m_36176_(back, false);
            }
        }
    }

    @SubscribeEvent
    public void onSetTarget(LivingChangeTargetEvent event) {
        LivingEntity target = event.getNewTarget();
        LivingEntity mob = event.getEntity();
        if (!(target instanceof ServerPlayer) || !(mob instanceof Mob) || mob.m_9236_().f_46443_
                || !SkillsHandler.enabled()) return;
        // Iron Lungs T8 cancels every targeting attempt by these two mob types.
        if (SkillsCapability.tier(target, SkillCategory.IRON_LUNGS) >= 8
                && (mob instanceof Guardian || mob instanceof Drowned)) {
            event.setCanceled(true);
            return;
        }
        // Nightborn T7: at night, distant mobs may lose track of the player for a short while
        // (60 ticks, in which every retry fails too).
        if (SkillsCapability.tier(target, SkillCategory.NIGHTBORN) >= 7 && !mob.m_9236_().m_46461_()
                && mob.m_20280_(target) > 36.0
                && (mob.getPersistentData().m_128454_("levelsyncedthreat_stealth_until") > mob.m_9236_().m_46467_()
                || mob.m_217043_().m_188499_())) {
            // A new 60-tick deadline is written only when none is active, so retries inside the
            // window do not extend it. While it is active, every retry is cancelled without a coin
            // flip.
            if (mob.getPersistentData().m_128454_("levelsyncedthreat_stealth_until") <= mob.m_9236_().m_46467_()) {
                mob.getPersistentData().m_128356_("levelsyncedthreat_stealth_until", mob.m_9236_().m_46467_() + 60L);
            }
            event.setCanceled(true);
        }
    }

    /**
     * Bonus plus 5 per tier, as a fraction capped at CONSUME_CAP; tier 8 with bonus 50 gives 0.90,
     * which is cut to 0.80.
     */
    static double scavengeChance(SkillData data) {
        return Math.min(CONSUME_CAP,
                (data.bonus(SkillCategory.SCAVENGER) + data.tier(SkillCategory.SCAVENGER) * 5) / 100.0);
    }

    /**
     * A compile-time constant, so declaring it after scavengeChance does not affect the value it
     * reads.
     */
    private static final double CONSUME_CAP = 0.80;

    // Scavenger: chance to get a placed torch back.
    @SubscribeEvent
    public void onPlace(BlockEvent.EntityPlaceEvent event) {
        Entity entity = event.getEntity();
        if (!(entity instanceof ServerPlayer player) || event.getLevel().m_5776_() || !SkillsHandler.enabled()) return;
        BlockState state = event.getPlacedBlock();
        if (!(state.m_60734_() instanceof TorchBlock)) return;
        SkillData data = SkillsCapability.get(player).orElse(null);
        if (data == null || data.tier(SkillCategory.SCAVENGER) == 0 || player.m_150110_().f_35937_) return;
        // A roll at or above the chance means no refund, so a chance of 0.25 refunds about one
        // torch in four.
        if (player.m_217043_().m_188500_() >= scavengeChance(data)) return;
        ItemStack refund = new ItemStack(state.m_60734_().m_5456_());
        // Empty stacks are skipped; otherwise the refund goes to the inventory first, with a drop
        // as fallback.
        if (!refund.m_41619_() && !player.m_150109_().m_36054_(refund)) {
            player.m_36176_(refund, false);
        }
    }

    // Scavenger: chance to keep food (and potions from T6) after using them.
    @SubscribeEvent(priority = EventPriority.LOW)
    public void onUseFinish(LivingEntityUseItemEvent.Finish event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_ || !(entity instanceof ServerPlayer player)
                || !SkillsHandler.enabled()) return;
        ItemStack stack = event.getItem();
        if (player.m_150110_().f_35937_) return;
        SkillData data = SkillsCapability.get(player).orElse(null);
        if (data == null) return;
        if (data.tier(SkillCategory.SCAVENGER) == 0) return;
        // A stack that fails the m_41614_ check continues only if it is a PotionItem and Scavenger
        // is T6+.
        boolean potion = stack.m_41720_() instanceof PotionItem && data.tier(SkillCategory.SCAVENGER) >= 6;
        if (!stack.m_41614_() && !potion) return;
        if (player.m_217043_().m_188500_() >= scavengeChance(data)) return;
        event.setResultStack(stack.m_41777_());
    }

    // Scavenger T8: chance of an extra drop from kills.
    @SubscribeEvent
    public void onLivingDrops(LivingDropsEvent event) {
        Entity killer = event.getSource().m_7639_();
        if (!(killer instanceof ServerPlayer player) || event.getEntity().m_9236_().f_46443_
                || !SkillsHandler.enabled()) return;
        // A 10% roll on the level's random. The stack is one of the five supplies entries with a
        // count of 1 plus m_188503_(3), added to the drop list at 0.5 above the victim's m_20186_
        // value.
        if (SkillsCapability.tier(player, SkillCategory.SCAVENGER) >= 8
                && player.m_9236_().f_46441_.m_188500_() < 0.10) {
            Item[] supplies = {Items.f_42000_, Items.f_42406_, Items.f_42412_,
                    Items.f_42580_, Items.f_42612_};
            LivingEntity e = event.getEntity();
            event.getDrops().add(new ItemEntity(e.m_9236_(), e.m_20185_(), e.m_20186_() + 0.5, e.m_20189_(),
                    new ItemStack(supplies[player.m_9236_().f_46441_.m_188503_(supplies.length)],
                            1 + player.m_9236_().f_46441_.m_188503_(3))));
        }
    }

    // Iron Lungs T7: much faster mining underwater.
    @SubscribeEvent
    public void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        if (!(event.getEntity() instanceof ServerPlayer) && !event.getEntity().m_9236_().f_46443_) return;
        if (event.getEntity().m_204029_(FluidTags.f_13131_)
                && SkillsCapability.tier(event.getEntity(), SkillCategory.IRON_LUNGS) >= 7) {
            // Scales whatever speed earlier handlers set, so the ×5 compounds with them.
            event.setNewSpeed(event.getNewSpeed() * 5.0f);
        }
    }
}
