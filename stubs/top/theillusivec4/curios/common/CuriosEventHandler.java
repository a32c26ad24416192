// Curios stand-in: what Curios does on the game bus (attach the inventory, tick worn curios, right-click equip, death).
package top.theillusivec4.curios.common;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.CuriosCapability;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.common.capability.CurioInventory;

public final class CuriosEventHandler {
    private CuriosEventHandler() {
    }

    /** Every living entity gets a curios inventory, saved with its ForgeCaps under curios:inventory. */
    @SubscribeEvent
    public static void onAttach(AttachCapabilitiesEvent<?> event) {
        if (event.getObject() instanceof LivingEntity living) {
            event.addCapability(CuriosCapability.ID_INVENTORY, new CurioInventory());
        }
    }

    /** Each tick of a wearer: curioTick of every worn ICurioItem. */
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        ICuriosItemHandler inv = CuriosApi.getCuriosInventory(entity).orElse(null);
        if (inv == null) return;
        for (SlotResult worn : inv.findCurios(stack -> stack.m_41720_() instanceof ICurioItem)) {
            ICurioItem curio = (ICurioItem) worn.stack().m_41720_();
            curio.curioTick(worn.slotContext().identifier(), worn.slotContext().index(), entity, worn.stack());
        }
    }

    /** A right click with a curio that allows it puts it into the first free slot whose tag holds it. */
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        ItemStack stack = event.getItemStack();
        if (stack.m_41619_() || !(stack.m_41720_() instanceof ICurioItem curio) || !curio.canRightClickEquip(stack)) return;
        ICuriosItemHandler inv = CuriosApi.getCuriosInventory(player).orElse(null);
        if (inv == null || !inv.equip(stack)) return;
        if (stack.m_41619_()) player.setItemInHand(event.getHand(), ItemStack.f_41583_);
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    /**
     * Worn curios drop with the other death drops, except for a player when keepInventory is on (they
     * stay, and {@link #onClone} carries them to the respawned player).
     */
    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity instanceof Player && entity.m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) return;
        ICuriosItemHandler inv = CuriosApi.getCuriosInventory(entity).orElse(null);
        if (!(inv instanceof CurioInventory curios)) return;
        for (ItemStack stack : curios.clear()) {
            event.getDrops().add(new ItemEntity(entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), stack));
        }
    }

    /** The respawned (or returning) player gets what the old player still wears. */
    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        Player original = event.getOriginal();
        original.reviveCaps();
        ICuriosItemHandler from = CuriosApi.getCuriosInventory(original).orElse(null);
        ICuriosItemHandler to = CuriosApi.getCuriosInventory(event.getEntity()).orElse(null);
        if (from instanceof CurioInventory a && to instanceof CurioInventory b) {
            b.deserializeNBT(a.serializeNBT());
        }
    }
}
