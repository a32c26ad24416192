// Stand-in for Curios' top.theillusivec4.curios.api.type.capability.ICuriosItemHandler.
package top.theillusivec4.curios.api.type.capability;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;
import top.theillusivec4.curios.api.SlotResult;

/** A living entity's curio slots: for each slot type (head, back, ring, ...) a few stacks. */
public interface ICuriosItemHandler {
    /** The stacks of one slot type, or null when the entity has no such slot type. */
    IItemHandlerModifiable getStacks(String identifier);

    /** Every slot of every slot type, one after the other. */
    IItemHandlerModifiable getEquippedCurios();

    /** The first worn stack the filter accepts. */
    Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter);

    /** Every worn stack the filter accepts. */
    List<SlotResult> findCurios(Predicate<ItemStack> filter);

    /** Puts the stack into slot {@code index} of the slot type as it is (no tag check); false for an unknown slot. */
    boolean setEquipped(String identifier, int index, ItemStack stack);

    /**
     * Puts one of the stack into the first free slot whose slot type's tag holds the item; returns true and
     * shrinks the stack by one when it found a slot.
     */
    boolean equip(ItemStack stack);
}
