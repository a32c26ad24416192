/*
 * Holds the altar's charging item and kill count, saves both to NBT, and sends them to clients so
 * the renderer can show the item. Server-side tiles add themselves to the static LOADED set on
 * load and leave it on removal or chunk unload. The nested Handler walks a copy of that set on
 * each qualifying enemy death and calls addKill on every altar in the same level within RANGE.
 * addKill counts the kill, and once the count reaches getRequired() it swaps a Soul Cluster for an
 * Elite Essence, or an Elite Essence for a Champion Heart, and resets the count.
 */
package com.prirenia.levelsyncedthreat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Soul Altar state: the currently charging item (at most one) and progress
 * toward the next tier - {@code altarKillsForEssence} kills turn a Soul
 * Cluster into an Elite Essence, {@code altarKillsForHeart} turns an Elite
 * Essence into a Champion Heart. Enemies killed by a player within 8 blocks
 * count, unless they carry the spawner tag.
 */
public final class SoulAltarTileEntity extends BlockEntity {
    /**
     * Radius in blocks; Handler compares it squared against the squared distance to the dead mob.
     */
    private static final double RANGE = 8.0;
    /**
     * Shared across all levels; only server-side tiles are added, and the server-stopping handler
     * clears it.
     */
    private static final Set<SoulAltarTileEntity> LOADED = new HashSet<>();

    /**
     * Empty stack while nothing is charging; charges goes back to zero whenever the item changes.
     */
    private ItemStack item = ItemStack.f_41583_;
    private int charges;

