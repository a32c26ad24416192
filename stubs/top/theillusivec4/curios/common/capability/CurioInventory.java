// Curios stand-in: the curios inventory attached to each living entity (capability curios:inventory).
package top.theillusivec4.curios.common.capability;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandlerModifiable;
import top.theillusivec4.curios.Curios;
import top.theillusivec4.curios.api.CuriosCapability;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * The slots of every slot type Curios knows (see {@link Curios#slotCounts()}), each holding one stack.
 * Saved as {@code {<slot type>: [{Slot: <index>, id, Count, tag}, ...], ...}} (empty slots left out).
 */
public class CurioInventory implements ICuriosItemHandler, ICapabilitySerializable<CompoundTag> {
    private final Map<String, Stacks> stacks = new LinkedHashMap<>();
    private final IItemHandlerModifiable all = new AllStacks();
    private final LazyOptional<ICuriosItemHandler> optional = LazyOptional.of(() -> this);

    public CurioInventory() {
        for (Map.Entry<String, Integer> e : Curios.slotCounts().entrySet()) {
            stacks.put(e.getKey(), new Stacks(e.getKey(), e.getValue()));
        }
    }

    // ---- capability ----

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        return cap == CuriosCapability.INVENTORY ? optional.cast() : LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        for (Stacks s : stacks.values()) {
            ListTag list = new ListTag();
            for (int i = 0; i < s.items.length; i++) {
                if (s.items[i].m_41619_()) continue;
                CompoundTag item = s.items[i].m_41739_(new CompoundTag());
                item.m_128405_("Slot", i);
                list.add(item);
            }
            if (!list.isEmpty()) tag.m_128365_(s.identifier, list);
        }
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        for (Stacks s : stacks.values()) {
            java.util.Arrays.fill(s.items, ItemStack.f_41583_);
            ListTag list = tag.m_128437_(s.identifier, 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag item = list.m_128728_(i);
                int slot = item.m_128451_("Slot");
                if (slot >= 0 && slot < s.items.length) s.items[slot] = ItemStack.m_41712_(item);
            }
        }
    }

    // ---- ICuriosItemHandler ----

    @Override
    @Nullable
    public IItemHandlerModifiable getStacks(String identifier) {
        return stacks.get(identifier);
    }

    @Override
    public IItemHandlerModifiable getEquippedCurios() {
        return all;
    }

    @Override
    public Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter) {
        List<SlotResult> found = findCurios(filter);
        return found.isEmpty() ? Optional.empty() : Optional.of(found.get(0));
    }

    @Override
    public List<SlotResult> findCurios(Predicate<ItemStack> filter) {
        List<SlotResult> found = new ArrayList<>();
        for (Stacks s : stacks.values()) {
            for (int i = 0; i < s.items.length; i++) {
                ItemStack stack = s.items[i];
                if (!stack.m_41619_() && filter.test(stack)) {
                    found.add(new SlotResult(new SlotContext(s.identifier, i), stack));
                }
            }
        }
        return found;
    }

    @Override
    public boolean setEquipped(String identifier, int index, ItemStack stack) {
        Stacks s = stacks.get(identifier);
        if (s == null || index < 0 || index >= s.items.length) return false;
        s.setStackInSlot(index, stack);
        return true;
    }

    @Override
    public boolean equip(ItemStack stack) {
        if (stack.m_41619_()) return false;
        for (Stacks s : stacks.values()) {
            if (!Curios.accepts(s.identifier, stack)) continue;
            for (int i = 0; i < s.items.length; i++) {
                if (!s.items[i].m_41619_()) continue;
                s.items[i] = stack.copyWithCount(1);
                stack.m_41774_(1);
                return true;
            }
        }
        return false;
    }

    /** Empties every slot and returns what was worn. */
    public List<ItemStack> clear() {
        List<ItemStack> removed = new ArrayList<>();
        for (Stacks s : stacks.values()) {
            for (int i = 0; i < s.items.length; i++) {
                if (!s.items[i].m_41619_()) removed.add(s.items[i]);
                s.items[i] = ItemStack.f_41583_;
            }
        }
        return removed;
    }

    /** The slots of one slot type; only items in that slot type's tag go in through insertItem. */
    private static final class Stacks implements IItemHandlerModifiable {
        private final String identifier;
        private final ItemStack[] items;

        Stacks(String identifier, int size) {
            this.identifier = identifier;
            this.items = new ItemStack[size];
            java.util.Arrays.fill(items, ItemStack.f_41583_);
        }

        @Override
        public int getSlots() {
            return items.length;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return items[slot];
        }

        @Override
        public void setStackInSlot(int slot, ItemStack stack) {
            items[slot] = stack == null ? ItemStack.f_41583_ : stack;
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            if (stack.m_41619_() || !items[slot].m_41619_() || !isItemValid(slot, stack)) return stack;
            if (!simulate) items[slot] = stack.copyWithCount(1);
            return stack.m_41613_() == 1 ? ItemStack.f_41583_ : stack.copyWithCount(stack.m_41613_() - 1);
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            if (amount <= 0 || items[slot].m_41619_()) return ItemStack.f_41583_;
            ItemStack taken = items[slot];
            if (!simulate) items[slot] = ItemStack.f_41583_;
            return taken;
        }

        @Override
        public int getSlotLimit(int slot) {
            return 1;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return Curios.accepts(identifier, stack);
        }
    }

    /** All slot types' slots as one handler. */
    private final class AllStacks implements IItemHandlerModifiable {
        private Stacks owner(int[] slot) {
            for (Stacks s : stacks.values()) {
                if (slot[0] < s.items.length) return s;
                slot[0] -= s.items.length;
            }
            throw new IndexOutOfBoundsException("No curio slot " + slot[0]);
        }

        @Override
        public int getSlots() {
            int n = 0;
            for (Stacks s : stacks.values()) n += s.items.length;
            return n;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            int[] at = {slot};
            return owner(at).getStackInSlot(at[0]);
        }

        @Override
        public void setStackInSlot(int slot, ItemStack stack) {
            int[] at = {slot};
            owner(at).setStackInSlot(at[0], stack);
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            int[] at = {slot};
            return owner(at).insertItem(at[0], stack, simulate);
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            int[] at = {slot};
            return owner(at).extractItem(at[0], amount, simulate);
        }

        @Override
        public int getSlotLimit(int slot) {
            return 1;
        }
    }
}
