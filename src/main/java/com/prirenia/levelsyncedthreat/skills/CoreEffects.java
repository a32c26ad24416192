/*
 * Applies the core skills' passive and event-driven effects to server-side players. Periodic work
 * arrives through tickSlow and tickFast, which read the player's SkillData. The Forge event
 * handlers then dodge, reduce, cap or leech damage, deny effects, prevent a death, and boost drops
 * and experience. The handlers share state with the ticks through SkillData fields: lastDamagedAt
 * gates Vitality regeneration, and dodgeWindowUntil, dodgeHits, cheatDeathUntil and
 * fullLifestealUntil hold their deadlines in level time. onExperienceDrop and onClone test the
 * same game rule, so Spirit 8 experience is withheld on death and handed to the respawned player
 * together.
 */
package com.prirenia.levelsyncedthreat.skills;

import com.prirenia.levelsyncedthreat.LevelSyncedThreat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Passive and event-driven effects of the core skills: Vitality, Vigor, Spirit, Agility,
 * Momentum Shift, Resilience, Bloodthirst and Fortune.
 */
public final class CoreEffects {

    // ---- Vitality -------------------------------------------------------------------------
    private static final int[] REGEN_PAUSE = {60, 60, 40, 40, 20, 0, 0, 0, 0};

    /** Percent of max health healed per slow pass by Vitality tier (doubled at tier 6+ below 30% health). */
    private static final double[] REGEN_TIER = {0.0, 0.2, 0.4, 0.6, 0.8, 1.0, 1.2, 1.4, 1.6};

    /**
     * Percent of damage dealt that Bloodthirst returns as healing, added to the skill bonus. Like
     * every tier table here, it has nine entries, so tiers index it only in 0–8.
     */
    private static final double[] LIFESTEAL_TIER = {0.0, 1.0, 2.0, 3.0, 4.0, 5.0, 6.0, 7.0, 8.0};
    /**
     * Level-time ticks between Cheat Death uses; at 20 ticks per second 12,000 ticks is the 10
     * minutes stated on onLivingDeath.
     */
    private static final int CHEAT_DEATH_COOLDOWN = 12_000;
    /**
     * Ticks between Bloodthirst tier 8 full-lifesteal hits, measured against fullLifestealUntil.
     */
    private static final int FULL_LIFESTEAL_COOLDOWN = 1_200;

    // ---- Agility & Momentum Shift ---------------------------------------------------------
    private static final double[] DODGE = {0.0, 0.05, 0.1, 0.15, 0.2, 0.25, 0.28, 0.31, 0.35};
    /**
     * Minimum Momentum Shift window after a dodge; a longer window from
     * EnduranceEffects.shiftWindow replaces it.
     */
    private static final int DODGE_WINDOW = 40;

    // ---- Fortune --------------------------------------------------------------------------
    private static final double[] DUPLICATE = {0.0, 0.05, 0.1, 0.15, 0.2, 0.25, 0.3, 0.35, 0.4};

    // ---- Spirit ---------------------------------------------------------------------------
    /** Cooldown ticks removed per slow pass by Spirit tier. */
    private static final int[] SPIRIT_TICKS = {0, 2, 4, 6, 8, 10, 12, 14, 16};

    // ---- Resilience -----------------------------------------------------------------------
    private static final float[] RESIST = {0f, 0.03f, 0.06f, 0.10f, 0.13f, 0.16f, 0.19f, 0.22f, 0.25f};

    private static Field exhaustionField;
    /**
     * Set once by the first exception from the exhaustion calls in tickFast or easeHunger. Because
     * it is static and never reset, Vigor's exhaustion easing then stays off for every player.
     */
    private static boolean exhaustionBroken;

    // ===== slow pass — Vitality, Vigor, Spirit ================================================

