package com.prirenia.levelsyncedthreat;

import com.prirenia.levelsyncedthreat.skills.SkillsHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.RegistryObject;

/**
 * Royal trials: a player arms one trial, and the king they fight is judged
 * when it dies.
 *
 * <p>The armed trial is kept in the GracePeriod persisted data
 * (key {@value #ACTIVE_KEY}). A passed trial grants a reward; a failed one
 * only reports the failure. Either way the trial is disarmed.
 *
 * <p>Progress is tracked per king by its UUID; hitting a different king
 * clears the tallies (first-hit time, damage taken, melee flag).
 */
public final class Trials {

    private static final String ACTIVE_KEY = "levelsyncedthreat_trial";
    private static final String KING_KEY = "levelsyncedthreat_trial_king";
    private static final String FIRST_KEY = "levelsyncedthreat_trial_first";
    private static final String DAMAGED_KEY = "levelsyncedthreat_trial_damaged";
    private static final String MELEE_KEY = "levelsyncedthreat_trial_melee";

    /** Swift's time limit in ticks, counted from the first hit on the king. */
    private static final int SWIFT_TICKS = 1200;

    /** The armed trial, or none. */
    static RoyalTrialItem.Trial active(ServerPlayer player) {
        // A missing key reads as an empty string, which byId is expected to turn into no trial.
        return RoyalTrialItem.Trial.byId(GracePeriod.persisted(player).m_128461_(ACTIVE_KEY));
    }

    /** Arms the trial (persisted) and announces the conditions. */
    static void begin(ServerPlayer player, RoyalTrialItem.Trial trial) {
        CompoundTag data = GracePeriod.persisted(player);
        data.m_128359_(ACTIVE_KEY, trial.id);
        // Re-arming wipes tallies from any earlier king so the new trial starts clean.
        clearProgress(data);
        player.m_5661_(Component.m_237110_("levelsyncedthreat.trial_begin",
                Component.m_237115_("levelsyncedthreat.trial." + trial.id)).m_130940_(ChatFormatting.GOLD), false);
        player.m_5661_(Component.m_237115_("levelsyncedthreat.trial." + trial.id + ".desc")
                .m_130940_(ChatFormatting.GRAY), false);
        player.m_6330_(SoundEvents.f_11868_, SoundSource.PLAYERS, 1.0F, 1.2F);
    }

    private static void clearProgress(CompoundTag data) {
        data.m_128473_(KING_KEY);
        data.m_128473_(FIRST_KEY);
        data.m_128473_(DAMAGED_KEY);
        data.m_128473_(MELEE_KEY);
    }

    /** Starts per-king tallies on a new target's first hit. */
    private static void track(ServerPlayer player, LivingEntity king, CompoundTag data) {
        UUID uuid = king.m_20148_();
        // A different king's UUID, or none stored, resets every tally and restarts the Swift clock
        // at this hit.
        if (!data.m_128403_(KING_KEY) || !data.m_128342_(KING_KEY).equals(uuid)) {
            clearProgress(data);
            data.m_128362_(KING_KEY, uuid);
            data.m_128356_(FIRST_KEY, player.m_9236_().m_46467_());
        }
    }

