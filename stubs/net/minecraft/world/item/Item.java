// Stand-in for Minecraft's net.minecraft.world.item.Item (with Forge's item hooks).
package net.minecraft.world.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final int maxDamage;
    @Nullable
    private final FoodProperties foodProperties;
    @Nullable
    private final Item craftingRemainingItem;
    @Nullable
    private String descriptionId;

    public Item(Item.Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.foodProperties = properties.foodProperties;
        this.craftingRemainingItem = properties.craftingRemainingItem;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    /** Right-click with the item; the default does nothing and passes (eating is the host's use action). */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    /**
     * The end of a use (eating, drinking): food feeds a player (unless creative, one is used up);
     * returns what is left in the hand.
     */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        if (foodProperties == null) return stack;
        if (entity instanceof Player player) {
            // Only hunger and saturation are applied here; Minecraft's eating also plays a sound,
            // gives food effects and counts the stat.
            player.m_36324_().m_38707_(foodProperties.m_38744_(), foodProperties.getSaturationModifier());
            if (player.m_150110_().f_35937_) return stack;
        }
        stack.m_41774_(1);
        return stack;
    }

    /** Adds tooltip lines; the default adds none. */
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /** The stack's name when it has no custom name. */
    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(getDescriptionId(stack));
    }

    @Nullable
    public FoodProperties m_41473_() {
        return foodProperties;
    }

    /** "item.<namespace>.<path>" from the item's registry id. */
    public String getDescriptionId() {
        return itemDescriptionId();
    }

    /** The "item." description id from the registry id, whatever a subclass names itself. */
    protected final String itemDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
            if (id == null) return "item.unregistered";
            descriptionId = "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }

    public String getDescriptionId(ItemStack stack) {
        return getDescriptionId();
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    /** True for items with durability. */
    public boolean canBeDepleted() {
        return maxDamage > 0;
    }

    /** Enchanting-table value of the item's material; 0 for items that take no enchantment. */
    public int getEnchantmentValue() {
        return 0;
    }

    /** Ticks the item takes to use (eat/drink); 0 for items with no use action. */
    public int getUseDuration(ItemStack stack) {
        if (foodProperties == null) return 0;
        return foodProperties.isFastFood() ? 16 : 32;
    }

    public boolean hasCraftingRemainingItem() {
        return craftingRemainingItem != null;
    }

    /** Forge: a capability provider for a new stack of this item, or null for none. */
    @Nullable
    public ICapabilityProvider initCapabilities(ItemStack stack, @Nullable CompoundTag nbt) {
        return null;
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? getClass().getSimpleName() : id.m_135815_();
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        @Nullable
        FoodProperties foodProperties;
        @Nullable
        Item craftingRemainingItem;

        public Properties() {
        }

        public Properties m_41487_(int maxStackSize) {
            if (maxDamage > 0) throw new RuntimeException("Unable to have damage AND stack.");
            this.maxStackSize = maxStackSize;
            return this;
        }

        /**
         * Rarity is ignored here; Minecraft stores it and colours the item's name with it.
         */
        public Properties m_41497_(Rarity rarity) {
            return this;
        }

        /**
         * Fire resistance is ignored here; in Minecraft such items survive fire and lava.
         */
        public Properties m_41486_() {
            return this;
        }

        public Properties durability(int maxDamage) {
            this.maxDamage = maxDamage;
            this.maxStackSize = 1;
            return this;
        }

        public Properties food(FoodProperties food) {
            this.foodProperties = food;
            return this;
        }

        public Properties craftRemainder(Item item) {
            this.craftingRemainingItem = item;
            return this;
        }
    }
}