    static void tickSlow(ServerPlayer player, SkillData data) {
        long now = player.m_9236_().m_46467_();

        // --- Vitality: regen paused after damage; with Iron Heart the surplus becomes absorption
        int vitality = data.tier(SkillCategory.VITALITY);
        // The flat part grows with points invested, while the percentage part steps with tier. For
        // example, 50 invested at tier 6 gives 1.0 flat and 1.2%.
        double flat = data.invested(SkillCategory.VITALITY) * 0.02;
        double pct = REGEN_TIER[vitality];
        // Low-health doubling. At tier 6 with max health 20 and health 5 (below 6), the example
        // becomes 2.0 + 20 × 2.4 / 100 = 2.48 per pass.
        if (vitality >= 6 && player.m_21223_() < player.m_21233_() * 0.3f) {
            flat *= 2;
            pct *= 2;
        }
        // lastDamagedAt is stamped by onLivingHurt. REGEN_PAUSE[6] and higher are 0, so
        // regeneration there ignores recent damage.
        if ((flat > 0 || pct > 0) && now - data.lastDamagedAt >= REGEN_PAUSE[vitality]) {
            float heal = (float) (flat + player.m_21233_() * pct / 100.0);
            if (player.m_21223_() < player.m_21233_()) {
                player.m_5634_(heal);
            } else if (Synergies.has(data, Synergies.IRON_HEART) && player.m_6103_() < 4f) {
                // The heal goes to absorption only when health is already full, and it tops
                // absorption up to at most 4. Absorption from elsewhere that is already 4 or more
                // is left untouched.
                player.m_7911_(Math.min(4f, player.m_6103_() + heal));
            }
            if (vitality >= 8) {
                // Pets get the same heal value computed for the player, not one scaled to the
                // pet's own max health.
                for (TamableAnimal pet : ownedPets(player, 8)) {
                    if (pet.m_21223_() < pet.m_21233_()) pet.m_5634_(heal);
                }
            }
        }

        // --- Vigor: removes a share of the accumulated exhaustion ----------------------------
        int vigorTier = data.tier(SkillCategory.VIGOR);
        // Percent of current exhaustion removed, capped at 60. Tier 4 with bonus 10 gives 30, so
        // exhaustion of 2.0 drops by 0.6.
        double hunger = Math.min(60, data.bonus(SkillCategory.VIGOR) + vigorTier * 5);
        if (hunger > 0) easeHunger(player, (float) (hunger / 100.0));

        // Tier 7 keeps the food level from dropping below 6.
        if (vigorTier >= 7 && player.m_36324_().m_38702_() < 6) {
            // Runs after the easing so the floor holds no matter how the pass changed food data.
            player.m_36324_().m_38705_(6);
        }

        // --- Spirit: speeds up the cooldowns of curio items -----------------------------------
        int spirit = data.tier(SkillCategory.SPIRIT);
        // The bonus adds a fifth of itself, rounded. Tier 3 with bonus 12 gives 6 + round(2.4) = 8
        // ticks per pass.
        int spiritTicks = SPIRIT_TICKS[spirit] + (int) Math.round(data.bonus(SkillCategory.SPIRIT) * 0.2);
        if (spirit > 0 && spiritTicks > 0) {
            Set<Item> curios = CooldownHelper.curioItems(player);
            // Only cooldowns of items in the curio set are accelerated; with no curios nothing is
            // touched.
            if (!curios.isEmpty()) CooldownHelper.accelerateVanilla(player, spiritTicks, curios::contains);
        }

        // Spirit 7: pull nearby experience orbs toward the player.
        if (spirit >= 7) {
            // Searches orbs inside the player's box grown by 8 and re-aims each one every slow
            // pass while Spirit is 7 or higher.
            for (ExperienceOrb orb : player.m_284548_().m_45976_(ExperienceOrb.class,
                    player.m_20191_().m_82400_(8))) {
                // The offset of 1 on the second axis aims the pull above the player's position
                // rather than at their feet.
                Vec3 toward = player.m_20182_().m_82520_(0, 1, 0).m_82546_(orb.m_20182_()).m_82541_().m_82490_(0.6);
                orb.m_20256_(toward);
            }
        }
    }

    static List<TamableAnimal> ownedPets(ServerPlayer player, double radius) {
        // The predicate keeps only pets that pass the first flag check and whose owner id equals
        // the player's id, so other players' pets in range are ignored.
        return player.m_284548_().m_6443_(TamableAnimal.class,
                player.m_20191_().m_82400_(radius),
                pet -> pet.m_21824_() && player.m_20148_().equals(pet.m_21805_()));
    }

    // ===== fast pass — Vigor 6 sprint saving ==================================================

