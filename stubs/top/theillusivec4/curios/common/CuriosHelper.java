// Curios stand-in: the helper CuriosApi.getCuriosHelper() hands out.
package top.theillusivec4.curios.common;

import java.util.Optional;
import java.util.function.Predicate;

import org.apache.commons.lang3.tuple.ImmutableTriple;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.util.ICuriosHelper;

public class CuriosHelper implements ICuriosHelper {
    @Override
    public Optional<ImmutableTriple<String, Integer, ItemStack>> findEquippedCurio(Predicate<ItemStack> filter,
            LivingEntity livingEntity) {
        Optional<SlotResult> found = CuriosApi.getCuriosInventory(livingEntity).resolve().flatMap(inv -> inv.findFirstCurio(filter));
        return found.map(r -> new ImmutableTriple<>(r.slotContext().identifier(), r.slotContext().index(), r.stack()));
    }
}
