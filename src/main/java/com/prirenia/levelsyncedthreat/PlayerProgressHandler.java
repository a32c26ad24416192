package com.prirenia.levelsyncedthreat;

import com.prirenia.levelsyncedthreat.skills.SkillsHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * The player-side half of the threat system: it listens to deaths to track heat, count
 * tier kills, roll for the Usurper, grant skill points and award achievements.
 *
 * <h3>Heat</h3>
 * A kill streak that resets on death, feeding a multiplier on leveled mobs. It is
 * persisted on the player via {@link GracePeriod}.
 *
 * <h3>The Usurper</h3>
 * Killing enough Kings while wearing the Crown can bank a timestamp (the warning); once
 * that time has passed, the player tick opens the ground (the fight).
 */
public final class PlayerProgressHandler {

    /**
     * Every key carries the mod prefix because these values share the player's persisted tag with
     * data written by other code.
     */
    private static final String HEAT_KEY        = "levelsyncedthreat_heat";
    private static final String BEST_HEAT_KEY   = "levelsyncedthreat_best_heat";
    private static final String KILLS_ELITE_KEY = "levelsyncedthreat_kills_elite";
    private static final String KILLS_CHAMPION_KEY = "levelsyncedthreat_kills_champion";
    private static final String KILLS_KING_KEY  = "levelsyncedthreat_kills_king";
    private static final String VICTIM_KEY       = "levelsyncedthreat_victim";
    private static final String KING_STREAK_KEY  = "levelsyncedthreat_king_streak";
    private static final String USURPER_AT_KEY   = "levelsyncedthreat_usurper_at";
    private static final String SLAIN_KINGS_KEY  = "levelsyncedthreat_slain_kings";
    private static final String AFFIXES_SEEN_KEY = "levelsyncedthreat_affixes_seen";

    /** The player's current Heat. */
    static int heat(ServerPlayer player) {
        // A missing key reads as zero, so a player with no record has zero Heat.
        return GracePeriod.persisted(player).m_128451_(HEAT_KEY);
    }

    static int bestHeat(ServerPlayer player) {
        return GracePeriod.persisted(player).m_128451_(BEST_HEAT_KEY);
    }

    static int kills(ServerPlayer player, MobLeveler.Tier tier) {
        return GracePeriod.persisted(player).m_128451_(killsKey(tier));
    }

    /**
     * The Kings this player has slain, oldest first.
     *
     * <p>Only the most recent ten are kept; older entries are dropped when a new one is
     * added.
     */
    static List<Component> slainKings(ServerPlayer player) {
        List<Component> result = new ArrayList<>();
        // Type 8 asks for a list of string tags. A list stored under this key with any other
        // element type comes back empty.
        ListTag list = GracePeriod.persisted(player).m_128437_(SLAIN_KINGS_KEY, 8);
        for (int i = 0; i < list.size(); i++) {
            // Each entry holds a chat component stored as JSON text. An entry that parses to null
            // is skipped rather than added to the list.
            MutableComponent name = Component.Serializer.m_130701_(list.m_128778_(i));
            if (name != null) {
                result.add(name);
            }
        }
        return result;
    }

    private static String killsKey(MobLeveler.Tier tier) {
        return switch (tier) {
            case KING     -> KILLS_KING_KEY;
            case CHAMPION -> KILLS_CHAMPION_KEY;
            // Every tier except KING and CHAMPION shares the Elite counter. NORMAL never reaches
            // this point from onMobKilled.
            default       -> KILLS_ELITE_KEY;
        };
    }

    /**
     * The multiplier Heat gives leveled mobs near this player.
     *
     * <p>Grows by {@link ThreatConfig.Common#heatPerKill} per streak kill and is capped by
     * {@link ThreatConfig.Common#heatMaxMultiplier}.
     */
    static double heatMultiplier(ServerPlayer player) {
        ThreatConfig.Common config = ThreatConfig.COMMON;
        if (!config.heatEnabled.get()) {
            return 1.0;
        }

        // Example: with 0.05 per kill, 12 Heat gives 1.0 + 0.6 = 1.6. With a cap of 1.5, the
        // result is 1.5.
        return Math.min(config.heatMaxMultiplier.get(), 1.0 + heat(player) * config.heatPerKill.get());
    }