    static void tickFast(ServerPlayer player, SkillData data) {
        // Requires Vigor 6+, a true sprint check, and a working exhaustion API. Nothing is logged
        // here; easeHunger logs on its own failure.
        if (data.tier(SkillCategory.VIGOR) < 6 || !player.m_20142_() || exhaustionBroken) return;
        try {
            // Sprinting: take back a little exhaustion every tick.
            FoodData food = player.m_36324_();
            float exhaustion = food.m_150380_();
            // Subtracting 0.03 only while exhaustion exceeds 0.03 keeps it above zero.
            if (exhaustion > 0.03f) food.m_38703_(-0.03f);
        } catch (Exception e) {
            exhaustionBroken = true;
        }
    }

    private static void easeHunger(ServerPlayer player, float ease) {
        if (exhaustionBroken) return;
        try {
            FoodData food = player.m_36324_();
            float exhaustion = food.m_150380_();
            // Values at or below 0.05 are left alone, so tiny exhaustion amounts are not shaved
            // every pass.
            if (exhaustion > 0.05f) food.m_38703_(-exhaustion * ease);
        } catch (Exception e) {
            exhaustionBroken = true;
            // Logged once, since the latch set above makes every later call return early.
            LevelSyncedThreat.LOGGER.warn("Vigor hunger easing unavailable: {}", e.toString());
        }
    }

    // ===== combat =============================================================================

