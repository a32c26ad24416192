/*
 * Applies the passive effects of eight skill tiers read from each player's SkillData: pet buffs
 * and taming, ally buffs and damage sharing, potion tweaks, movement, cooldown speed-up, trade
 * changes, crafting refunds and harvest drops. tickSlow is called from elsewhere with a player and
 * handles the periodic parts, while the instance methods are Forge event subscribers that react to
 * single game events. Most handlers return early unless SkillsHandler.enabled() is true. Potion
 * durations cannot be changed inside the add event, so onPotionAdded queues replacement effects in
 * the static PENDING_POTIONS list and a later tickSlow applies them with the reapplying flag set.
 * Tier values index the static arrays directly, so every tier must stay within 0..8.
 */
package com.prirenia.levelsyncedthreat.skills;

import com.prirenia.levelsyncedthreat.GilgameshRelicItem;
import com.prirenia.levelsyncedthreat.ThreatConfig;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.item.FireworkRocketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Gameplay effects for the utility skill categories: Beastmaster, Guardian, Alchemy, Pathfinder,
 * Chronicler, Merchant, Harvester and Artisan. tickSlow runs the periodic player-centric parts;
 * everything else is handled by the event subscribers below.
 */
public final class UtilityEffects {

    /** ALCHEMY: chance a consumed potion is not used up. Index = tier. */
    private static final double[] POTION_KEEP = {0, 0.10, 0.20, 0.30, 0.40, 0.50, 0.55, 0.60, 0.70};
    /** PATHFINDER: lava-swim speed bonus (MULTIPLY_TOTAL). Tier 6 adds soft-ground speed. */
    private static final double[] LAVA_SPEED = {0, 0.30, 0.60, 1.00, 1.20, 1.50, 1.80, 2.50, 3.00};
    /** PATHFINDER: vertical velocity added on jump. Index = tier. */
    private static final double[] JUMP = {0, 0.04, 0.08, 0.12, 0.16, 0.20, 0.24, 0.28, 0.32};
    /** ARTISAN: chance a craft yields one extra copy of the result. Index = tier. */
    private static final double[] ARTISAN_EXTRA = {0, 0.05, 0.10, 0.15, 0.20, 0.25, 0.25, 0.30, 0.30};

    /**
     * Both cooldowns are in ticks and are compared against the level's game time stored in
     * SkillData.
     */
    private static final int GUARDIAN_COOLDOWN = 1200;     // 60 s
    private static final int AUTO_POTION_COOLDOWN = 72000; // 1 h

    /**
     * Persistent-data key on a wandering trader holding the discount percent already built into
     * its offers.
     */
    private static final String MERCHANT_APPLIED = "levelsyncedthreat_merchant_percent";
    /**
     * Persistent-data key holding the in-game day plus one on which the villager last got
     * bonus-trade rolls.
     */
    private static final String MERCHANT_BONUS_DAY = "levelsyncedthreat_merchant_bonus_day";
    /**
     * Name-derived UUIDs keep each modifier id the same across restarts, so setModifier can find
     * and replace the modifier it added earlier.
     */
    private static final UUID PET_DAMAGE = UUID.nameUUIDFromBytes("levelsyncedthreat_pet_damage".getBytes(StandardCharsets.UTF_8));
    private static final UUID PET_HEALTH = UUID.nameUUIDFromBytes("levelsyncedthreat_pet_health".getBytes(StandardCharsets.UTF_8));
    private static final UUID LAVA_MODIFIER = UUID.nameUUIDFromBytes("levelsyncedthreat_lava_speed".getBytes(StandardCharsets.UTF_8));
    private static final UUID SOFT_MODIFIER = UUID.nameUUIDFromBytes("levelsyncedthreat_soft_ground".getBytes(StandardCharsets.UTF_8));

    /** ALCHEMY re-apply queue: entries are {entity, effect, remove-first flag}, processed in tickSlow. */
    private static final List<Object[]> PENDING_POTIONS = new ArrayList<>();
    /** Guards the ALCHEMY duration-modify re-add against re-entering onPotionAdded. */
    private static boolean reapplying;

    /**
     * Adds, resizes, or removes one attribute modifier, dropping and re-adding only when the
     * value actually changed so a steady value costs no attribute recalculation.
     */
    private static void setModifier(LivingEntity entity, Attribute attribute, UUID id, String name,
                                    double value, AttributeModifier.Operation op) {
        // Entities without this attribute have no instance, so nothing is changed for them.
        AttributeInstance instance = entity.m_21051_(attribute);
        if (instance == null) return;
        // Example: a stored 0.30 and a new 0.30 return here untouched; a new 0.0 removes the old
        // modifier and adds nothing, which is how callers clear a bonus.
        AttributeModifier current = instance.m_22111_(id);
        if (current != null && current.m_22218_() == value) return;
        if (current != null) instance.m_22120_(id);
        if (value != 0.0) instance.m_22118_(new AttributeModifier(id, name, value, op));
    }

