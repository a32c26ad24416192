// Stand-in for Minecraft's net.minecraft.world.inventory.TransientCraftingContainer: a crafting grid (no menu).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class TransientCraftingContainer extends SimpleContainer implements CraftingContainer {
    private final int width;
    private final int height;

    public TransientCraftingContainer(int width, int height) {
        super(width * height);
        this.width = width;
        this.height = height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public List<ItemStack> getItems() {
        List<ItemStack> out = new ArrayList<>();
        for (int i = 0; i < m_6643_(); i++) out.add(m_8020_(i));
        return Collections.unmodifiableList(out);
    }
}
