package com.prirenia.levelsyncedthreat;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Protects the sky structures, when enabled in the config, from being broken
 * or left-clicked by non-creative players and from explosions.
 *
 * <p>One guard for all three structure kinds, asking each of them directly.
 */
public final class StructureGuard {
    static boolean protects(ServerLevel level, BlockPos pos) {
        // With the config off nothing is protected; the structure checks stop at the first match.
        return ThreatConfig.COMMON.protectStructures.get()
                && (Treasury.protects(level, pos)
                || ThroneArena.protects(level, pos)
                || Obelisks.protects(level, pos));
    }

    private static void warn(Player player) {
        player.m_5661_(Component.m_237115_("levelsyncedthreat.structure_protected")
                .m_130940_(ChatFormatting.GOLD), true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        Player player = event.getPlayer();
        // A break with no player, or by a creative player, is never blocked.
        if (player == null || player.m_7500_()) return; // creative players may break them
        if (protects(level, event.getPos())) {
            event.setCanceled(true);
            warn(player);
        }
    }

    /** Cancels left-clicks by non-creative players on protected blocks. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onLeftClick(PlayerInteractEvent.LeftClickBlock interact) {
        if (!(interact.getLevel() instanceof ServerLevel level)) return;
        Player player = interact.getEntity();
        if (player.m_7500_()) {
            return;
        }

        // The click is cancelled silently; only an actual break attempt sends the warning.
        if (protects(level, interact.getPos())) {
            interact.setCanceled(true);
        }
    }

    /** Strip protected positions before explosions mutate anything. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onExplosion(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Quick exit so each exploded block isn't checked when protection is off.
        if (!ThreatConfig.COMMON.protectStructures.get()) return;
        // Removes protected positions from the list before the blast destroys anything.
        event.getAffectedBlocks().removeIf(pos -> protects(level, pos));
    }
}