    /**
     * The Heat multiplier for a mob, taken from the player nearest to it.
     *
     * <p>Short-circuits to {@code 1.0} when Heat is off, without looking up a player.
     */
    static double heatMultiplierNear(ServerLevel world, LivingEntity mob) {
        if (!ThreatConfig.COMMON.heatEnabled.get()) {
            return 1.0;
        }

        ServerPlayer player = MobLeveler.nearestPlayer(world, mob);
        return player == null ? 1.0 : heatMultiplier(player);
    }

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        // Client-side deaths are ignored, so counters only ever change on the server and the cast
        // below always holds.
        if (dead.m_9236_().f_46443_) {
            return;
        }

        ServerLevel world = (ServerLevel) dead.m_9236_();

        // The player dying ends Heat and the Usurper clock, and may promote the killer.
        if (dead instanceof ServerPlayer player) {
            onPlayerDied(world, player, event.getSource().m_7639_());
            return;
        }

        // The causing entity is used rather than the direct one, so a player's arrow still credits
        // the player.
        Entity killer = event.getSource().m_7639_();
        if (!(killer instanceof ServerPlayer player)) {
            return;
        }

        // Only leveled hostile mobs count.
        if (!MobLevels.hasLevel(dead) || !(dead instanceof Enemy)) {
            return;
        }