    /**
     * Agility: chance to dodge attacks from entities, higher against projectiles at tier 6; tier 7
     * grants a short effect and tier 8 makes the attacking mob drop its target. A dodge opens the
     * Momentum Shift window.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onLivingAttack(LivingAttackEvent event) {
        LivingEntity victim = event.getEntity();
        // Client-side copies and non-players are skipped, so dodge rolls happen once on the
        // server.
        if (victim.m_9236_().f_46443_ || !(victim instanceof ServerPlayer player)) return;
        DamageSource source = event.getSource();
        // Damage with no attacking entity is never dodged, and neither is either excluded damage
        // tag.
        if (source.m_7639_() == null
                || source.m_269533_(DamageTypeTags.f_268738_)
                || source.m_269533_(DamageTypeTags.f_268490_)) return;
        SkillData data = SkillsCapability.get(player).orElse(null);
        if (data == null || !SkillsHandler.enabled()) return;

        int tier = data.tier(SkillCategory.AGILITY);
        if (tier == 0) return;
        // The extra 0.15 applies only at tier 6+ against the third tag. At tier 6 that gives 0.28
        // + 0.15 = 0.43.
        double chance = DODGE[tier] + (tier >= 6 && source.m_269533_(DamageTypeTags.f_268524_) ? 0.15 : 0);
        // A uniform draw at or above the chance means no dodge. At chance 0.43, draws below 0.43
        // cancel the attack.
        if (player.m_217043_().m_188500_() >= chance) return;

        // Cancelling the attack event stops the hit before the hurt and damage handlers below see
        // it.
        event.setCanceled(true);
        int shift = data.tier(SkillCategory.MOMENTUM_SHIFT);
        // With Phantom Step a 40-tick window becomes 80 ticks. The deadline is absolute level
        // time, so later code compares it with the current time.
        int window = Math.max(DODGE_WINDOW, EnduranceEffects.shiftWindow(shift));
        if (Synergies.has(data, Synergies.PHANTOM_STEP)) window *= 2;
        data.dodgeWindowUntil = player.m_9236_().m_46467_() + window;
        // Momentum Shift 8 lets the window cover three hits instead of one.
        data.dodgeHits = shift >= 8 ? 3 : 1;

        if (tier >= 7) player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 20, 1, true, false));
        if (tier >= 8 && source.m_7639_() instanceof Mob attacker) {
            // Only Mob attackers lose their target. The stealth deadline 20 ticks ahead is stored
            // under a persistent key that other handlers can read.
            attacker.m_6710_(null);
            attacker.getPersistentData().m_128356_("levelsyncedthreat_stealth_until",
                    player.m_9236_().m_46467_() + 20);
        }
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12317_, SoundSource.PLAYERS, 0.6f, 1.6f);
    }

    /** Resilience: percentage damage reduction; also records when the player was last hurt. */
    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.m_9236_().f_46443_ || !(victim instanceof ServerPlayer)) return;
        if (!SkillsHandler.enabled()) return;
        SkillData data = SkillsCapability.get(victim).orElse(null);
        if (data == null) return;

        // Stamped before the tier and damage-tag checks, so every hurt a player takes restarts the
        // Vitality regeneration pause, even without Resilience.
        data.lastDamagedAt = victim.m_9236_().m_46467_();

        int tier = data.tier(SkillCategory.RESILIENCE);
        if (tier > 0 && !event.getSource().m_269533_(DamageTypeTags.f_268738_)) {
            // Tier 3 cuts 10%, so a 10-point hit becomes 9. The excluded damage tag passes through
            // unreduced.
            event.setAmount(event.getAmount() * (1 - RESIST[tier]));
        }
    }

    /** Resilience 8: no single damage event may remove more than 40% of max health. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public void onLivingDamageCap(LivingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.m_9236_().f_46443_ || !(victim instanceof ServerPlayer)) return;
        // LOW priority makes this run after normal-priority listeners on the same damage event,
        // including onLivingDamage below.
        if (!SkillsHandler.enabled() || event.getSource().m_269533_(DamageTypeTags.f_268738_)) return;
        if (SkillsCapability.tier(victim, SkillCategory.RESILIENCE) < 8) return;
        float cap = victim.m_21233_() * 0.40f;
        // With max health 20 the cap is 8, so a 12-point hit becomes 8 and smaller hits are
        // unchanged.
        if (event.getAmount() > cap) event.setAmount(cap);
    }

    /**
     * Bloodthirst: lifesteal on damage dealt. Runs on the damage event, so the share is taken
     * from what actually lands.
     */
    @SubscribeEvent
    public void onLivingDamage(LivingDamageEvent event) {
        // The attacker, not the victim, must be a server player; any victim type qualifies.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        // Nothing is leeched while CombatEffects.sweeping is set.
        if (!SkillsHandler.enabled() || CombatEffects.sweeping) return;
        SkillData data = SkillsCapability.get(player).orElse(null);
        if (data == null) return;
        int tier = data.tier(SkillCategory.BLOODTHIRST);
        if (tier == 0) return;

        DamageSource source = event.getSource();
        // The rate is in percent. Tier 4 with bonus 1 starts at 5.
        double rate = data.bonus(SkillCategory.BLOODTHIRST) + LIFESTEAL_TIER[tier];

        if (source.m_276093_(DamageTypes.f_268515_) || source.m_276093_(DamageTypes.f_268530_)) {
            // Below tier 6 these two damage types give no lifesteal; from tier 6 they leech at the
            // full rate.
            if (tier < 6) return;
        }
        if (source.m_269533_(DamageTypeTags.f_268524_)) {
            if (tier < 2) return;
            // Damage with this tag needs tier 2 and leeches at half rate, so 5 becomes 2.5.
            rate *= 0.5;
        }

        LivingEntity victim = event.getEntity();
        // Multipliers stack. A victim under 30% health doubles 2.5 back to 5, elites multiply by
        // 1.5 more, and Blood Rage doubles again.
        if (tier >= 4 && victim.m_21223_() < victim.m_21233_() * 0.3f) rate *= 2;
        if (tier >= 7 && victim.m_19880_().contains("levelsyncedthreat_elite")) rate *= 1.5;
        if (Synergies.has(data, Synergies.BLOOD_RAGE) && player.m_21223_() < player.m_21233_() * 0.3f) rate *= 2;
        long now = player.m_9236_().m_46467_();
        // At tier 8, the first hit after each 1,200-tick cooldown replaces all multipliers with a
        // flat 100% and restarts the cooldown.
        if (tier >= 8 && now >= data.fullLifestealUntil) {
            rate = 100.0;
            data.fullLifestealUntil = now + FULL_LIFESTEAL_COOLDOWN;
        }

        // At 5% a 10-point hit heals 0.5. Zero or negative results stop here, before absorption or
        // pets.
        float heal = (float) (event.getAmount() * rate / 100.0);
        if (heal <= 0) return;
        float missing = player.m_21233_() - player.m_21223_();
        player.m_5634_(Math.min(heal, missing));
        // Example: heal 6 with 2 missing leaves 4 surplus. Absorption 3 becomes min(8, 7) = 7, and
        // existing absorption above 8 survives through the outer max.
        if (tier >= 5 && heal > missing) {
            // Overhealing becomes absorption, up to 8; absorption already above that is kept.
            player.m_7911_(Math.max(player.m_6103_(), Math.min(8f, player.m_6103_() + (heal - missing))));
        }
        if (tier >= 3) {
            // Only the first injured pet in range is healed.
            for (TamableAnimal pet : ownedPets(player, 8)) {
                if (pet.m_21223_() < pet.m_21233_()) {
                    // The pet receives the full heal value, not the share left over after the
                    // player.
                    pet.m_5634_(heal);
                    break;
                }
            }
        }
    }

    /** Vigor 5 and Resilience 6/7 keep certain harmful effects from being applied. */
    @SubscribeEvent
    public void onPotionApplicable(MobEffectEvent.Applicable event) {
        if (event.getEntity().m_9236_().f_46443_ || !(event.getEntity() instanceof ServerPlayer)) return;
        if (!SkillsHandler.enabled()) return;
        MobEffect effect = event.getEffectInstance().m_19544_();
        if (effect == MobEffects.f_19612_
                && SkillsCapability.tier(event.getEntity(), SkillCategory.VIGOR) >= 5) {
            // Both checks can set DENY independently. No branch sets ALLOW, so other effects keep
            // their default result.
            event.setResult(Event.Result.DENY);
        }
        int resilience = SkillsCapability.tier(event.getEntity(), SkillCategory.RESILIENCE);
        if ((effect == MobEffects.f_19614_ && resilience >= 6)
                || (effect == MobEffects.f_19615_ && resilience >= 7)) {
            event.setResult(Event.Result.DENY);
        }
    }

    // ===== drops, potions, food, death ===================================================

    /** Vitality 7 — Cheat Death: survive a normally lethal hit, once per 10 minutes. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onLivingDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_ || !(entity instanceof ServerPlayer player)) return;
        if (!SkillsHandler.enabled()) return;
        // The excluded damage tag always kills, and the cooldown is not consumed.
        if (event.getSource().m_269533_(DamageTypeTags.f_268738_)) return;
        SkillData data = SkillsCapability.get(player).orElse(null);
        if (data == null) return;

        if (data.tier(SkillCategory.VITALITY) >= 7) {
            long now = player.m_9236_().m_46467_();
            // During cooldown the handler returns without cancelling, so the death proceeds.
            if (now < data.cheatDeathUntil) return;
            // The cooldown is stamped before the player is revived, so any death during the next
            // 12,000 ticks is fatal.
            data.cheatDeathUntil = now + CHEAT_DEATH_COOLDOWN;
            event.setCanceled(true);
            // Cancelling alone would leave the player at zero health, so health is set to 1 before
            // the two effects are applied.
            player.m_21153_(1f);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 1));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 60, 2));
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12513_, SoundSource.PLAYERS, 1f, 1f);
            player.m_5661_(Component.m_237115_("levelsyncedthreat.skills.cheat_death")
                    .m_130940_(ChatFormatting.GOLD), true);
        }
    }

    /** Fortune: chance to duplicate each drop (at most three extras); tier 7 favours enchanted books from elites. */
    @SubscribeEvent
    public void onLivingDrops(LivingDropsEvent event) {
        Entity killer = event.getSource().m_7639_();
        if (!(killer instanceof ServerPlayer) || event.getEntity().m_9236_().f_46443_) return;
        if (!SkillsHandler.enabled()) return;
        int tier = SkillsCapability.tier(killer, SkillCategory.FORTUNE);
        if (tier == 0) return;

        List<ItemEntity> extra = new ArrayList<>();
        boolean elite = event.getEntity().m_19880_().contains("levelsyncedthreat_elite");
        for (ItemEntity drop : event.getDrops()) {
            // The limit is checked before each drop, so at most three copies are added no matter
            // how many drops there are.
            if (extra.size() >= 3) break;
            boolean book = tier >= 7 && elite && drop.m_32055_().m_41720_() instanceof EnchantedBookItem;
            // At tier 7 an enchanted book from an elite rolls 0.5 + 0.35 = 0.85; every other drop
            // uses DUPLICATE alone.
            double chance = book ? 0.5 + DUPLICATE[tier] : DUPLICATE[tier];
            if (killer.m_9236_().f_46441_.m_188500_() < chance) {
                extra.add(new ItemEntity(drop.m_9236_(), drop.m_20185_(), drop.m_20186_(), drop.m_20189_(),
                        drop.m_32055_().m_41777_()));
            }
        }
        // Copies are gathered in a separate list and appended after the loop, so the drop
        // collection is not modified while it is being iterated.
        event.getDrops().addAll(extra);
    }

    /**
     * Spirit 8: a dying player drops no experience (it is carried over in {@link #onClone});
     * Spirit 6: kills of tagged kings give 50% more experience.
     */
    @SubscribeEvent
    public void onExperienceDrop(LivingExperienceDropEvent event) {
        if (!SkillsHandler.enabled()) return;
        LivingEntity dead = event.getEntity();
        // The rule test matches onClone exactly. Experience is zeroed here only when onClone will
        // carry it over, so it is neither lost nor doubled.
        if (dead instanceof ServerPlayer && SkillsCapability.tier(dead, SkillCategory.SPIRIT) >= 8
                && !dead.m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) {
            event.setDroppedExperience(0);
            return;
        }
        Player player = event.getAttackingPlayer();
        if (player == null) return;
        if (SkillsCapability.tier(player, SkillCategory.SPIRIT) >= 6
                && event.getEntity().m_19880_().contains("levelsyncedthreat_king")) {
            // Math.round turns 7 × 1.5 = 10.5 into 11.
            event.setDroppedExperience((int) Math.round(event.getDroppedExperience() * 1.5));
        }
    }

    /**
     * Fortune 6: the first time a loot container is opened its loot is generated, and with a
     * 25% chance one of the filled slots is copied into the first empty slot.
     */
    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().f_46443_ || !(event.getEntity() instanceof ServerPlayer player)) return;
        if (!SkillsHandler.enabled()) return;
        if (SkillsCapability.tier(player, SkillCategory.FORTUNE) < 6) return;
        BlockEntity tile = event.getLevel().m_7702_(event.getPos());
        if (!(tile instanceof RandomizableContainerBlockEntity chest)) return;
        // The persistent flag makes each container roll only once, for whichever Fortune 6 player
        // opens it first.
        if (chest.getPersistentData().m_128471_("levelsyncedthreat_fortune") || !chest.m_7525_(player)) return;

        // Loot is generated before scanning, so the slots already hold the loot table's items when
        // empty and filled slots are counted.
        chest.m_59640_(player);
        // The flag is written before the 25% roll, so a failed roll also uses up the container.
        chest.getPersistentData().m_128379_("levelsyncedthreat_fortune", true);
        if (player.m_217043_().m_188500_() >= 0.25) return;

        List<Integer> filled = new ArrayList<>();
        int empty = -1;
        // Only the first empty slot is recorded, while every filled slot is collected for a
        // uniform random pick.
        for (int i = 0; i < chest.m_6643_(); i++) {
            if (chest.m_8020_(i).m_41619_()) {
                if (empty < 0) empty = i;
            } else {
                filled.add(i);
            }
        }
        // A full container or one with no items gets no copy.
        if (empty >= 0 && !filled.isEmpty()) {
            chest.m_6836_(empty, chest.m_8020_(filled.get(player.m_217043_().m_188503_(filled.size()))).m_41777_());
        }
    }

    /** Vigor 8: finishing a food item also heals half its nutrition. */
    @SubscribeEvent
    public void onUseFinish(LivingEntityUseItemEvent.Finish event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_ || !(entity instanceof ServerPlayer)) return;
        if (!SkillsHandler.enabled()) return;
        ItemStack used = event.getItem();
        // Stacks without food properties return early, so the food-properties call below never
        // gets null.
        if (!used.m_41614_() || used.m_41720_().m_41473_() == null) return;
        if (SkillsCapability.tier(entity, SkillCategory.VIGOR) >= 8) {
            // Nutrition 6 heals 3; odd values keep the half, since the division is in floating
            // point.
            entity.m_5634_(used.m_41720_().m_41473_().m_38744_() / 2.0f);
        }
    }

    /** Spirit 8: experience survives death. */
    @SubscribeEvent
    public void onClone(PlayerEvent.Clone event) {
        // Only respawns after death count. Returning from another dimension, for example, keeps
        // experience anyway.
        if (!event.isWasDeath() || !(event.getEntity() instanceof ServerPlayer)) return;
        Player original = event.getOriginal();
        if (SkillsCapability.tier(event.getEntity(), SkillCategory.SPIRIT) < 8) return;
        if (original.m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) return;
        // All three experience fields are copied, so level, progress and total match the player
        // that died.
        event.getEntity().f_36078_ = original.f_36078_;
        event.getEntity().f_36080_ = original.f_36080_;
        event.getEntity().f_36079_ = original.f_36079_;
    }
}
