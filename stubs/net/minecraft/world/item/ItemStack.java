// Stand-in for Minecraft's net.minecraft.world.item.ItemStack (with Forge's capability lookup).
package net.minecraft.world.item;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);

    @Nullable
    private final Item item;
    private int count;
    @Nullable
    private CompoundTag tag;
    @Nullable
    private ICapabilityProvider capabilities;
    private boolean capabilitiesMade;

    public ItemStack(@Nullable ItemLike item) {
        this(item, 1);
    }

    public ItemStack(@Nullable ItemLike item, int count) {
        this(item, count, null);
    }

    /** Forge: a stack whose capabilities start from the given NBT. */
    public ItemStack(@Nullable ItemLike item, int count, @Nullable CompoundTag capNbt) {
        // Ignores the capability NBT; Forge builds capabilities from it at construction, whereas
        // this stub makes them on first lookup without it.
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    /** Reads a stack written by m_41739_: {id, Count, tag}; an unknown id gives EMPTY. */
    public static ItemStack m_41712_(CompoundTag nbt) {
        ResourceLocation id = ResourceLocation.m_135820_(nbt.m_128461_("id"));
        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        int count = nbt.m_128451_("Count");
        if (item == null || item == Items.f_41852_ || count <= 0) return f_41583_;
        ItemStack stack = new ItemStack(item, count);
        if (nbt.m_128425_("tag", 10)) stack.tag = nbt.m_128469_("tag").copy();
        return stack;
    }

    /** Writes {id, Count, tag} into the given tag and returns it. */
    public CompoundTag m_41739_(CompoundTag nbt) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        nbt.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        // Counts outside the byte range are saved as an int here; Minecraft always casts Count to
        // a byte.
        if (count >= Byte.MIN_VALUE && count <= Byte.MAX_VALUE) {
            nbt.putByte("Count", (byte) count);
        } else {
            nbt.m_128405_("Count", count);
        }
        if (tag != null) nbt.m_128365_("tag", tag.copy());
        return nbt;
    }

    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public void m_41774_(int amount) {
        this.count -= amount;
    }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.copy();
        return copy;
    }

    public ItemStack copyWithCount(int count) {
        ItemStack copy = m_41777_();
        if (!copy.m_41619_()) copy.m_41764_(count);
        return copy.m_41619_() ? f_41583_ : copy;
    }

    public int getMaxStackSize() {
        return m_41720_().getMaxStackSize();
    }

    // ---- tag ----

    public boolean m_41782_() {
        return !m_41619_() && tag != null && !tag.m_128456_();
    }

    @Nullable
    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public void setTag(@Nullable CompoundTag tag) {
        // Only stores the tag; Minecraft's also rewrites Damage on items with durability and lets
        // the item check the tag.
        this.tag = tag;
    }

    /** The compound under key in the stack's tag, made when missing. */
    public CompoundTag m_41698_(String key) {
        CompoundTag root = m_41784_();
        if (root.m_128425_(key, 10)) return root.m_128469_(key);
        CompoundTag made = new CompoundTag();
        root.m_128365_(key, made);
        return made;
    }

    @Nullable
    public CompoundTag getTagElement(String key) {
        return tag != null && tag.m_128425_(key, 10) ? tag.m_128469_(key) : null;
    }

    public void removeTagKey(String key) {
        if (tag == null) return;
        tag.m_128473_(key);
        if (tag.m_128456_()) tag = null;
    }

    // ---- names ----

    /** The custom name (display.Name, a JSON component) or the item's name. */
    public Component m_41786_() {
        CompoundTag display = getTagElement("display");
        if (display != null && display.m_128425_("Name", 8)) {
            try {
                Component name = Component.Serializer.m_130701_(display.m_128461_("Name"));
                if (name != null) return name;
            } catch (RuntimeException e) {
                display.m_128473_("Name");
            }
        }
        return m_41720_().m_7626_(this);
    }

    /** Sets display.Name; null removes the custom name. */
    public ItemStack m_41714_(@Nullable Component name) {
        // Null drops Name and an emptied display here; Minecraft's removes only Name and leaves
        // display, made if missing.
        if (name == null) {
            resetHoverName();
        } else {
            m_41698_("display").m_128359_("Name", Component.Serializer.m_130703_(name));
        }
        return this;
    }

    public void resetHoverName() {
        CompoundTag display = getTagElement("display");
        if (display == null) return;
        display.m_128473_("Name");
        if (display.m_128456_()) removeTagKey("display");
    }

    // ---- enchantments ----

    /** Adds {id, lvl} to the stack's "Enchantments" list. */
    public void m_41663_(Enchantment enchantment, int level) {
        CompoundTag root = m_41784_();
        ListTag list = root.m_128437_("Enchantments", 10);
        CompoundTag entry = new CompoundTag();
        ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
        entry.m_128359_("id", String.valueOf(id));
        // Writes lvl as an int here; Minecraft stores enchantment levels as shorts.
        entry.m_128405_("lvl", level);
        list.add(entry);
        root.m_128365_("Enchantments", list);
    }

    public ListTag getEnchantmentTags() {
        return tag != null ? tag.m_128437_("Enchantments", 10) : new ListTag();
    }

    // ---- food, durability ----

    public boolean m_41614_() {
        return m_41720_().m_41473_() != null;
    }

    public boolean m_41763_() {
        if (m_41619_() || m_41720_().getMaxDamage() <= 0) return false;
        return tag == null || !tag.m_128471_("Unbreakable");
    }

    public boolean isDamaged() {
        return m_41763_() && m_41773_() > 0;
    }

    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    public void m_41721_(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    public int getMaxDamage() {
        return m_41720_().getMaxDamage();
    }

    // ---- Forge ----

    public boolean hasCraftingRemainingItem() {
        return m_41720_().hasCraftingRemainingItem();
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        return getCapability(cap, null);
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        if (m_41619_()) return LazyOptional.empty();
        if (!capabilitiesMade) {
            capabilitiesMade = true;
            capabilities = item.initCapabilities(this, tag);
        }
        return capabilities == null ? LazyOptional.empty() : capabilities.getCapability(cap, side);
    }

    public int getUseDuration() {
        return m_41720_().getUseDuration(this);
    }

    // ---- comparisons ----

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_();
    }

    public static boolean isSameItemSameTags(ItemStack a, ItemStack b) {
        if (!isSameItem(a, b)) return false;
        if (a.m_41619_() && b.m_41619_()) return true;
        // Treats an empty tag as no tag and skips capabilities; Minecraft's compares the raw tags
        // and, with Forge, the capabilities.
        return Objects.equals(a.m_41782_() ? a.tag : null, b.m_41782_() ? b.tag : null);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
