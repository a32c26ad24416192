package com.prirenia.levelsyncedthreat;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Notices when a living legend is no longer in the world, so it can return.
 *
 * <p>A legend can leave without anyone seeing it die. Without this watcher its status would
 * stay "alive" forever and it could never spawn again. So: still present → note the time;
 * absent for long enough → free the slot.
 */
public final class LegendsWatcher {

    /** How often to look, in ticks. */
    private static final int CHECK_INTERVAL = 1200; // 60s

    private static final long TICKS_PER_DAY = 24000L;

    /**
     * Must be registered on the Forge event bus.
     */
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per tick at END so each tick is checked only once.
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        long now = server.m_129783_().m_46467_();
        // Keyed to overworld game time, so checks fall on exact multiples of 1200; if that time is
        // moved past a multiple the check waits for the next one.
        if (now % CHECK_INTERVAL != 0) return;

        LegendsData data = LegendsData.get(server);

        // Every loaded legend plus the built-in one.
        List<String> trackedIds = new ArrayList<>();
        for (Legend l : LegendsManager.all().values()) {
            trackedIds.add(l.id.m_135815_());
        }
        // Gilgamesh is tracked even when no JSON defines it.
        trackedIds.add(LegendsData.GILGAMESH_ID);

        // A lost-days setting of 0 or less never marks a legend gone.
        long lostAfter = ThreatConfig.COMMON.legendLostDays.get() * TICKS_PER_DAY;
        for (String id : trackedIds) {
            if (!data.isAlive(id)) continue;

            UUID uuid = data.aliveEntity(id);
            boolean here = false;
            if (uuid != null) {
                // Only loaded levels and entities are searched; a legend in an unloaded chunk
                // counts as absent.
                for (ServerLevel level : server.m_129785_()) {
                    Entity e = level.m_8791_(uuid);
                    if (e != null && e.m_6084_()) {
                        here = true;
                        break;
                    }
                }
            }

            if (here) {
                data.touch(id, now);
                continue;
            }

            // Not in any loaded level. A slain legend was already cleared by markSlain, so
            // reaching this with status "alive" means it left the world some other way.
            if (lostAfter > 0 && now - data.lastSeen(id, now) >= lostAfter) {
                data.markGone(id);
                LevelSyncedThreat.LOGGER.info(
                        "Legend {} has not been seen for {} game days; it may return",
                        id, ThreatConfig.COMMON.legendLostDays.get());
            }
        }
    }
}
