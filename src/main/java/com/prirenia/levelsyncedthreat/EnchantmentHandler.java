/*
 * Applies the mod's enchantment effects in combat between players and leveled mobs, and supplies
 * helpers used when rolling mob tiers and drops. `onLivingHurt` runs at HIGH priority and reshapes
 * damage in both directions. When a leveled mob hits a player wearing Riposte, it records an
 * expiry time and level on that player, which boosts the player's own later hits on leveled mobs.
 * Breach counts stacks on King victims under a package-visible key that other code reads. Last
 * Breath runs at LOWEST priority against the final amount and keeps its cooldown in `GracePeriod`
 * data.
 */
package com.prirenia.levelsyncedthreat;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Event hooks and helpers for the mod's enchantments. Most effects only apply in fights
 * between players and non-normal (leveled) mobs.
 */
public final class EnchantmentHandler {
    // Riposte window on the player: expiry game time and enchantment level
    private static final String RIPOSTE_UNTIL_KEY = "levelsyncedthreat_riposte_until";
    private static final String RIPOSTE_LEVEL_KEY = "levelsyncedthreat_riposte_level";
    /**
     * Package-visible so other code can read how many stacks a King has accumulated.
     */
    static final String BREACH_STACKS_KEY = "levelsyncedthreat_breach";
    private static final String LAST_BREATH_READY_KEY = "levelsyncedthreat_last_breath_ready";

    // ── damage modification ───────────────────────────────────────────────────

    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onLivingHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        // Only the server side alters damage or stored state.
        if (victim.m_9236_().f_46443_) return;
        ThreatConfig.Common cfg = ThreatConfig.COMMON;

        // player attacks on synced mobs: Kingslayer, Riposte consumption, Breach, Affix Hunter
        if (event.getSource().m_7639_() instanceof ServerPlayer player
                && MobLeveler.tierOf(victim) != MobLeveler.Tier.NORMAL) {
            ItemStack held = player.m_21205_();

            int kingslayer = EnchantmentHelper.m_44843_(ModEnchantments.KINGSLAYER.get(), held);
            if (kingslayer > 0) {
                // Multiplies with Riposte below; e.g. level 2 at 0.1 per level scales damage by
                // 1.2.
                event.setAmount(event.getAmount() * (float) (1.0 + kingslayer * cfg.kingslayerPerLevel.get()));
            }

            long now = player.m_9236_().m_46467_();
            long until = player.getPersistentData().m_128454_(RIPOSTE_UNTIL_KEY);
            // The window is only checked and not cleared here, so every hit before expiry gets the
            // bonus.
            if (until > now) {
                int riposte = player.getPersistentData().m_128451_(RIPOSTE_LEVEL_KEY);
                event.setAmount(event.getAmount() * (float) (1.0 + riposte * cfg.riposteDamagePerLevel.get()));
            }

            int breach = EnchantmentHelper.m_44843_(ModEnchantments.BREACH.get(), held);
            if (breach > 0 && MobLeveler.isKing(victim)) {
                int stacks = victim.getPersistentData().m_128451_(BREACH_STACKS_KEY);
                // Each hit on a King adds one stack up to level × per-level cap, e.g. Breach 2
                // with 5 per level stops at 10.
                int cap = breach * cfg.breachMaxStacksPerLevel.get();
                if (stacks < cap) victim.getPersistentData().m_128405_(BREACH_STACKS_KEY, stacks + 1);
            }

            int hunter = EnchantmentHelper.m_44843_(ModEnchantments.AFFIX_HUNTER.get(), held);
            // Chance is level × per-level chance, so it always triggers once that product reaches
            // 1.
            if (hunter > 0 && !Gilgamesh.is(victim) && player.m_217043_().m_188500_() < hunter * cfg.affixHunterChancePerLevel.get()) {
                List<EliteAffix> active = EliteAffix.of(victim);
                if (!active.isEmpty()) {
                    // Picks only among live affixes, so an affix that is already suppressed is
                    // never chosen again.
                    EliteAffix hit = active.get(player.m_217043_().m_188503_(active.size()));
                    EliteAffix.suppress(victim, hit, cfg.affixHunterSeconds.get() * 20);
                    player.m_5661_(Component.m_237110_("levelsyncedthreat.affix_suppressed",
                                    hit.displayName(), cfg.affixHunterSeconds.get())
                            .m_130940_(ChatFormatting.AQUA), true);
                }
            }
        }

