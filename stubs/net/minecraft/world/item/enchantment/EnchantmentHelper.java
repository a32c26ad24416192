// Stand-in for Minecraft's net.minecraft.world.item.enchantment.EnchantmentHelper.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Reads enchantment levels from stacks and rolls enchanting-table enchantments much as Minecraft
 * does, with the differences noted below.
 */
public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    /** The level of the enchantment in the stack's "Enchantments" list, 0 when absent. */
    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        if (stack.m_41619_()) return 0;
        ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
        if (id == null) return 0;
        ListTag list = stack.getEnchantmentTags();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            if (id.equals(ResourceLocation.m_135820_(entry.m_128461_("id")))) {
                return Math.max(0, Math.min(255, entry.m_128451_("lvl")));
            }
        }
        return 0;
    }

    /** The highest level of the enchantment over what the entity wears or holds in the enchantment's slots. */
    public static int m_44836_(Enchantment enchantment, LivingEntity entity) {
        int best = 0;
        for (ItemStack stack : enchantment.getSlotItems(entity).values()) {
            best = Math.max(best, m_44843_(enchantment, stack));
        }
        return best;
    }

    /**
     * Enchants the stack as an enchanting table at the given power would: random applicable enchantments
     * (treasure ones only when asked), weighted by rarity. A book becomes an enchanted book.
     */
    public static ItemStack m_220292_(RandomSource random, ItemStack stack, int levels, boolean treasure) {
        List<EnchantmentInstance> picked = selectEnchantment(random, stack, levels, treasure);
        boolean book = stack.m_41720_() == Items.f_42517_;
        if (book) {
            ItemStack enchanted = new ItemStack(Items.ENCHANTED_BOOK);
            if (stack.m_41782_()) enchanted.setTag(stack.m_41783_().copy());
            stack = enchanted;
        }
        for (EnchantmentInstance instance : picked) {
            if (book) {
                EnchantedBookItem.addEnchantment(stack, instance);
            } else {
                stack.m_41663_(instance.enchantment, instance.level);
            }
        }
        return stack;
    }

    /** The enchantments an enchanting power gives the stack. */
    public static List<EnchantmentInstance> selectEnchantment(RandomSource random, ItemStack stack, int levels, boolean treasure) {
        List<EnchantmentInstance> picked = new ArrayList<>();
        Item item = stack.m_41720_();
        int value = item.getEnchantmentValue();
        if (value <= 0) return picked;
        int power = levels + 1 + random.m_188503_(value / 4 + 1) + random.m_188503_(value / 4 + 1);
        float bonus = (random.m_188501_() + random.m_188501_() - 1.0F) * 0.15F;
        power = Math.max(1, Math.round(power + power * bonus));
        List<EnchantmentInstance> available = getAvailableEnchantmentResults(power, stack, treasure);
        if (available.isEmpty()) return picked;
        picked.add(weightedPick(random, available));
        while (random.m_188503_(50) <= power) {
            EnchantmentInstance last = picked.get(picked.size() - 1);
            available.removeIf(candidate -> !candidate.enchantment.isCompatibleWith(last.enchantment));
            if (available.isEmpty()) break;
            picked.add(weightedPick(random, available));
            power /= 2;
        }
        return picked;
    }

    /** For each registered enchantment that fits the stack, the highest level whose cost window holds the power. */
    public static List<EnchantmentInstance> getAvailableEnchantmentResults(int power, ItemStack stack, boolean treasure) {
        List<EnchantmentInstance> out = new ArrayList<>();
        boolean book = stack.m_41720_() == Items.f_42517_;
        for (Enchantment e : ForgeRegistries.ENCHANTMENTS.getValues()) {
            if ((e.m_6591_() && !treasure) || !e.m_6592_()) continue;
            // A book is offered every enchantment that passes the checks above, whereas Forge also
            // asks each enchantment whether it is allowed on books.
            if (!book && !e.canApplyAtEnchantingTable(stack)) continue;
            for (int level = e.m_6586_(); level >= e.getMinLevel(); level--) {
                if (power >= e.m_6183_(level) && power <= e.m_6175_(level)) {
                    out.add(new EnchantmentInstance(e, level));
                    break;
                }
            }
        }
        return out;
    }

    private static EnchantmentInstance weightedPick(RandomSource random, List<EnchantmentInstance> from) {
        int total = 0;
        for (EnchantmentInstance i : from) total += i.getWeight();
        // With a total weight of zero this still returns the first candidate, whereas Minecraft's
        // weighted pick returns nothing and no enchantment is added.
        int roll = random.m_188503_(Math.max(1, total));
        Iterator<EnchantmentInstance> it = from.iterator();
        EnchantmentInstance pick = from.get(0);
        while (it.hasNext()) {
            EnchantmentInstance i = it.next();
            roll -= i.getWeight();
            if (roll < 0) {
                pick = i;
                break;
            }
        }
        return pick;
    }
}
