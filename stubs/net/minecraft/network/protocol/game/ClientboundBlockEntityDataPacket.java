// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Unlike Minecraft's packet, this one is handed straight to the client level through deliver and
 * is never written to the network.
 */
public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final BlockPos pos;
    private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(BlockPos pos, CompoundTag tag) {
        this.pos = pos;
        this.tag = tag;
    }

    /** Carries the block entity's update tag. */
    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity be) {
        CompoundTag tag = be.m_5995_();
        return new ClientboundBlockEntityDataPacket(be.f_58858_, tag.m_128456_() ? null : tag);
    }

    public CompoundTag m_131708_() {
        return tag;
    }

    /** The client side of this packet: the client level's block entity reads it (Forge's onDataPacket). */
    public void deliver(ServerPlayer player) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc == null || mc.f_91073_ == null || mc.f_91074_ == null || !mc.f_91074_.m_20148_().equals(player.m_20148_())) return;
        BlockEntity be = mc.f_91073_.m_7702_(pos);
        // Passes null where Forge's client handler passes the connection, and skips vanilla's
        // check that the block entity's type matches the packet's.
        if (be != null) be.onDataPacket(null, this);
    }
}