        // synced mobs' attacks on player-victims: Royal Fortitude scaling, Riposte trigger
        if (victim instanceof ServerPlayer player && event.getSource().m_7639_() instanceof LivingEntity attacker) {
            MobLeveler.Tier tier = MobLeveler.tierOf(attacker);
            if (tier == MobLeveler.Tier.NORMAL) return;
            int fortitude = EnchantmentHelper.m_44836_(ModEnchantments.ROYAL_FORTITUDE.get(), player);
            if (fortitude > 0 && tier.atLeast(MobLeveler.Tier.CHAMPION)) {
                // The clamp keeps high levels from turning damage negative, e.g. level 4 at 0.3
                // gives 1 − 1.2, clamped to 0.
                event.setAmount(event.getAmount() * (float) Math.max(0.0,
                        1.0 - fortitude * cfg.fortitudePerLevel.get()));
            }
            int riposte = EnchantmentHelper.m_44836_(ModEnchantments.RIPOSTE.get(), player);
            if (riposte > 0) {
                // Every hit refreshes the window and overwrites the stored level with the current
                // one; `20L` keeps the tick arithmetic in long.
                player.getPersistentData().m_128356_(RIPOSTE_UNTIL_KEY,
                        player.m_9236_().m_46467_() + cfg.riposteSeconds.get() * 20L);
                player.getPersistentData().m_128405_(RIPOSTE_LEVEL_KEY, riposte);
            }
        }
    }

    /**
     * Runs at LOWEST priority so Last Breath sees the final damage amount: a lethal hit from a
     * synced mob leaves the player alive, then goes on cooldown.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onLivingDamage(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker)) return;
        if (MobLeveler.tierOf(attacker) == MobLeveler.Tier.NORMAL) return;
        // Only hits at least equal to current health are considered lethal.
        if (event.getAmount() < player.m_21223_()) return;

        int level = EnchantmentHelper.m_44836_(ModEnchantments.LAST_BREATH.get(), player);
        if (level <= 0) return;

        long now = player.m_9236_().m_46467_();
        if (GracePeriod.persisted(player).m_128454_(LAST_BREATH_READY_KEY) > now) return;

        // E.g. a base of 300 seconds with 30 off per level gives 240 at level 3, never below 20.
        int cooldownSeconds = Math.max(20, ThreatConfig.COMMON.lastBreathCooldownSeconds.get()
                - (level - 1) * ThreatConfig.COMMON.lastBreathCooldownReductionPerLevel.get());
        GracePeriod.persisted(player).m_128356_(LAST_BREATH_READY_KEY, now + cooldownSeconds * 20L);

        // Leaves the player at 1 health; at 1 health or less the hit deals nothing.
        event.setAmount(Math.max(0f, player.m_21223_() - 1f));
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12513_, SoundSource.PLAYERS, 1f, 1.2f);
        player.m_5661_(Component.m_237110_("levelsyncedthreat.last_breath", cooldownSeconds)
                .m_130940_(ChatFormatting.GOLD), false);
    }

    // ── helpers ───────────────────────────────────────────────────────────────

    /** Curse of Challenge on the nearest player → roll chance multiplier. */
    static double challengeMultiplierNear(ServerLevel level, LivingEntity mob) {
        ServerPlayer player = MobLeveler.nearestPlayer(level, mob);
        if (player == null) return 1.0;
        // Only whether the curse is present matters, not its level; without a nearby player, 1.0
        // leaves the chance unchanged.
        return EnchantmentHelper.m_44836_(ModEnchantments.CURSE_OF_CHALLENGE.get(), player) > 0
                ? ThreatConfig.COMMON.challengeChanceMultiplier.get() : 1.0;
    }

    /** Kings can roll at a lower player level when the nearest player carries Curse of Challenge. */
    static int kingMinLevelNear(ServerLevel level, LivingEntity mob) {
        ServerPlayer player = MobLeveler.nearestPlayer(level, mob);
        if (player != null && EnchantmentHelper.m_44836_(ModEnchantments.CURSE_OF_CHALLENGE.get(), player) > 0) {
            // The minimum means the curse can only lower the threshold, never raise it.
            return Math.min(ThreatConfig.COMMON.kingMinPlayerLevel.get(),
                    ThreatConfig.COMMON.challengeKingMinLevel.get());
        }
        return ThreatConfig.COMMON.kingMinPlayerLevel.get();
    }

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        if (dead.m_9236_().f_46443_ || MobLeveler.tierOf(dead) == MobLeveler.Tier.NORMAL) return;
        if (!(event.getSource().m_7639_() instanceof Player player)) return;
        int reaping = EnchantmentHelper.m_44843_(ModEnchantments.REAPING.get(), player.m_21205_());
        if (reaping <= 0) return;
        // Heals a fraction of maximum health, e.g. 20 max health, level 2 at 0.05 per level heals
        // 2.
        player.m_5634_((float) (player.m_21233_() * reaping * ThreatConfig.COMMON.reapingPerLevel.get()));
    }

    /** One extra drop roll, by chance, when the killer's main-hand weapon has Ravenous. */
    static int ravenousExtraRolls(LivingEntity killer) {
        if (!(killer instanceof Player player)) return 0;
        int ravenous = EnchantmentHelper.m_44843_(ModEnchantments.RAVENOUS.get(), player.m_21205_());
        if (ravenous <= 0) return 0;
        // Returns at most one extra roll, drawn from the killer's own random source.
        return killer.m_217043_().m_188500_() < ravenous * ThreatConfig.COMMON.ravenousPerLevel.get() ? 1 : 0;
    }
}
