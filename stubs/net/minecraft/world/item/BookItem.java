// Stand-in for Minecraft's net.minecraft.world.item.BookItem.
package net.minecraft.world.item;

public class BookItem extends Item {
    public BookItem(Item.Properties properties) {
        super(properties);
    }

    /** A single book can be enchanted (it becomes an enchanted book). */
    @Override
    public boolean isEnchantable(ItemStack stack) {
        return stack.m_41613_() == 1;
    }

    @Override
    public int getEnchantmentValue() {
        return 1;
    }
}
