// Stand-in for Minecraft's net.minecraft.server.level.ServerBossEvent.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

/**
 * A boss bar on the server with the players who see it. A player shown the bar, or told its new
 * name, gets it through ServerPlayer.show("bossbar", name).
 */
public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private final Set<ServerPlayer> unmodifiablePlayers = Collections.unmodifiableSet(players);
    private boolean visible = true;

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(UUID.randomUUID(), name, color, overlay);
    }

    /** setName; the viewers are shown the new name. */
    @Override
    public void m_6456_(Component name) {
        super.m_6456_(name);
        if (visible) {
            for (ServerPlayer player : players) {
                player.show("bossbar", name);
            }
        }
    }

    /** addPlayer; a player newly added is shown the bar. */
    public void m_6543_(ServerPlayer player) {
        if (players.add(player) && visible) {
            player.show("bossbar", name);
        }
    }

    /** removePlayer */
    public void m_6539_(ServerPlayer player) {
        // The player is told nothing here; Minecraft sends them a packet removing the bar.
        players.remove(player);
    }

    /** removeAllPlayers */
    public void m_7706_() {
        players.clear();
    }

    /** getPlayers: an unmodifiable view of the viewers. */
    public Collection<ServerPlayer> m_8324_() {
        return unmodifiablePlayers;
    }
}