    /**
     * Lowest priority means the damage has already survived every other handler before it counts
     * toward a trial.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onLivingDamage(LivingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.m_9236_().f_46443_) return;
        Entity attacker = event.getSource().m_7639_();
        // Player hitting a king: starts tracking that king and notes any non-projectile hit as
        // melee.
        if (attacker instanceof ServerPlayer sp && MobLeveler.isKing(victim)) {
            if (active(sp) == null) return;
            CompoundTag data = GracePeriod.persisted(sp);
            track(sp, victim, data);
            // Any damage without the projectile tag, including magic or fire, counts as melee
            // here.
            if (!event.getSource().m_269533_(DamageTypeTags.f_268524_)) {
                data.m_128379_(MELEE_KEY, true);
            }
        } else if (victim instanceof ServerPlayer sp && attacker instanceof LivingEntity le
                && MobLeveler.isKing(le)) {
            if (active(sp) == null) return;
            CompoundTag data = GracePeriod.persisted(sp);
            // Damage from a king counts only if it is the one being tracked; before the first hit
            // on a king nothing is marked.
            if (data.m_128403_(KING_KEY) && data.m_128342_(KING_KEY).equals(le.m_20148_())) {
                data.m_128379_(DAMAGED_KEY, true);
            }
        }
    }

    /**
     * Judges the armed trial when the tracked king is slain. No armed trial,
     * or a different king → nothing happens.
     */
    static void onKingSlain(ServerLevel world, LivingEntity boss, ServerPlayer slayer) {
        RoyalTrialItem.Trial trial = active(slayer);
        if (trial == null) return;
        CompoundTag data = GracePeriod.persisted(slayer);
        // Killing an untracked king leaves the trial armed and its tallies intact.
        if (!data.m_128403_(KING_KEY) || !data.m_128342_(KING_KEY).equals(boss.m_20148_())) return;

        boolean passed = switch (trial) {
            case NAKED -> {
                boolean bare = true;
                // Armour slots are checked at the moment of the kill, not across the whole fight.
                for (ItemStack armor : slayer.m_6168_()) {
                    if (!armor.m_41619_()) bare = false;
                }
                yield bare;
            }
            // Measured from the first hit: 1200 ticks is 60 seconds at 20 ticks per second;
            // exactly 1200 still passes.
            case SWIFT -> world.m_46467_() - data.m_128454_(FIRST_KEY) <= SWIFT_TICKS;
            case UNTOUCHED -> !data.m_128471_(DAMAGED_KEY);
            // Every other trial kind is judged by whether the player landed a non-projectile hit.
            default -> !data.m_128471_(MELEE_KEY);
        };
        // Disarmed before the reward so a pass or fail is judged only once per arming.
        data.m_128473_(ACTIVE_KEY);
        clearProgress(data);

        if (!passed) {
            slayer.m_5661_(Component.m_237110_("levelsyncedthreat.trial_failed",
                    Component.m_237115_("levelsyncedthreat.trial." + trial.id))
                    .m_130940_(ChatFormatting.RED), false);
            return;
        }

        // Passed: a coin flip between an enchanted book and a king's treasure.
        ItemStack reward = world.f_46441_.m_188499_()
                ? enchantedBook(world)
                : TreasureRolls.rollKey(world, slayer, boss);
        // The name is read before the inventory takes the reward, which empties the stack.
        Component rewardName = reward.m_41786_();
        // If the inventory cannot take the reward, it is dropped at the player instead.
        if (!slayer.m_150109_().m_36054_(reward)) slayer.m_36176_(reward, false);
        slayer.m_5661_(Component.m_237110_("levelsyncedthreat.trial_passed",
                Component.m_237115_("levelsyncedthreat.trial." + trial.id), rewardName)
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD), false);
        slayer.m_6330_(SoundEvents.f_12496_, SoundSource.MASTER, 1.0F, 1.0F);
        Achievements.award(slayer, "trial");
        // Skill points are granted only the first time each trial kind is passed.
        String mintedKey = "levelsyncedthreat_trial_passed_" + trial.id;
        // The minted flag lives in the same persisted data and is never cleared by clearProgress,
        // so points come once per trial kind.
        if (!data.m_128471_(mintedKey)) {
            data.m_128379_(mintedKey, true);
            SkillsHandler.grantPoints(slayer,
                    ThreatConfig.COMMON.bossPointsTrial.get(),
                    "levelsyncedthreat.skills.reason.trial");
        }
    }

    /** A random enchanted book from this mod's enchantments, or a plain book if there are none. */
    static ItemStack enchantedBook(ServerLevel world) {
        List<Enchantment> all = new ArrayList<>();
        for (RegistryObject<Enchantment> ro
                : ModEnchantments.ENCHANTMENTS.getEntries()) all.add(ro.get());
        // With no registered enchantments a plain book is given instead of failing on an empty
        // list.
        if (all.isEmpty()) return new ItemStack(Items.f_42517_);
        Enchantment ench = all.get(
                world.f_46441_.m_188503_(all.size()));
        // Level is uniform from 1 to the enchantment's maximum; a maximum of 3 gives 1, 2 or 3.
        int level = 1 + world.f_46441_.m_188503_(ench.m_6586_());
        return EnchantedBookItem.m_41161_(
                new EnchantmentInstance(ench, level));
    }
}
