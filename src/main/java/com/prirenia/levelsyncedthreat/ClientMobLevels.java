package com.prirenia.levelsyncedthreat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Client side of the level nameplate: keeps the known level of each entity id and prefixes their
 * nameplates with it. An entity leaving the level drops its entry; logging out drops them all.
 */
public final class ClientMobLevels {

    /**
     * Keyed by entity id, which is only valid within one session; the entries are dropped on leave
     * and logout to keep old ids from showing wrong levels.
     */
    private static final Map<Integer, Integer> LEVELS = new HashMap<>();

    static void set(int entityId, int level) {
        LEVELS.put(entityId, level);
    }

    static Integer get(int entityId) {
        return LEVELS.get(entityId);
    }

    /** Prefixes the nameplate of non-player living entities whose level is known. */
    @SubscribeEvent
    public void onNameplate(RenderNameTagEvent event) {
        if (!ThreatConfig.COMMON.showMobLevels.get()) return;
        Entity entity = event.getEntity();
        if (!(entity instanceof LivingEntity) || entity instanceof Player) return;
        Integer level = LEVELS.get(entity.m_19879_());
        if (level == null) return;
        Minecraft minecraft = Minecraft.m_91087_();
        boolean looking = minecraft.f_91076_ == entity;
        boolean always = ThreatConfig.COMMON.alwaysShowMobLevels.get();
        // With neither condition, only entities that already show a nameplate get the prefix.
        if (!looking && !always && !entity.m_20151_()) {
            return;
        }
        // Stored levels are 0-based; shown 1-based.
        event.setContent(Component.m_237113_("[" + (level + 1) + "] ")
                .m_130940_(ChatFormatting.GREEN)
                .m_7220_(event.getContent()));
        // Force the nameplate to render when looked at or when always shown.
        if (looking || always) {
            event.setResult(Event.Result.ALLOW);
        }
    }

    @SubscribeEvent
    public void onEntityLeave(EntityLeaveLevelEvent event) {
        // Only client-side departures are relevant; the map holds client state only.
        if (event.getLevel().f_46443_) {
            LEVELS.remove(event.getEntity().m_19879_());
        }
    }

    @SubscribeEvent
    public void onLoggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Ids are reused by the next server, so stale levels must not carry over.
        LEVELS.clear();
    }
}
