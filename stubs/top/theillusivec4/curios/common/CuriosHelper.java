// Curios stand-in: the helper CuriosApi.getCuriosHelper() hands out.
package top.theillusivec4.curios.common;

import java.util.Optional;
import java.util.function.Predicate;

import org.apache.commons.lang3.tuple.ImmutableTriple;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.util.ICuriosHelper;

public class CuriosHelper implements ICuriosHelper {
    @Override
    public LazyOptional<ICuriosItemHandler> getCuriosHandler(LivingEntity livingEntity) {
        return CuriosApi.getCuriosInventory(livingEntity);
    }

    @Override
    public Optional<ImmutableTriple<String, Integer, ItemStack>> findEquippedCurio(Predicate<ItemStack> filter,
            LivingEntity livingEntity) {
        Optional<SlotResult> found = getCuriosHandler(livingEntity).resolve().flatMap(inv -> inv.findFirstCurio(filter));
        return found.map(r -> new ImmutableTriple<>(r.slotContext().identifier(), r.slotContext().index(), r.stack()));
    }
}