    /* ----- slow tick (players only) ----- */

    static void tickSlow(ServerPlayer player, SkillData data) {
        // Runs only for the given player, but the potion queue at the end is shared by every
        // player, so whichever matching player ticks first drains it.
        ServerLevel world = player.m_284548_();

        int beast = data.tier(SkillCategory.BEASTMASTER);
        // With no Beastmaster tier, pets within 32 get both modifiers set to zero every 200 ticks,
        // clearing bonuses left from an earlier tier.
        if (beast == 0 && player.f_19797_ % 200 == 0) {
            for (TamableAnimal pet : CoreEffects.ownedPets(player, 32)) {
                setModifier(pet, Attributes.f_22281_, PET_DAMAGE, "levelsyncedthreat beastmaster", 0.0, AttributeModifier.Operation.MULTIPLY_TOTAL);
                setModifier(pet, Attributes.f_22276_, PET_HEALTH, "levelsyncedthreat beastmaster health", 0.0, AttributeModifier.Operation.MULTIPLY_TOTAL);
            }
        }
        if (beast > 0 && player.f_19797_ % 40 == 0) {
            // Example: bonus 10 at tier 4 gives (10 + 20) / 100 = 0.30, so with MULTIPLY_TOTAL pet
            // damage becomes 1.3 times.
            double attackBonus = (data.bonus(SkillCategory.BEASTMASTER) + beast * 5) / 100.0;
            for (TamableAnimal pet : CoreEffects.ownedPets(player, 16)) {
                setModifier(pet, Attributes.f_22281_, PET_DAMAGE, "levelsyncedthreat beastmaster", attackBonus, AttributeModifier.Operation.MULTIPLY_TOTAL);
                if (beast >= 5) setModifier(pet, Attributes.f_22276_, PET_HEALTH, "levelsyncedthreat beastmaster health", 0.5, AttributeModifier.Operation.MULTIPLY_TOTAL);
                // From tier 7 a hurt pet heals 2% of its max health every 40 ticks.
                if (beast >= 7 && pet.m_21223_() < pet.m_21233_()) pet.m_5634_(pet.m_21233_() * 0.02f);
            }
        }

        int guardian = data.tier(SkillCategory.GUARDIAN);
        if (guardian > 0 && player.f_19797_ % 40 == 0) {
            // Ally buffs last 60 ticks and are renewed every 40, so they stay on with no gap while
            // the ally is within range.
            for (ServerPlayer ally : world.m_6907_()) {
                if (ally == player || ally.m_20280_(player) > 64.0) continue;
                ally.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 60, 0, true, false));
                if (guardian >= 2) ally.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 60, 0, true, false));
                if (guardian >= 5 && ally.m_21223_() < ally.m_21233_()) ally.m_5634_(1.0f);
            }
        }

        int path = data.tier(SkillCategory.PATHFINDER);
        // The lava modifier is re-evaluated on every call, so leaving lava or losing the tier sets
        // it back to zero.
        boolean inLava = path > 0 && player.m_20077_();
        setModifier(player, Attributes.f_22279_, LAVA_MODIFIER, "levelsyncedthreat pathfinder lava",
                inLava ? LAVA_SPEED[path] : 0.0, AttributeModifier.Operation.MULTIPLY_TOTAL);
        if (inLava && path >= 7) player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 40, 0, true, false));
        BlockState below = world.m_8055_(player.m_20183_().m_7495_());
        // Soft ground is judged only by the block directly under the player's position.
        boolean soft = path >= 6 && (below.m_60713_(Blocks.f_50135_) || below.m_60713_(Blocks.f_50136_)
                || below.m_60713_(Blocks.f_50719_) || below.m_60713_(Blocks.f_50374_));
        setModifier(player, Attributes.f_22279_, SOFT_MODIFIER, "levelsyncedthreat pathfinder soft",
                soft ? 0.8 : 0.0, AttributeModifier.Operation.MULTIPLY_TOTAL); // 1.8× = += 0.8

        int chronicler = data.tier(SkillCategory.CHRONICLER);
        if (chronicler > 0) {
            // Ticks of cooldown removed per call. Example: tier 3 with bonus 10 gives 6 +
            // round(2.0) = 8; tier 8 with bonus 0 gives 16 + 0 + 10 = 26.
            int ticks = ((chronicler * 2) + (int) Math.round(data.bonus(SkillCategory.CHRONICLER) * 0.2)
                    + (chronicler >= 8 ? 10 : 0));
            // Items in curio slots are excluded from the general vanilla speed-up; from tier 6 the
            // relic item gets a separate fixed 20-tick speed-up.
            Set<Item> curios = CooldownHelper.curioItems(player);
            CooldownHelper.accelerateVanilla(player, ticks, item -> !curios.contains(item));
            CooldownHelper.accelerateTimestamps(player, ticks);
            if (chronicler >= 6) CooldownHelper.accelerateVanilla(player, 20,
                    item -> item instanceof GilgameshRelicItem);
        }

        if (!PENDING_POTIONS.isEmpty()) {
            // The queue is copied and cleared before iterating because entries for other levels
            // are added back to it inside the loop.
            List<Object[]> pending = new ArrayList<>(PENDING_POTIONS);
            PENDING_POTIONS.clear();
            // Set so the effect re-adds below are ignored by onPotionAdded; finally resets it even
            // when a re-add throws.
            reapplying = true;
            try {
                for (Object[] entry : pending) {
                    LivingEntity target = (LivingEntity) entry[0];
                    MobEffectInstance instance = (MobEffectInstance) entry[1];
                    boolean shortened = (Boolean) entry[2];
                    // Dead entities are dropped; those now in another level wait for a slow tick
                    // there.
                    if (!target.m_6084_()) continue;
                    if (target.m_9236_() != world) {
                        PENDING_POTIONS.add(entry);
                        continue;
                    }
                    // Shortened entries remove the effect first so the halved instance replaces
                    // the longer one instead of being merged with it.
                    if (shortened) target.m_21195_(instance.m_19544_());
                    target.m_7292_(instance);
                }
            } finally {
                reapplying = false;
            }
        }
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Drops queued entries so they do not hold entity references after the server stops.
        PENDING_POTIONS.clear();
    }

    /* ----- ALCHEMY: potion durations, pet sharing, drinking speed, keep chance ----- */

    /** Lengthens new beneficial effects (shared with nearby pets at T6) and halves harmful ones at T5. */
    @SubscribeEvent
    public void onPotionAdded(MobEffectEvent.Added event) {
        LivingEntity entity = event.getEntity();
        // Only server-side players are handled, and re-adds made by tickSlow are skipped while
        // reapplying is set.
        if (reapplying || entity.m_9236_().f_46443_ || !(entity instanceof ServerPlayer)) return;
        // A non-null old instance means an existing effect was refreshed; only brand-new effects
        // are adjusted, which also stops a queued re-add from being stretched twice.
        if (event.getOldEffectInstance() != null) return;
        if (!SkillsHandler.enabled()) return;
        MobEffectInstance instance = event.getEffectInstance();
        // Only effects lasting between 5 s and 1 h are adjusted.
        if (instance.m_19557_() < 100 || instance.m_19557_() > 72000) return;
        SkillData data = SkillsCapability.get(entity).orElse(null);
        if (data == null) return;
        int alchemy = data.tier(SkillCategory.ALCHEMY);
        if (alchemy == 0) return;
        // Beneficial effects are lengthened; others count as harmful and are only touched at tier
        // 5 and above.
        if (instance.m_19544_().m_19486_()) {
            double bonus = (data.bonus(SkillCategory.ALCHEMY) + alchemy * 5) / 100.0;
            // Example: bonus 5 at tier 3 gives 0.20, so a 600-tick effect becomes 720 ticks.
            int duration = (int) Math.round(instance.m_19557_() * (1.0 + bonus));
            MobEffectInstance longer = new MobEffectInstance(instance.m_19544_(), duration, instance.m_19564_(),
                    instance.m_19571_(), instance.m_19572_(), instance.m_19575_());
            // The change is queued for tickSlow rather than applied inside this event; the
            // remove-first flag is false because a longer instance replaces the shorter one on its
            // own.
            PENDING_POTIONS.add(new Object[]{entity, longer, false});
            if (alchemy >= 6) {
                for (TamableAnimal pet : CoreEffects.ownedPets((ServerPlayer) entity, 8)) {
                    // Each pet gets its own copy of the instance so pets do not share one effect
                    // object.
                    PENDING_POTIONS.add(new Object[]{pet, new MobEffectInstance(longer), false});
                }
            }
        } else if (alchemy >= 5) {
            // Harmful effects are queued at half duration with remove-first true; integer division
            // rounds down, so 301 ticks becomes 150.
            PENDING_POTIONS.add(new Object[]{entity, new MobEffectInstance(instance.m_19544_(),
                    instance.m_19557_() / 2, instance.m_19564_(), instance.m_19571_(),
                    instance.m_19572_(), instance.m_19575_()), true});
        }
    }

    /** ALCHEMY T7: potions are drunk twice as fast. */
    @SubscribeEvent
    public void onUseStart(LivingEntityUseItemEvent.Start event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_ || !(entity instanceof ServerPlayer) || !SkillsHandler.enabled()) return;
        if (!(event.getItem().m_41720_() instanceof PotionItem)) return;
        // Integer division halves the use time, for example 32 ticks to 16.
        if (SkillsCapability.tier(entity, SkillCategory.ALCHEMY) >= 7) event.setDuration(event.getDuration() / 2);
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public void onUseFinish(LivingEntityUseItemEvent.Finish event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_ || !(entity instanceof ServerPlayer) || !SkillsHandler.enabled()) return;
        ServerPlayer player = (ServerPlayer) entity;
        ItemStack used = event.getItem();
        if (!(used.m_41720_() instanceof PotionItem)) return;
        // Players with the flag read by m_150110_().f_35937_ are left out, so neither the synergy
        // food nor the keep chance applies to them.
        if (player.m_150110_().f_35937_) return;
        SkillData data = SkillsCapability.get(player).orElse(null);
        // The synergy food bonus is given on every potion drunk, whether or not the player has an
        // Alchemy tier.
        if (data != null && Synergies.has(data, Synergies.BREW_FEAST)) {
            player.m_36324_().m_38707_(4, 0.4f); // nutritious brew
        }
        int alchemy = SkillsCapability.tier(player, SkillCategory.ALCHEMY);
        if (alchemy == 0) return;
        // Chance to get the drunk potion back instead of the usual result.
        if (player.m_217043_().m_188500_() >= POTION_KEEP[alchemy]) return;
        // The result becomes a copy of the drunk potion, replacing whatever result was set before
        // this LOW-priority handler ran.
        event.setResultStack(used.m_41777_());
    }

    /* ----- BEASTMASTER taming by feeding; MERCHANT on villager interaction ----- */

    @SubscribeEvent
    public void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getLevel().f_46443_ || !(event.getEntity() instanceof ServerPlayer) || !SkillsHandler.enabled()) return;
        ServerPlayer player = (ServerPlayer) event.getEntity();
        Entity target = event.getTarget();
        SkillData data = SkillsCapability.get(player).orElse(null);
        if (data == null) return;

        // The food check is on Animal, ownership on TamableAnimal.
        if (target instanceof TamableAnimal && target instanceof Animal) {
            TamableAnimal pet = (TamableAnimal) target;
            ItemStack stack = event.getItemStack();
            // Besides the animal's own food test, bones count for wolves and four extra item types
            // count for parrots.
            boolean food = pet.m_6898_(stack)
                    || (pet instanceof Wolf && stack.m_41720_() == Items.f_42500_)
                    || (pet instanceof Parrot && (stack.m_41720_() == Items.f_42404_ || stack.m_41720_() == Items.f_42578_
                    || stack.m_41720_() == Items.f_42577_ || stack.m_41720_() == Items.f_42733_));
            // Already-tamed animals and non-food items fall through to vanilla handling.
            if (pet.m_21824_() || !food) return;
            int beast = data.tier(SkillCategory.BEASTMASTER);
            if (beast == 0) return;
            // Example: bonus 5 at tier 3 gives (5 + 30) / 100 = 0.35; a roll at or above it leaves
            // vanilla taming to run.
            double chance = (data.bonus(SkillCategory.BEASTMASTER) + beast * 10) / 100.0;
            if (player.m_217043_().m_188500_() >= chance) return;
            // Players with the flag read by m_150110_().f_35937_ keep the item.
            if (!player.m_150110_().f_35937_) stack.m_41774_(1);
            tame(pet, player);
            // T8: a chance to also tame one untamed animal of the same type nearby
            if (beast >= 8 && player.m_217043_().m_188500_() < 0.25) {
                // Looks within 8 blocks of the pet's box for an untamed animal of the same type
                // and tames only the first one found.
                for (TamableAnimal other : player.m_284548_().m_6443_(TamableAnimal.class,
                        pet.m_20191_().m_82400_(8.0), o -> o != pet && o.m_6095_() == pet.m_6095_() && !o.m_21824_())) {
                    tame(other, player);
                    break;
                }
            }
            // The interaction is cancelled with SUCCESS so vanilla does not also feed or try to
            // tame the animal.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            return;
        }

        if (target instanceof AbstractVillager) {
            applyMerchant(player, data, (AbstractVillager) target);
        }
    }

    private static void tame(TamableAnimal pet, ServerPlayer player) {
        // Sets the owner, sets the flag passed true through m_21839_, and sends the entity event 7
        // to the level.
        pet.m_21828_(player);
        pet.m_21839_(true);
        pet.m_9236_().m_7605_(pet, (byte) 7); // taming heart particles
    }

    /* ----- MERCHANT: percentage discount, restocking, bonus trades ----- */

    private static void applyMerchant(ServerPlayer player, SkillData data, AbstractVillager villager) {
        int merchant = data.tier(SkillCategory.MERCHANT);
        // Example: bonus 12 at tier 4 gives round(12 + 20) = 32 percent, capped at 60.
        int percent = merchant == 0 ? 0
                : (int) Math.min(60, Math.round(data.bonus(SkillCategory.MERCHANT) + merchant * 5));
        // From tier 7 a wandering trader doubles the percent with a cap of 75, so 60 becomes 75.
        if (merchant >= 7 && villager instanceof WanderingTrader) percent = Math.min(75, percent * 2);

        MerchantOffers offers = villager.m_6616_();
        if (villager instanceof WanderingTrader) {
            // Track the applied percentage on the trader and only adjust by the difference when it changes,
            // so repeated interactions do not stack the discount.
            int applied = villager.getPersistentData().m_128451_(MERCHANT_APPLIED);
            // Each offer gets the difference between old and new discount. Example: base 20,
            // applied 0, percent 30 adds -6; a later percent of 40 adds 6 - 8 = -2. Each term is
            // rounded down separately.
            if (percent != applied) {
                for (MerchantOffer offer : offers) {
                    int base = offer.m_45352_().m_41613_();
                    offer.m_45353_(base * applied / 100 - base * percent / 100);
                }
                // The stored percent is written back, and a tier drop to zero later undoes the
                // discount the same way.
                villager.getPersistentData().m_128405_(MERCHANT_APPLIED, percent);
            }
        } else if (percent > 0) {
            // Villagers: the discount is applied on each interaction.
            for (MerchantOffer offer : offers) {
                int base = offer.m_45352_().m_41613_();
                // Ordinary villagers have the discount set on each offer every interaction; with
                // percent 0 they are not touched at all.
                offer.m_45359_(-(base * percent / 100));
            }
        }

        if (merchant >= 6) {
            for (MerchantOffer offer : offers) {
                // From tier 6, offers for which m_45380_() is true each get a coin-flip chance of
                // m_45372_() being called on them.
                if (offer.m_45380_() && player.m_217043_().m_188499_()) offer.m_45372_();
            }
        }

        if (merchant >= 3) {
            // Game time divided by 24000 gives the in-game day index.
            long day = player.m_9236_().m_46467_() / 24000L;
            // The day is stored plus one because a missing key reads as 0, so day 0 would
            // otherwise look as if it had already rolled.
            if (villager.getPersistentData().m_128454_(MERCHANT_BONUS_DAY) != day + 1) {
                villager.getPersistentData().m_128356_(MERCHANT_BONUS_DAY, day + 1);
                int rolls = merchant >= 5 ? 2 : 1;
                // Tier 3 and 4 get one roll, tier 5 and above get two, and no offer is added once
                // the villager has 14 offers.
                for (int i = 0; i < rolls && offers.size() < 14; i++) {
                    // Below T8 each roll succeeds half the time; at T8 every roll succeeds.
                    if (merchant < 8 && player.m_217043_().m_188500_() >= 0.5) continue;
                    ItemStack goods = randomGoods(player);
                    if (!goods.m_41619_()) {
                        // A bonus offer costs 8 to 15 of the item in Items.f_42616_ and can be
                        // used 3 times.
                        offers.add(new MerchantOffer(new ItemStack(Items.f_42616_, 8 + player.m_217043_().m_188503_(8)),
                                goods, 3, 10, 0.05f));
                    }
                }
            }
        }
    }

    private static ItemStack randomGoods(ServerPlayer player) {
        List<? extends String> pool = ThreatConfig.COMMON.merchantBonusGoods.get();
        // An empty config list produces an empty stack, which applyMerchant then skips.
        if (pool.isEmpty()) return ItemStack.f_41583_;
        String spec = pool.get(player.m_217043_().m_188503_(pool.size()));
        int count = 1;
        String id = spec;
        // A spec may carry a count after '*'. Example: "minecraft:diamond*3" gives id
        // "minecraft:diamond" and count 3; a count that is not a number stays 1, and 0 or below is
        // raised to 1.
        if (spec.contains("*")) {
            id = spec.substring(0, spec.indexOf('*'));
            try { count = Math.max(1, Integer.parseInt(spec.substring(spec.indexOf('*') + 1).trim())); }
            catch (NumberFormatException ignored) { /* keep default count */ }
        }
        // An id that fails to parse gives a null key, and an unknown id or one resolving to
        // Items.f_41852_ gives an empty stack.
        ResourceLocation key = ResourceLocation.m_135820_(id.trim());
        Item item = key == null ? null : ForgeRegistries.ITEMS.getValue(key);
        return item == null || item == Items.f_41852_ ? ItemStack.f_41583_ : new ItemStack(item, count);
    }

    /* ----- PATHFINDER suffocation immunity, BEASTMASTER friendly fire, GUARDIAN shield and damage sharing, ALCHEMY auto-potion ----- */

    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onLivingAttack(LivingAttackEvent event) {
        LivingEntity target = event.getEntity();
        if (target.m_9236_().f_46443_ || !SkillsHandler.enabled()) return;
        // From Pathfinder tier 5, damage of type DamageTypes.f_268546_ to a player is cancelled
        // before it is dealt.
        if (target instanceof ServerPlayer && event.getSource().m_276093_(DamageTypes.f_268546_)
                && SkillsCapability.tier(target, SkillCategory.PATHFINDER) >= 5) {
            event.setCanceled(true);
            return;
        }
        Entity attacker = event.getSource().m_7639_();
        // From Beastmaster tier 6, an owner's attacks on their own tamed pet are cancelled; tamed
        // state and owner UUID are both checked.
        if (target instanceof TamableAnimal && attacker instanceof ServerPlayer
                && ((TamableAnimal) target).m_21824_()
                && attacker.m_20148_().equals(((TamableAnimal) target).m_21805_())
                && SkillsCapability.tier(attacker, SkillCategory.BEASTMASTER) >= 6) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public void onLivingHurt(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        if (target.m_9236_().f_46443_ || !(target instanceof ServerPlayer) || !SkillsHandler.enabled()) return;
        ServerPlayer player = (ServerPlayer) target;
        SkillData data = SkillsCapability.get(player).orElse(null);
        if (data == null) return;

        // GUARDIAN T7: the first nearby guardian takes half of a 20% share of the damage; if that hit
        // lands, the share is taken off the player's damage.
        if (!"levelsyncedthreat_guardian".equals(event.getSource().m_19385_())) {
            for (ServerPlayer guard : player.m_284548_().m_6907_()) {
                // Spectators, players with the flag read by m_150110_().f_35934_, players beyond
                // the 64.0 distance check and anyone below Guardian tier 7 are skipped.
                if (guard == player || guard.m_5833_() || guard.m_150110_().f_35934_) continue;
                if (guard.m_20280_(player) > 64.0 || SkillsCapability.tier(guard, SkillCategory.GUARDIAN) < 7) continue;
                float share = event.getAmount() * 0.2f;
                // Example: a 10-damage hit makes a 2-point share; the guard takes 1 and, if that
                // hurt succeeds, the player takes 8. The loop stops after the first qualifying
                // guard whether or not the hit landed.
                if (guard.m_6469_(guard.m_269291_().m_269425_(), share * 0.5f)) {
                    event.setAmount(event.getAmount() - share);
                }
                break;
            }
        }

        int guardian = data.tier(SkillCategory.GUARDIAN);
        long now = player.m_9236_().m_46467_();
        // Triggers on a single hit of at least 30% of max health, for example 6 damage at 20 max,
        // and then waits GUARDIAN_COOLDOWN ticks.
        if (guardian > 0 && event.getAmount() >= player.m_21233_() * 0.3f && now >= data.guardianCooldownUntil) {
            data.guardianCooldownUntil = now + GUARDIAN_COOLDOWN;
            // Example: bonus 3 at tier 4 gives 4 + 3 + 8 = 15 absorption; Math.max keeps any
            // larger absorption already present.
            float shield = (float) (4 + data.bonus(SkillCategory.GUARDIAN) + guardian * 2);
            player.m_7911_(Math.max(player.m_6103_(), shield));
            if (guardian >= 6) {
                for (ServerPlayer ally : player.m_284548_().m_6907_()) {
                    if (ally != player && ally.m_20280_(player) <= 64.0) {
                        // From tier 6 allies within range get half the shield, again never
                        // lowering their current absorption.
                        ally.m_7911_(Math.max(ally.m_6103_(), shield / 2));
                    }
                }
            }
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12346_, SoundSource.PLAYERS, 1.0f, 0.8f);
        }

        // At Alchemy tier 8, a hit that would leave health under 20% of max drinks one potion, at
        // most once per AUTO_POTION_COOLDOWN ticks.
        if (data.tier(SkillCategory.ALCHEMY) >= 8
                && player.m_21223_() - event.getAmount() < player.m_21233_() * 0.2f
                && now >= data.autoPotionUntil) {
            for (ItemStack stack : player.m_150109_().f_35974_) {
                // Checks the main inventory list in order and takes the first potion with effects
                // that passes the beneficial check.
                if (!(stack.m_41720_() instanceof PotionItem) || PotionUtils.m_43547_(stack).isEmpty()) continue;
                // only potions with at least one beneficial effect
                boolean beneficial = false;
                for (MobEffectInstance effect : PotionUtils.m_43547_(stack)) {
                    if (effect.m_19544_().m_19486_()) beneficial = true;
                }
                if (!beneficial) continue;
                for (MobEffectInstance effect : PotionUtils.m_43547_(stack)) {
                    // Effects for which m_8093_() is true are applied at once through the effect
                    // itself; the rest are added as copied timed instances.
                    if (effect.m_19544_().m_8093_()) effect.m_19544_().m_19461_(player, player, player, effect.m_19564_(), 1.0D);
                    else player.m_7292_(new MobEffectInstance(effect));
                }
                // Exactly one potion is taken from the stack, and the cooldown starts only when a
                // potion was actually used.
                stack.m_41774_(1);
                data.autoPotionUntil = now + AUTO_POTION_COOLDOWN;
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11911_, SoundSource.PLAYERS, 1.0f, 1.0f);
                break;
            }
        }
    }

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        if (dead.m_9236_().f_46443_ || !(dead instanceof ServerPlayer) || !SkillsHandler.enabled()) return;
        // GUARDIAN T8: nearby guardians gain a strength effect when a player dies.
        for (ServerPlayer ally : ((ServerLevel) dead.m_9236_()).m_6907_()) {
            // Uses a 256.0 distance check, wider than the 64.0 used for the other ally effects.
            if (ally == dead || ally.m_20280_(dead) > 256.0) continue;
            if (SkillsCapability.tier(ally, SkillCategory.GUARDIAN) >= 8) {
                ally.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 600, 0));
            }
        }
    }

    /* ----- PATHFINDER: jump boost ----- */

    @SubscribeEvent
    public void onJump(LivingEvent.LivingJumpEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_ || !(entity instanceof ServerPlayer) || !SkillsHandler.enabled()) return;
        int path = SkillsCapability.tier(entity, SkillCategory.PATHFINDER);
        // Example: tier 4 adds 0.16 to the upward velocity at take-off.
        // The player's motion is the client's, so the change is marked to be sent to it.
        if (path > 0) {
            entity.m_20256_(entity.m_20184_().m_82520_(0.0, JUMP[path], 0.0));
            // Without this flag the added velocity would not be sent to the player's client.
            entity.f_19864_ = true;
        }
    }

    /* ----- PATHFINDER T8: chance to get a firework rocket back while gliding ----- */

    @SubscribeEvent
    public void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (event.getLevel().f_46443_ || !(event.getEntity() instanceof ServerPlayer) || !SkillsHandler.enabled()) return;
        ServerPlayer player = (ServerPlayer) event.getEntity();
        if (player.m_150110_().f_35937_) return; // creative rockets are infinite anyway — don't mint extras
        ItemStack stack = event.getItemStack();
        // Only firework rockets used while m_21255_() is true can be refunded.
        if (!(stack.m_41720_() instanceof FireworkRocketItem) || !player.m_21255_()) return;
        if (SkillsCapability.tier(player, SkillCategory.PATHFINDER) >= 8 && player.m_217043_().m_188500_() < 0.3) {
            ItemStack back = stack.m_41777_();
            back.m_41764_(1);
            // The refund goes into the inventory if it fits and is otherwise dropped at the
            // player.
            if (!player.m_150109_().m_36054_(back)) player.m_36176_(back, false);
        }
    }

    /* ----- ARTISAN: ingredient refunds, extra output, cheaper anvil use ----- */

    @SubscribeEvent
    public void onCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer) || event.getEntity().m_9236_().f_46443_ || !SkillsHandler.enabled()) return;
        ServerPlayer player = (ServerPlayer) event.getEntity();
        SkillData data = SkillsCapability.get(player).orElse(null);
        if (data == null) return;
        int artisan = data.tier(SkillCategory.ARTISAN);
        if (artisan == 0) return;
        Container matrix = event.getInventory();
        List<ItemStack> ingredients = new ArrayList<>();
        for (int i = 0; i < matrix.m_6643_(); i++) {
            ItemStack stack = matrix.m_8020_(i);
            // Ingredients that leave a remaining item, such as a filled bucket, are never
            // refunded.
            if (!stack.m_41619_() && !stack.hasCraftingRemainingItem()) ingredients.add(stack);
        }
        // At tier 8 a coin flip returns one of every ingredient; when that flip fails, tier 8
        // falls back to the normal single-ingredient chance.
        if (artisan >= 8 && !ingredients.isEmpty() && player.m_217043_().m_188499_()) {
            // T8: half the time one of every ingredient is returned.
            for (ItemStack stack : ingredients) {
                ItemStack back = stack.m_41777_();
                back.m_41764_(1);
                if (!player.m_150109_().m_36054_(back)) player.m_36176_(back, false);
            }
        } else {
            // Example: bonus 5 at tier 2 gives 0.15, the chance to get back one of a random
            // ingredient.
            double chance = (data.bonus(SkillCategory.ARTISAN) + artisan * 5) / 100.0;
            if (!ingredients.isEmpty() && player.m_217043_().m_188500_() < chance) {
                ItemStack back = ingredients.get(player.m_217043_().m_188503_(ingredients.size())).m_41777_();
                back.m_41764_(1);
                if (!player.m_150109_().m_36054_(back)) player.m_36176_(back, false);
            }
        }
        // This roll is separate from the refund, so one craft can both refund and duplicate; at
        // tier 8 the chance is 30%.
        if (player.m_217043_().m_188500_() < ARTISAN_EXTRA[artisan]) {
            ItemStack extra = event.getCrafting().m_41777_();
            if (!extra.m_41619_() && !player.m_150109_().m_36054_(extra)) player.m_36176_(extra, false);
        }
    }

    @SubscribeEvent
    public void onAnvil(AnvilUpdateEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer) || !SkillsHandler.enabled()) return;
        // From Artisan tier 6 costs above 1 are halved and rounded down, for example 5 to 2; a
        // cost of 1 is left as is.
        if (SkillsCapability.tier(event.getPlayer(), SkillCategory.ARTISAN) >= 6 && event.getCost() > 1) {
            event.setCost(Math.max(1, event.getCost() / 2));
        }
    }

    /* ----- HARVESTER: extra drops, break speed, bonus experience ----- */

    @SubscribeEvent
    public void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        // Unlike the other handlers this one does not check SkillsHandler.enabled() and does not
        // require a ServerPlayer.
        if (SkillsCapability.tier(event.getEntity(), SkillCategory.HARVESTER) >= 7) {
            event.setNewSpeed(event.getNewSpeed() * 1.2f);
        }
    }

    @SubscribeEvent
    public void onBreak(BlockEvent.BreakEvent event) {
        if (event.getLevel().m_5776_() || !(event.getPlayer() instanceof ServerPlayer)
                || !(event.getLevel() instanceof ServerLevel) || !SkillsHandler.enabled()) return;
        ServerPlayer player = (ServerPlayer) event.getPlayer();
        SkillData data = SkillsCapability.get(player).orElse(null);
        if (data == null) return;
        int harvester = data.tier(SkillCategory.HARVESTER);
        // Players with the flag read by m_150110_().f_35937_ get no Harvester drops and no synergy
        // experience.
        if (harvester == 0 || player.m_150110_().f_35937_) return;
        // The synergy gives a 10% chance of an orb worth 1 to 3 experience at the block's centre,
        // before any block-type check.
        if (Synergies.has(data, Synergies.GOLDEN_HARVEST) && player.m_217043_().m_188500_() < 0.1) {
            ServerLevel w = (ServerLevel) event.getLevel();
            w.m_7967_(new ExperienceOrb(w, event.getPos().m_123341_() + 0.5, event.getPos().m_123342_() + 0.5,
                    event.getPos().m_123343_() + 0.5, 1 + player.m_217043_().m_188503_(3)));
        }
        BlockState state = event.getState();
        Block block = state.m_60734_();
        // Ores and mature crops count from tier 1, logs from tier 4, and from tier 6 any other
        // block without a block entity counts.
        boolean ore = state.m_204336_(Tags.Blocks.ORES);
        boolean crop = block instanceof CropBlock && ((CropBlock) block).m_52307_(state);
        boolean log = harvester >= 4 && state.m_204336_(BlockTags.f_13106_);
        boolean any = harvester >= 6 && !ore && !crop && !log && !state.m_155947_();
        if (!(ore || crop || log || any)) return;

        // The catch-all case is a flat 10%, ores at tier 8 always succeed, and the rest use (bonus
        // + tier * 5) / 100, for example 0.30 at tier 4 with bonus 10.
        double chance = any ? 0.1 : (ore && harvester >= 8 ? 1.0
                : (data.bonus(SkillCategory.HARVESTER) + harvester * 5) / 100.0);
        if (player.m_217043_().m_188500_() >= chance) return;

        ServerLevel world = (ServerLevel) event.getLevel();
        BlockPos pos = event.getPos();
        BlockEntity tile = world.m_7702_(pos);
        // Drops are computed again with the player's held item, so that item's effects on drops
        // apply to the bonus as well.
        List<ItemStack> drops = Block.m_49874_(state, world, pos, tile, player, player.m_21205_());
        if (drops.isEmpty()) return;
        // Only one random drop is copied each time; mature crops from tier 5 get two such picks,
        // which may be the same item.
        int copies = (crop && harvester >= 5) ? 2 : 1;
        for (int i = 0; i < copies; i++) {
            Block.m_49840_(world, pos, drops.get(player.m_217043_().m_188503_(drops.size())).m_41777_());
        }
    }
}
