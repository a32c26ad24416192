// Stand-in for Curios' top.theillusivec4.curios.api.type.util.ICuriosHelper.
package top.theillusivec4.curios.api.type.util;

import java.util.Optional;
import java.util.function.Predicate;

import org.apache.commons.lang3.tuple.ImmutableTriple;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public interface ICuriosHelper {
    /** The first worn stack the filter accepts, as (slot type, index, stack). */
    Optional<ImmutableTriple<String, Integer, ItemStack>> findEquippedCurio(Predicate<ItemStack> filter,
            LivingEntity livingEntity);
}