        onMobKilled(world, player, dead, event.getSource());
    }

    /** Deaths end Heat and the Usurper timer, and may promote the mob that did it. */
    private void onPlayerDied(ServerLevel world, ServerPlayer player, Entity killer) {
        CompoundTag data = GracePeriod.persisted(player);
        // Heat and the King streak go back to zero, and a pending Usurper time is dropped, so a
        // warning already given never opens the ground after a death.
        data.m_128405_(HEAT_KEY, 0);
        data.m_128405_(KING_STREAK_KEY, 0);
        data.m_128473_(USURPER_AT_KEY);

        // Revenge promotion, if enabled in the config.
        if (!ThreatConfig.COMMON.revengePromotion.get()) {
            return;
        }
        // Only non-player living killers can be promoted. PvP deaths and deaths with no attacker
        // stop here.
        if (!(killer instanceof LivingEntity monster) || killer instanceof Player) {
            return;
        }
        if (!MobLevels.hasLevel(monster) || !MobLeveler.canHaveLevel(monster.m_6095_())) {
            return;
        }

        // The promotion may not go past the configured tier.
        MobLeveler.Tier ceiling = MobLeveler.Tier.fromConfig(
                ThreatConfig.COMMON.revengeMaxTier.get());
        MobLeveler.Tier next = MobLeveler.tierOf(monster).next();
        // No promotion happens when the next tier lies above the configured ceiling.
        if (!ceiling.atLeast(next)) {
            return;
        }

        // The victim is stamped on the mob before promotion, so that a later kill by the same
        // player can award "revenge".
        monster.getPersistentData().m_128362_(VICTIM_KEY, player.m_20148_());
        if (MobLeveler.promote(world, monster, next)) {
            player.m_5661_(Component
                            .m_237110_("levelsyncedthreat.revenge", monster.m_5446_())
                            .m_130940_(ChatFormatting.RED), false);
        }
    }

    /**
     * Opens the ground once the Usurper's appointed time has come.
     *
     * <p>The time is the same timestamp the warning was banked against, so there is no
     * second counter to fall out of step with it.
     */
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        // A timestamp comparison has no business being done twenty times a second.
        if (player.f_19797_ % 20 != 0) {
            // The check runs once per 20 ticks, so the ground may open up to 19 ticks after the
            // stored time.
            return;
        }

        CompoundTag data = GracePeriod.persisted(player);
        if (!data.m_128441_(USURPER_AT_KEY)
                || player.m_9236_().m_46467_() < data.m_128454_(USURPER_AT_KEY)) {
            return;
        }

        // The key is removed before the arena opens, so the next check cannot trigger it a second
        // time.
        data.m_128473_(USURPER_AT_KEY);
        ThroneArena.openGround(player);
    }

    /** A leveled mob went down to the player. Track heat, count it, roll for the Usurper. */
    private void onMobKilled(ServerLevel world, ServerPlayer player,
                             LivingEntity mob, DamageSource source) {
        ThreatConfig.Common config = ThreatConfig.COMMON;
        CompoundTag data = GracePeriod.persisted(player);

        // --- Heat -------------------------------------------------------------------
        if (config.heatEnabled.get()) {
            // The multiplier is read before Heat is incremented, so the half-step test below can
            // compare the old and new values.
            double before = heatMultiplier(player);
            int heat = data.m_128451_(HEAT_KEY) + 1;
            data.m_128405_(HEAT_KEY, heat);
            if (heat > data.m_128451_(BEST_HEAT_KEY)) {
                data.m_128405_(BEST_HEAT_KEY, heat);
            }

            // Chat every half-step of the multiplier rather than every kill.
            double after = heatMultiplier(player);
            // Example: going from 1.45 to 1.5 moves floor(x*2) from 2 to 3, and the message fires.
            // Going from 1.5 to 1.55 stays at 3, and nothing is sent. At the cap, nothing more is
            // ever sent.
            if (Math.floor(after * 2) > Math.floor(before * 2)) {
                player.m_5661_(Component
                        .m_237110_("levelsyncedthreat.heat",
                                String.format(Locale.ROOT, "%.1f", after))
                        .m_130940_(ChatFormatting.GOLD), false);
            }
        }

        // --- Tier counts --------------------------------------------------------------
        MobLeveler.Tier tier = MobLeveler.tierOf(mob);
        if (tier == MobLeveler.Tier.NORMAL) {
            // NORMAL mobs still raise Heat above, but they count toward no tier and earn no
            // achievements.
            return;
        }

        String key = killsKey(tier);
        int count = data.m_128451_(key) + 1;
        data.m_128405_(key, count);

        // --- Achievements -------------------------------------------------------------
        List<EliteAffix> affixes = EliteAffix.rawOf(mob);
        if (affixes.contains(EliteAffix.TELEPORTING)) {
            Achievements.award(player, "blink_hunter");
        }
        if (affixes.contains(EliteAffix.SHIELDED)
                && source.m_269533_(DamageTypeTags.f_268524_)) {
            Achievements.award(player, "shield_breaker");
        }
        // Collector counts the *kinds*, not the kills, so it has to keep a ledger.
        if (!affixes.isEmpty()) {
            // Earlier ids and this mob's ids are merged through a set, so a duplicate kind never
            // grows the ledger. The list is then rewritten whole.
            ListTag seen = data.m_128437_(AFFIXES_SEEN_KEY, 8);
            Set<String> ids = new HashSet<>();
            for (int i = 0; i < seen.size(); i++) {
                ids.add(seen.m_128778_(i));
            }
            for (EliteAffix affix : affixes) {
                ids.add(affix.id);
            }
            seen = new ListTag();
            for (String id : ids) {
                seen.add(StringTag.m_129297_(id));
            }
            data.m_128365_(AFFIXES_SEEN_KEY, seen);
            // The award requires one seen id for every EliteAffix constant.
            if (ids.size() >= EliteAffix.values().length) {
                Achievements.award(player, "collector");
            }
        }

        switch (tier) {
            case KING -> {
                Achievements.award(player, "first_king");

                if (mob.m_19880_().contains("levelsyncedthreat_usurper")) {
                    Achievements.award(player, "usurper");
                }
                if (mob.getPersistentData().m_128441_("levelsyncedthreat_king_weapon")) {
                    Achievements.award(player, "armory");
                }

                // Count the streak before checking the Crown.
                int streak = data.m_128451_(KING_STREAK_KEY) + 1;
                data.m_128405_(KING_STREAK_KEY, streak);

                if (streak >= config.usurperKills.get()
                        && CrownEffects.isWearing(player)
                        && !data.m_128441_(USURPER_AT_KEY)
                        && world.f_46441_.m_188500_() < config.usurperChance.get()) {
                    data.m_128405_(KING_STREAK_KEY, 0);
                    // The warning. The time itself is checked by onPlayerTick, and only
                    // that handler ever acts on it.
                    data.m_128356_(USURPER_AT_KEY, world.m_46467_() + 600L);
                    player.m_5661_(Component
                            .m_237115_("levelsyncedthreat.usurper_warning")
                            .m_130944_(ChatFormatting.DARK_RED,
                                    ChatFormatting.BOLD), false);
                    player.m_6330_(SoundEvents.f_12563_,
                            SoundSource.HOSTILE, 1.0F, 0.5F);
                }

                if (mob.m_19880_().contains("levelsyncedthreat_enraged")) {
                    Achievements.award(player, "enraged_king");
                }

                // Ten Kings, counted on the running total.
                if (count >= 10) {
                    Achievements.award(player, "ten_kings");
                }

                // No armour worn at all.
                boolean naked = true;
                // Armour slots that are empty hold empty stacks, so any non-empty stack means
                // armour is worn.
                for (ItemStack armour : player.m_6168_()) {
                    if (!armour.m_41619_()) {
                        naked = false;
                    }
                }
                if (naked) {
                    Achievements.award(player, "naked_king");
                }

                // Any Curse of Challenge on the player's equipment.
                if (EnchantmentHelper
                        .m_44836_(ModEnchantments.CURSE_OF_CHALLENGE.get(), player) > 0) {
                    Achievements.award(player, "cursed_king");
                }

                if (Gilgamesh.is(mob)) {
                    Achievements.award(player, "gilgamesh");
                }

                // --- Skill points ---------------------------------------------------
                // One amount for Gilgamesh, one for a legend, one for an ordinary
                // King, and none at all for an echo — read from the config.
                Legend legend = LegendsManager.of(mob);
                // Gilgamesh is checked first, so it never also receives the legend or King amount.
                if (Gilgamesh.is(mob)) {
                    SkillsHandler.grantPoints(player,
                            config.bossPointsGilgamesh.get(),
                            "levelsyncedthreat.skills.reason.gilgamesh");
                } else if (legend != null
                        && !LegendsManager.isEcho(mob)) {
                    SkillsHandler.grantPoints(player,
                            config.bossPointsLegend.get(),
                            "levelsyncedthreat.skills.reason.legend");
                } else if (!LegendsManager.isEcho(mob)) {
                    SkillsHandler.grantPoints(player,
                            config.bossPointsKing.get(),
                            "levelsyncedthreat.skills.reason.king");
                }

                // --- Legends ---------------------------------------------------------
                // Echoes of a legend do not count.
                if (legend != null
                        && !LegendsManager.isEcho(mob)) {
                    Achievements.award(player, "legend");
                    // Every legend must have been killed at least once, counting this kill.
                    LegendsData legendsData = LegendsData.get(world.m_7654_());
                    boolean all = true;
                    for (Legend l : LegendsManager.all().values()) {
                        // The current legend counts as killed even if the world's legend data has
                        // not recorded this kill yet.
                        if (legendsData.kills(l.id.m_135815_()) == 0 && l != legend) {
                            all = false;
                        }
                    }
                    if (all) {
                        Achievements.award(player, "all_legends");
                    }
                }

                // The trophy wall. Ten deep, oldest let go.
                ListTag slain = data.m_128437_(SLAIN_KINGS_KEY, 8);
                slain.add(StringTag.m_129297_(
                        Component.Serializer.m_130703_(
                                KingNames.fullOf(mob))));
                // The newest entry goes at the end, and entries are removed from the front until
                // ten remain.
                while (slain.size() > 10) {
                    slain.remove(0);
                }
                data.m_128365_(SLAIN_KINGS_KEY, slain);
            }
            case CHAMPION -> Achievements.award(player, "first_champion");
            default -> {
                Achievements.award(player, "first_elite");
                if (count >= 100) {
                    Achievements.award(player, "hundred_elites");
                }
            }
        }

        // The grudge was carried coming in; we only check whether it was settled.
        if (mob.getPersistentData().m_128403_(VICTIM_KEY)
                && mob.getPersistentData().m_128342_(VICTIM_KEY).equals(player.m_20148_())) {
            Achievements.award(player, "revenge");
        }

    }

}
