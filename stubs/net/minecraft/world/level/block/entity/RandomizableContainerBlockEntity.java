// Stand-in for Minecraft's net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity: a container that may hold an unrolled loot table.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

public abstract class RandomizableContainerBlockEntity extends BlockEntity implements Container {
    @Nullable
    protected ResourceLocation lootTable;
    protected long lootTableSeed;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** The slots as stored, without rolling the loot table. */
    protected abstract List<ItemStack> getItems();

    /** Rolls the pending loot table (once) into random empty slots; needs a server level. */
    public void m_59640_(@Nullable Player player) {
        if (lootTable == null || f_58857_ == null || f_58857_.f_46443_) return;
        MinecraftServer server = f_58857_.m_7654_();
        if (server == null) return;
        LootTable table = server.m_278653_().m_278676_(lootTable);
        lootTable = null;
        LootParams.Builder params = new LootParams.Builder((ServerLevel) f_58857_)
                .m_287286_(LootContextParams.f_81460_, new Vec3(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5,
                        f_58858_.m_123343_() + 0.5))
                .m_287289_(LootContextParams.f_81455_, player);
        List<ItemStack> rolled = table.m_287195_(params.m_287235_(LootContextParamSets.CHEST));
        List<Integer> empty = new ArrayList<>();
        List<ItemStack> items = getItems();
        for (int i = 0; i < items.size(); i++) if (items.get(i).m_41619_()) empty.add(i);
        Collections.shuffle(empty, lootTableSeed == 0L ? new Random() : new Random(lootTableSeed));
        // Each rolled stack goes whole into one empty slot, and stacks beyond the empty slots are
        // dropped silently; Minecraft's fill also splits stacks across spare slots and warns on
        // overflow.
        for (ItemStack stack : rolled) {
            if (stack.m_41619_() || empty.isEmpty()) continue;
            items.set(empty.remove(empty.size() - 1), stack);
        }
        m_6596_();
    }

    /** Opening is allowed to anyone but spectators. */
    public boolean m_7525_(Player player) {
        // Refuses every spectator and checks no lock key; Minecraft also checks the lock, and
        // refuses a spectator only while a loot table is pending.
        return !player.m_5833_();
    }

    // ---- Container: reading or changing the slots rolls a pending loot table first ----

    @Override
    public boolean m_7983_() {
        m_59640_(null);
        for (ItemStack s : getItems()) if (!s.m_41619_()) return false;
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        m_59640_(null);
        return getItems().get(slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        m_59640_(null);
        // The stack is not cut down to the maximum stack size here, unlike Minecraft's setItem.
        getItems().set(slot, stack == null ? ItemStack.f_41583_ : stack);
        m_6596_();
    }

    @Override
    public void clearContent() {
        List<ItemStack> items = getItems();
        // No pending loot table is rolled before clearing here, unlike Minecraft.
        for (int i = 0; i < items.size(); i++) items.set(i, ItemStack.f_41583_);
    }

    // ---- saving: the pending table is saved instead of contents it has not made yet ----

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        clearContent();
        if (tag.m_128425_("LootTable", 8)) {
            lootTable = ResourceLocation.m_135820_(tag.m_128461_("LootTable"));
            lootTableSeed = tag.m_128454_("LootTableSeed");
        } else {
            lootTable = null;
        }
        ListTag list = tag.m_128437_("Items", 10);
        List<ItemStack> items = getItems();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            int slot = entry.m_128451_("Slot");
            if (slot >= 0 && slot < items.size()) items.set(slot, ItemStack.m_41712_(entry));
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (lootTable != null) {
            tag.m_128359_("LootTable", lootTable.toString());
            if (lootTableSeed != 0L) tag.m_128356_("LootTableSeed", lootTableSeed);
        }
        ListTag list = new ListTag();
        List<ItemStack> items = getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).m_41619_()) continue;
            CompoundTag entry = new CompoundTag();
            entry.putByte("Slot", (byte) i);
            items.get(i).m_41739_(entry);
            list.add(entry);
        }
        tag.m_128365_("Items", list);
    }
}
