/*
 * Tracks a respawn grace window as an absolute game-time deadline stored in the player's persisted
 * NBT sub-tag. On a death clone, onPlayerClone calls start, which writes the deadline as now plus
 * the configured minutes times 1200 ticks and tells the player. remainingTicks and
 * remainingMinutes read that deadline back against the same server clock. isActive combines the
 * config, the remaining time and the worn crown's tier, and multiplier turns that into either the
 * configured grace multiplier or 1.0. announceEnd only sends the end message, and nothing here
 * removes the stored key.
 */
package com.prirenia.levelsyncedthreat;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** The respawn grace period: a window of scaled threat after dying. */
public final class GracePeriod {

    private static final String UNTIL_KEY = "levelsyncedthreat_grace_until";
    private static final int TICKS_PER_MINUTE = 1200;

    /** Whether the grace bonus should apply to this player right now. */
    static boolean isActive(ServerPlayer player) {
        // A non-positive graceMinutes switches grace off even for players who still have a
        // deadline stored.
        if (ThreatConfig.COMMON.graceMinutes.get() <= 0) return false;
        if (remainingTicks(player) <= 0L) return false;
        ItemStack crown = CrownEffects.worn(player);
        // The crown only cancels grace when the option is on, a crown is worn and its tier is
        // below 4. A tier-4 or higher crown leaves grace in effect.
        boolean disabled = ThreatConfig.COMMON.crownDisablesGrace.get()
                && !crown.m_41619_()
                && ((KingsCrownItem) crown.m_41720_()).tier < 4;
        return !disabled;
    }

    static long remainingTicks(ServerPlayer player) {
        CompoundTag data = persisted(player);
        if (!data.m_128441_(UNTIL_KEY)) return 0L;
        long until = data.m_128454_(UNTIL_KEY);
        long now = now(player.m_20194_());
        // Clamped so that a passed deadline reads as zero rather than negative. For example, until
        // 24000 and now 30000 gives 0.
        return Math.max(0L, until - now);
    }

    static int remainingMinutes(ServerPlayer player) {
        // Rounds up, so a single tick left still shows 1 minute, and 1201 ticks shows 2.
        return (int) Math.ceil(remainingTicks(player) / (double) TICKS_PER_MINUTE);
    }

    static double multiplier(ServerPlayer player) {
        return isActive(player) ? ThreatConfig.COMMON.graceMultiplier.get() : 1.0D;
    }

    /** Starts (or restarts) the grace window after a death. */
    static void start(ServerPlayer player) {
        int minutes = ThreatConfig.COMMON.graceMinutes.get();
        if (minutes <= 0) return;
        // Overwrites any earlier deadline, so a second death restarts the window. For example, 5
        // minutes at time 10000 stores 16000.
        persisted(player).m_128356_(UNTIL_KEY, now(player.m_20194_()) + (long) minutes * TICKS_PER_MINUTE);
        player.m_5661_(Component.m_237110_(
                "levelsyncedthreat.grace_start", minutes).m_130940_(ChatFormatting.AQUA), false);
    }

    static void announceEnd(ServerPlayer player) {
        player.m_5661_(Component.m_237115_("levelsyncedthreat.grace_end")
                .m_130940_(ChatFormatting.AQUA), false);
    }

    /**
     * Creates the persisted sub-tag on first use so that later writes land inside the player's
     * root data and not in a detached tag.
     */
    static CompoundTag persisted(Player player) {
        CompoundTag root = player.getPersistentData();
        if (!root.m_128441_(Player.PERSISTED_NBT_TAG)) {
            root.m_128365_(Player.PERSISTED_NBT_TAG, new CompoundTag());
        }
        return root.m_128469_(Player.PERSISTED_NBT_TAG);
    }

    private static long now(MinecraftServer server) {
        // The time is read from the server rather than from the player's current level, so the
        // deadline is always compared against one clock.
        return server.m_129783_().m_46467_();
    }

    @SubscribeEvent
    public void onPlayerClone(PlayerEvent.Clone event) {
        // Clones that are not deaths, such as leaving the End, keep any existing window without
        // restarting it.
        if (!event.isWasDeath()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Start the grace window on respawn.
        start(player);
    }
}
