// Stand-in for Minecraft's net.minecraft.world.item.EnchantedBookItem.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraftforge.registries.ForgeRegistries;

public class EnchantedBookItem extends Item {
    public static final String TAG_STORED_ENCHANTMENTS = "StoredEnchantments";

    public EnchantedBookItem(Item.Properties properties) {
        super(properties);
    }

    /** The book's "StoredEnchantments" list of {id, lvl}. */
    public static ListTag getEnchantments(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null ? tag.m_128437_(TAG_STORED_ENCHANTMENTS, 10) : new ListTag();
    }

    /** Stores the enchantment on the book; an enchantment already there keeps the higher level. */
    public static void addEnchantment(ItemStack stack, EnchantmentInstance instance) {
        ListTag list = getEnchantments(stack);
        String id = String.valueOf(ForgeRegistries.ENCHANTMENTS.getKey(instance.enchantment));
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            if (id.equals(entry.m_128461_("id"))) {
                if (entry.m_128451_("lvl") < instance.level) entry.m_128405_("lvl", instance.level);
                stack.m_41784_().m_128365_(TAG_STORED_ENCHANTMENTS, list);
                return;
            }
        }
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", id);
        // Writes lvl as an int here; Minecraft stores it as a short.
        entry.m_128405_("lvl", instance.level);
        list.add(entry);
        stack.m_41784_().m_128365_(TAG_STORED_ENCHANTMENTS, list);
    }

    public static ItemStack m_41161_(EnchantmentInstance instance) {
        ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
        addEnchantment(book, instance);
        return book;
    }
}
