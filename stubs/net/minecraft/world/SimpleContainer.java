// Stand-in for Minecraft's net.minecraft.world.SimpleContainer.
package net.minecraft.world;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final ItemStack[] items;

    public SimpleContainer(int size) {
        this.items = new ItemStack[size];
        Arrays.fill(items, ItemStack.f_41583_);
    }

    public SimpleContainer(ItemStack... stacks) {
        this.items = Arrays.copyOf(stacks, stacks.length);
    }

    @Override
    public int m_6643_() {
        return items.length;
    }

    @Override
    public boolean m_7983_() {
        for (ItemStack s : items) if (!s.m_41619_()) return false;
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < items.length ? items[slot] : ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items[slot] = stack == null ? ItemStack.f_41583_ : stack;
        m_6596_();
    }

    @Override
    public void m_6596_() {
    }

    /** Puts the stack into matching stacks then empty slots; returns what did not fit. */
    public ItemStack addItem(ItemStack stack) {
        ItemStack left = stack.m_41777_();
        for (int i = 0; i < items.length && !left.m_41619_(); i++) {
            ItemStack s = items[i];
            if (!s.m_41619_() && ItemStack.isSameItemSameTags(s, left)) {
                int move = Math.min(left.m_41613_(), Math.min(getMaxStackSize(), s.getMaxStackSize()) - s.m_41613_());
                if (move > 0) {
                    s.grow(move);
                    left.m_41774_(move);
                }
            }
        }
        for (int i = 0; i < items.length && !left.m_41619_(); i++) {
            if (items[i].m_41619_()) {
                items[i] = left.m_41777_();
                left.m_41764_(0);
            }
        }
        m_6596_();
        return left.m_41619_() ? ItemStack.f_41583_ : left;
    }
}
