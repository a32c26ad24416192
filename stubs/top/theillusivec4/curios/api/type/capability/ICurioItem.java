// Stand-in for Curios' top.theillusivec4.curios.api.type.capability.ICurioItem.
package top.theillusivec4.curios.api.type.capability;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Implemented by an Item that does something while worn in a curio slot. */
public interface ICurioItem {
    /** Each tick of the wearer, for the stack worn in slot {@code index} of the slot type {@code identifier}. */
    default void curioTick(String identifier, int index, LivingEntity livingEntity, ItemStack stack) {
    }

    /** True when a right click with the stack in hand puts it into a free slot that accepts it. */
    default boolean canRightClickEquip(ItemStack stack) {
        return false;
    }
}
