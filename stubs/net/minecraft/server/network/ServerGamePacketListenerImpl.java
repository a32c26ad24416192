// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl: delivers packets to the player.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** Titles and the action bar are shown to the player; a block entity's data goes to the client's copy. */
    public void m_9829_(Packet<?> packet) {
        // Other packets are dropped; Minecraft sends every packet over the connection.
        if (packet instanceof ClientboundSetTitleTextPacket title) {
            player.show("title", title.getText());
        } else if (packet instanceof ClientboundSetSubtitleTextPacket subtitle) {
            player.show("subtitle", subtitle.getText());
        } else if (packet instanceof ClientboundSetActionBarTextPacket bar) {
            player.show("actionbar", bar.getText());
        } else if (packet instanceof ClientboundBlockEntityDataPacket data) {
            data.deliver(player);
        }
    }
}
