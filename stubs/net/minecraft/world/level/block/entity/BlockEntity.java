// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BlockEntity (with Forge's hooks).
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    @Nullable
    protected Level f_58857_;
    public final BlockPos f_58858_;
    protected boolean remove;
    private BlockState blockState;
    @Nullable
    private CompoundTag persistentData;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public BlockPos getBlockPos() {
        return f_58858_;
    }

    public BlockState m_58900_() {
        return blockState;
    }

    public void setBlockState(BlockState state) {
        this.blockState = state;
    }

    @Nullable
    public Level m_58904_() {
        return f_58857_;
    }

    public void setLevel(Level level) {
        this.f_58857_ = level;
    }

    public boolean m_58901_() {
        return remove;
    }

    public void m_7651_() {
        this.remove = true;
    }

    /** Marks the block entity as changed (to be saved); nothing else to do here. */
    public void m_6596_() {
    }

    // ---- saving ----

    /** Reads the saved data; the base part is Forge's persistent data ("ForgeData"). */
    public void m_142466_(CompoundTag tag) {
        if (tag.m_128425_("ForgeData", 10)) persistentData = tag.m_128469_("ForgeData").copy();
    }

    /** Writes the saved data; subclasses add theirs after calling super. */
    protected void m_183515_(CompoundTag tag) {
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.copy());
    }

    public final CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    /** The saved data with the type id. */
    public final CompoundTag saveWithId() {
        CompoundTag tag = m_187482_();
        ResourceLocation id = BlockEntityType.getKey(type);
        // The game throws for an unregistered type. Here the id is just left out.
        if (id != null) tag.m_128359_("id", id.toString());
        return tag;
    }

    /** The saved data with the type id and the position. */
    public final CompoundTag saveWithFullMetadata() {
        CompoundTag tag = saveWithId();
        tag.m_128405_("x", f_58858_.m_123341_());
        tag.m_128405_("y", f_58858_.m_123342_());
        tag.m_128405_("z", f_58858_.m_123343_());
        return tag;
    }

    /** Forge: data kept with the block entity for mods. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ---- client sync ----

    /** The tag sent to clients with the chunk; empty by default. */
    public CompoundTag m_5995_() {
        return new CompoundTag();
    }

    /** The packet sent to clients when the block is updated; none by default. */
    @Nullable
    public Packet<?> m_58483_() {
        return null;
    }

    /** Forge: the client receives the update packet. */
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet) {
        CompoundTag tag = packet.m_131708_();
        if (tag != null) m_142466_(tag);
    }

    // ---- Forge lifecycle ----

    /** Forge: called when the block entity is added to a level. */
    public void onLoad() {
    }

    /** Forge: called when its chunk unloads. */
    public void onChunkUnloaded() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + f_58858_;
    }
}
