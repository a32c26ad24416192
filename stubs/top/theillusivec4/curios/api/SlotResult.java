// Stand-in for Curios' top.theillusivec4.curios.api.SlotResult.
package top.theillusivec4.curios.api;

import net.minecraft.world.item.ItemStack;

/** A worn stack and the slot it is in. */
public record SlotResult(SlotContext slotContext, ItemStack stack) {
}
