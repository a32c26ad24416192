package com.prirenia.levelsyncedthreat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

/**
 * Everything the King's Crown does while worn in a curio slot: scaled damage against
 * elites, the low-health execute, the King kill count, and the two directional
 * senses — an automatic sweep that flags new champions, and the scan for the nearest King.
 */
public final class CrownEffects {
    /**
     * Indexed by compass sector 0–7, clockwise from north; direction() relies on this order and on
     * there being exactly eight entries.
     */
    private static final String[] DIRECTIONS = {"n", "ne", "e", "se", "s", "sw", "w", "nw"};

    /** The first crown found in the entity's curio slots, or EMPTY. */
    static ItemStack worn(LivingEntity living) {
        return CuriosApi.getCuriosInventory(living)
                .resolve()
                .flatMap(inv -> inv.findFirstCurio(stack -> stack.m_41720_() instanceof KingsCrownItem))
                .map(SlotResult::stack)
                .orElse(ItemStack.f_41583_);
    }

    static boolean isWearing(LivingEntity living) {
        return !worn(living).m_41619_();
    }

    // ── damage ────────────────────────────────────────────────────────────────

    /** Scales a crowned player's damage against non-normal mobs by the crown's multiplier. */
    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        LivingEntity victim = event.getEntity();
        if (MobLeveler.tierOf(victim) == MobLeveler.Tier.NORMAL) return;

        ItemStack crown = worn(player);
        if (crown.m_41619_()) return;

        // Runs at normal priority and multiplies whatever amount earlier listeners have left, so
        // its order against other multipliers changes the final number.
        event.setAmount(event.getAmount() * (float) KingsCrownItem.damageMultiplier(crown));
    }

    /**
     * LOWEST priority — last call. Executes non-normal mobs (except Gilgamesh) that are at or
     * below the crown's health threshold.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onLivingDamage(LivingDamageEvent event) {
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        LivingEntity victim = event.getEntity();
        MobLeveler.Tier tier = MobLeveler.tierOf(victim);
        if (tier == MobLeveler.Tier.NORMAL || Gilgamesh.is(victim)) return;

        ItemStack crown = worn(player);
        if (crown.m_41619_()) return;

        // Threshold is a fraction of max health, so the execute scales with the mob's size and not
        // with the weapon.
        float threshold = (float) (victim.m_21233_() * KingsCrownItem.executeThreshold(crown));
        // The amount check stops the execute from lowering a hit that would already kill; at a
        // threshold of 0.2 and max health 100, a mob at 20 HP takes 20 damage however weak the
        // blow.
        if (victim.m_21223_() <= threshold && event.getAmount() < victim.m_21223_()) {
            event.setAmount(victim.m_21223_());
        }
    }

    // ── king kills ────────────────────────────────────────────────────────────

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        // Only the server side counts a kill, and only the entity's last attacker is credited; a
        // King killed by the environment after a player hit can still count.
        if (dead.m_9236_().f_46443_ || !MobLeveler.isKing(dead)) return;
        if (!(dead.m_21232_() instanceof ServerPlayer player)) return;

        ItemStack crown = worn(player);
        if (crown.m_41619_()) return;

        KingsCrownItem.addKing(crown);
        int kings = KingsCrownItem.kingsSlain(crown);
        // The bonus percent is the multiplier minus one, e.g. 1.35 shows as "35".
        player.m_5661_(Component.m_237110_("levelsyncedthreat.crown_kings",
                        kings, String.format(Locale.ROOT, "%.0f",
                                (KingsCrownItem.damageMultiplier(crown) - 1.0) * 100.0))
                .m_130940_(ChatFormatting.GOLD), false);
    }

    // ── directional danger sense ──────────────────────────────────────────────

    /** champions already reported per player — forgotten once they leave the area */
    private static final Map<UUID, Set<UUID>> REPORTED = new HashMap<>();

    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Clears per-player state so the map doesn't keep entries for players who have left.
        REPORTED.remove(event.getEntity().m_20148_());
    }

    /**
     * Warn whenever a *new* champion enters the sense radius.
     * Champions that leave the radius are forgotten, so re-entry reports again.
     */
    static void senseChampions(ServerPlayer player, double radius) {
        ServerLevel level = player.m_284548_();
        Set<UUID> reported = REPORTED.computeIfAbsent(player.m_20148_(), id -> new HashSet<>());

        List<LivingEntity> champions = level.m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(radius),
                mob -> mob.m_6084_() && MobLeveler.isChampion(mob) && !MobLeveler.isKing(mob));

        Set<UUID> alive = new HashSet<>();
        for (LivingEntity mob : champions) {
            alive.add(mob.m_20148_());
            // Set.add returns false for a champion already in the set, so each one reports only
            // once while it stays in range.
            if (!reported.add(mob.m_20148_())) continue; // already reported this visit
            player.m_5661_(Component.m_237110_("levelsyncedthreat.crown_sense_champion",
                            mob.m_5446_(), direction(player, mob),
                            (int) player.m_20270_(mob))
                    .m_130940_(ChatFormatting.DARK_RED), false);
        }
        // Anything not found in this sweep (dead, unloaded or out of radius) is dropped, so it
        // reports again if it comes back.
        reported.retainAll(alive); // forget champions that left the area
    }

    /** Active scan for the nearest King within range. */
    static void pointToKing(ServerPlayer player, double radius) {
        ServerLevel level = player.m_284548_();
        LivingEntity nearest = null;
        double bestDistSq = Double.MAX_VALUE;
        for (LivingEntity mob : level.m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(radius),
                mob -> mob.m_6084_() && MobLeveler.isKing(mob))) {
            double distSq = player.m_20280_(mob);
            if (distSq < bestDistSq) {
                bestDistSq = distSq;
                nearest = mob;
            }
        }
        if (nearest == null) return;

        player.m_5661_(Component.m_237110_("levelsyncedthreat.crown_sense_king",
                        nearest.m_5446_(), direction(player, nearest),
                        (int) Math.sqrt(bestDistSq))
                .m_130940_(ChatFormatting.LIGHT_PURPLE), false);
    }

    /** Compass direction in which {@code to} lies from {@code from} ("n", "ne"…). */
    static MutableComponent direction(Entity from, Entity to) {
        double dx = to.m_20185_() - from.m_20185_();
        double dz = to.m_20189_() - from.m_20189_();
        // compass bearing: north (-z) = 0, running clockwise through east (+x)
        double yaw = Math.toDegrees(Math.atan2(dx, -dz));
        if (yaw < 0) yaw += 360.0;
        // Rounding centres each 45° sector on its heading, so 350° rounds to 8, and % 8 folds it
        // back to 0 ("n"); without the modulo, bearings of 337.5° and above would index past the
        // array.
        int sector = (int) Math.round(yaw / 45.0) % 8;
        return Component.m_237115_("levelsyncedthreat.dir." + DIRECTIONS[sector]);
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        REPORTED.clear();
    }
}
