package com.prirenia.levelsyncedthreat;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractSkullBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Trophy heads: a head item marked as a trophy keeps its name on the block.
 *
 * <p>Placing a trophy head copies the serialized name into the block
 * entity's persistent data. Breaking such a head drops a trophy item with
 * the same name instead of the normal drop — except in creative, where
 * the normal break stands and the name is lost.
 */
public final class TrophyHandler {

    static final String TROPHY_KEY = "levelsyncedthreat_trophy";

    /** Names a head item and marks it as a trophy. */
    static ItemStack markTrophy(ItemStack head, Component name) {
        head.m_41714_(name);
        // The name is stored as serialized JSON so placing and breaking can rebuild the exact
        // Component.
        head.m_41784_().m_128359_(TROPHY_KEY, Component.Serializer.m_130703_(name));
        return head;
    }

    private static boolean isTrophy(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41782_() && stack.m_41783_().m_128441_(TROPHY_KEY);
    }

    @SubscribeEvent
    public void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof Player) || event.getLevel().m_5776_()) return;
        if (!(event.getPlacedBlock().m_60734_() instanceof AbstractSkullBlock)) return;
        Player player = (Player) event.getEntity();
        ItemStack stack = player.m_21120_(InteractionHand.MAIN_HAND);
        // The main hand is checked first; the off hand counts only when the main-hand stack is not
        // a trophy.
        if (!isTrophy(stack)) stack = player.m_21120_(InteractionHand.OFF_HAND);
        if (!isTrophy(stack)) return;
        BlockEntity be = event.getLevel().m_7702_(event.getPos());
        // Without a block entity there is nowhere to store the name, so the placed head becomes an
        // ordinary one.
        if (be == null) return;
        // Copies the stored JSON unchanged, not the stack's display name.
        be.getPersistentData().m_128359_(TROPHY_KEY, stack.m_41783_().m_128461_(TROPHY_KEY));
        be.m_6596_();
    }

    @SubscribeEvent
    public void onBreak(BlockEvent.BreakEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getState().m_60734_() instanceof AbstractSkullBlock)) return;
        BlockPos pos = event.getPos();
        BlockEntity be = event.getLevel().m_7702_(pos);
        if (be == null) return;
        CompoundTag data = be.getPersistentData();
        if (!data.m_128441_(TROPHY_KEY)) return;
        Component name = Component.Serializer.m_130701_(data.m_128461_(TROPHY_KEY));
        // Unparsable JSON leaves the normal break and drop in place.
        if (name == null) return;
        // Creative breaks return before cancelling, so the block breaks the normal way and the
        // trophy name is lost.
        if (event.getPlayer() != null && event.getPlayer().m_7500_()) return; // vanilla way
        Level level = (Level) event.getLevel();
        ItemStack drop = markTrophy(new ItemStack(event.getState().m_60734_().m_5456_()), name);
        // Cancelling stops the normal break, so the block is removed by hand without drops and the
        // trophy spawns at the block centre.
        event.setCanceled(true); // replace the normal drop with the named trophy
        level.m_46961_(pos, false);
        level.m_7967_(new ItemEntity(level,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, drop));
    }
}
