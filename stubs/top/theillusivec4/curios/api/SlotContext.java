// Stand-in for Curios' top.theillusivec4.curios.api.SlotContext.
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;

/** Where a curio is worn: the slot type, its wearer and the index within that slot type. */
public record SlotContext(String identifier, LivingEntity entity, int index) {
}