    public SoulAltarTileEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.SOUL_ALTAR_TILE.get(), pos, state);
    }

    static boolean accepts(ItemStack stack) {
        return stack.m_41720_() == ModItems.SOUL_CLUSTER.get()
                || stack.m_41720_() == ModItems.ELITE_ESSENCE.get();
    }

    ItemStack getItem() { return item; }

    int getCharges() { return charges; }

    /**
     * Kills needed depend on the item kind and are read from config on every call; an empty altar
     * or any other item needs 0, which addKill treats as nothing to charge.
     */
    int getRequired() {
        if (item.m_41720_() == ModItems.SOUL_CLUSTER.get()) {
            return ThreatConfig.COMMON.altarKillsForEssence.get();
        }
        if (item.m_41720_() == ModItems.ELITE_ESSENCE.get()) {
            return ThreatConfig.COMMON.altarKillsForHeart.get();
        }
        return 0;
    }

    /**
     * Replaces the item and restarts progress from zero, then marks the tile changed and pushes
     * the new state to clients.
     */
    void setItem(ItemStack stack) {
        this.item = stack;
        this.charges = 0;
        m_6596_();
        sync();
    }

    /** Empties the altar, returning what was charging. */
    ItemStack takeItem() {
        ItemStack out = this.item;
        this.item = ItemStack.f_41583_;
        this.charges = 0;
        m_6596_();
        sync();
        return out;
    }

    /**
     * Does nothing on clients or before a level is set; on the server it sends a block update with
     * the unchanged state so the tile's update packet reaches watching clients.
     */
    private void sync() {
        if (f_58857_ != null && !f_58857_.f_46443_) {
            // 3 = notify neighbours and send to clients
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    void addKill(ServerLevel level, ServerPlayer killer) {
        if (item.m_41619_()) return;
        int required = getRequired();
        // Stops items with no next tier, such as a Champion Heart set by other code, from counting
        // kills.
        if (required <= 0) return;
        charges++;
        BlockPos p = this.f_58858_;
        level.m_8767_(ParticleTypes.f_123746_, p.m_123341_() + 0.5, p.m_123342_() + 1.1,
                p.m_123343_() + 0.5, 6, 0.2, 0.2, 0.2, 0.02);
        // With required at 3, the first and second kills only mark the count for saving; the third
        // falls through to the swap.
        if (charges < required) {
            m_6596_(); // charges changed - mark the chunk dirty so it persists
            return;
        }

        // Done - swap the item for its successor.
        ItemStack result = item.m_41720_() == ModItems.SOUL_CLUSTER.get()
                ? new ItemStack(ModItems.ELITE_ESSENCE.get())
                : new ItemStack(ModItems.CHAMPION_HEART.get());
        item = result;
        charges = 0;
        m_6596_();
        // Unlike the partial-count path, this syncs because the item changed and clients must
        // render the new one.
        sync();
        level.m_5594_(null, p, SoundEvents.f_12376_, SoundSource.BLOCKS, 1.0f, 1.2f);
        level.m_8767_(ParticleTypes.f_123745_, p.m_123341_() + 0.5, p.m_123342_() + 1.2,
                p.m_123343_() + 0.5, 30, 0.3, 0.4, 0.3, 0.05);
        // Only the killer gets the completion message, even if other players stand near the altar.
        killer.m_5661_(Component.m_237110_("levelsyncedthreat.altar.done", result.m_41786_())
                .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
    }

    void tick() {
        // Only runs on the server while an item is charging, emitting one particle every 10 game
        // ticks.
        if (f_58857_ == null || f_58857_.f_46443_ || item.m_41619_()) return;
        if (f_58857_.m_46467_() % 10 == 0) {
            ((ServerLevel) f_58857_).m_8767_(ParticleTypes.f_123745_,
                    f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 1.05, f_58858_.m_123343_() + 0.5,
                    1, 0.1, 0.05, 0.1, 0.0);
        }
    }

    // Registered on load, out of the set on removal or chunk unload - server side only.
    public void onLoad() {
        // Client copies never join LOADED, so kill routing only sees server tiles.
        if (f_58857_ != null && !f_58857_.f_46443_) LOADED.add(this);
    }

    @Override
    public void m_7651_() {
        // Keeps destroyed altars out of LOADED so they stop being charged.
        LOADED.remove(this);
        super.m_7651_();
    }

    @Override
    public void onChunkUnloaded() {
        LOADED.remove(this);
        super.onChunkUnloaded();
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A missing item compound reads as an empty tag, and a missing charges entry reads as 0.
        this.item = ItemStack.m_41712_(tag.m_128469_("item"));
        this.charges = tag.m_128451_("charges");
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("item", this.item.m_41739_(new CompoundTag()));
        tag.m_128405_("charges", this.charges);
    }

    @Override
    public CompoundTag m_5995_() {
        // Initial chunk data sends the full saved form, item and charges, to clients.
        return m_187482_();
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet) {
        // Loads the received tag into this client copy, so the renderer picks up the new item.
        if (packet.m_131708_() != null) m_142466_(packet.m_131708_());
    }

    @Override
    public Packet m_58483_() {
        return getUpdatePacket();
    }

    /** Routes player kills to any altar in range. */
    public static final class Handler {
        @SubscribeEvent
        public void onServerStopping(ServerStoppingEvent event) {
            // Empties the static set so tiles from a stopped server do not carry over into the
            // next run.
            LOADED.clear();
        }

        @SubscribeEvent
        public void onLivingDeath(LivingDeathEvent event) {
            LivingEntity dead = event.getEntity();
            // Returns early for deaths on the client, for non-enemies, or when no altar is loaded.
            if (dead.m_9236_().f_46443_ || !(dead instanceof Enemy) || LOADED.isEmpty()) return;
            // Only deaths whose damage source resolves to a ServerPlayer count.
            if (!(event.getSource().m_7639_() instanceof ServerPlayer killer)) return;
            // Mobs carrying the spawner tag don't count.
            if (dead.m_19880_().contains("levelsyncedthreat_spawner")) return;
            // Loops over a copy so LOADED can change while altars handle the kill.
            for (SoulAltarTileEntity altar : new ArrayList<>(LOADED)) {
                // Skips altars in other levels and tiles already marked removed.
                if (altar.f_58857_ != dead.m_9236_() || altar.m_58901_()) continue;
                // Compares squared distance with 64 to avoid a square root; a mob 6 blocks off in
                // x and 6 in z gives 72 and is skipped.
                if (altar.f_58858_.m_203198_(dead.m_20185_(), dead.m_20186_(), dead.m_20189_())
                        > RANGE * RANGE) continue;
                // Every altar in range gets the kill, so one kill can charge several altars at
                // once.
                altar.addKill((ServerLevel) dead.m_9236_(), killer);
            }
        }
    }
}
