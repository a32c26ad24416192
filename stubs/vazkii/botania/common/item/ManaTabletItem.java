// Botania stand-in: the Mana Tablet (botania:mana_tablet), an item storing up to 500000 mana in its stack's tag.
package vazkii.botania.common.item;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import vazkii.botania.api.BotaniaForgeCapabilities;
import vazkii.botania.api.mana.ManaItem;

/**
 * Keeps a stack's mana, clamped to 0 through 500000, in its tag under "mana" and exposes it as the
 * mana item capability, built lazily per stack.
 */
public class ManaTabletItem extends Item {
    public static final int MAX_MANA = 500000;
    public static final String TAG_MANA = "mana";

    public ManaTabletItem(Item.Properties properties) {
        super(properties);
    }

    public static int getMana(ItemStack stack) {
        return stack.m_41782_() ? stack.m_41783_().m_128451_(TAG_MANA) : 0;
    }

    public static void setMana(ItemStack stack, int mana) {
        int clamped = Math.max(0, Math.min(MAX_MANA, mana));
        if (clamped == 0 && !stack.m_41782_()) return;
        stack.m_41784_().m_128405_(TAG_MANA, clamped);
    }

    @Override
    public ICapabilityProvider initCapabilities(ItemStack stack, @Nullable CompoundTag nbt) {
        LazyOptional<ManaItem> mana = LazyOptional.of(() -> new TabletMana(stack));
        return new ICapabilityProvider() {
            @Override
            public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
                return cap == BotaniaForgeCapabilities.MANA_ITEM ? mana.cast() : LazyOptional.empty();
            }
        };
    }

    /** The stack's mana, kept in its tag. */
    private record TabletMana(ItemStack stack) implements ManaItem {
        @Override
        public int getMana() {
            return ManaTabletItem.getMana(stack);
        }

        @Override
        public int getMaxMana() {
            return MAX_MANA;
        }

        @Override
        public void addMana(int mana) {
            setMana(stack, getMana() + mana);
        }
    }
}
