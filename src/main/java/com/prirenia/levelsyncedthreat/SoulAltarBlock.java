/*
 * Defines the Soul Altar block: a slightly inset shape, one SoulAltarTileEntity per placed block,
 * a server-only ticker that forwards to that tile's tick, and a right-click handler.
 * Right-clicking an empty altar with an accepted item moves a single copy onto the tile. Clicking
 * with an empty hand or while sneaking hands the stored item back, and any other click only
 * reports progress. When the block is replaced by a different block, the stored item is dropped
 * before the tile goes, so a charging item is not lost with the block.
 */
package com.prirenia.levelsyncedthreat;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The Soul Altar - place a Soul Cluster or Elite Essence on it, then kill
 * near it to charge the item into its next tier.
 */
public final class SoulAltarBlock extends Block implements EntityBlock {
    /**
     * Box from 1 to 15 on X and Z and 0 to 14 on Y, in sixteenths of a block: one pixel in from
     * each side and two short of full height.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(1, 0, 1, 15, 14, 15);

    public SoulAltarBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SoulAltarTileEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level world, BlockState state, BlockEntityType<T> type) {
        // Client worlds and other block entity types get no ticker, so tick() only runs server
        // side and the cast below only ever sees this block's own tile type.
        if (world.f_46443_ || type != ModBlocks.SOUL_ALTAR_TILE.get()) return null;
        return (level, pos, blockState, entity) -> ((SoulAltarTileEntity) entity).tick();
    }

    @SuppressWarnings("deprecation")
    @Override
    public InteractionResult m_6227_(BlockState state, Level world, BlockPos pos,
                                     Player player, InteractionHand hand, BlockHitResult hit) {
        // The client answers at once; the server does all state changes and messages.
        if (world.f_46443_) return InteractionResult.SUCCESS;
        BlockEntity be = world.m_7702_(pos);
        // PASS when the tile is missing or not an altar, or the player is not a server player.
        if (!(be instanceof SoulAltarTileEntity altar) || !(player instanceof ServerPlayer)) {
            return InteractionResult.PASS;
        }

        ItemStack held = player.m_21120_(hand);
        if (altar.getItem().m_41619_()) {
            // Empty altar - accept a single charging item.
            if (!SoulAltarTileEntity.accepts(held)) {
                player.m_5661_(Component.m_237115_("levelsyncedthreat.altar.empty")
                        .m_130940_(ChatFormatting.GRAY), true);
                return InteractionResult.CONSUME;
            }
            // Copies the held stack and cuts the copy to one, so the altar holds a single item
            // however many the player carries; for example, a held stack of 5 leaves 4 in hand
            // when the shrink below runs.
            ItemStack one = held.m_41777_();
            one.m_41764_(1);
            altar.setItem(one);
            // setItem above has already reset charges to zero; the held stack only shrinks when
            // this abilities flag is unset.
            if (!player.m_150110_().f_35937_) held.m_41774_(1);
            world.m_5594_(null, pos, SoundEvents.f_11897_, SoundSource.BLOCKS, 0.8f, 1.4f);
            player.m_5661_(Component.m_237110_("levelsyncedthreat.altar.placed",
                    one.m_41786_(), altar.getCharges(), altar.getRequired())
                    .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        } else if (held.m_41619_() || player.m_6144_()) {
            // Sneak (or empty hand) - take the item back.
            ItemStack out = altar.takeItem();
            // If the inventory cannot take the item back, it is dropped at the player instead of
            // being lost.
            if (!player.m_150109_().m_36054_(out)) player.m_36176_(out, false);
            world.m_5594_(null, pos, SoundEvents.f_12019_, SoundSource.BLOCKS, 0.6f, 1.0f);
        } else {
            // Holding some other item over a filled altar changes nothing and only shows the
            // item's name, kills so far and kills needed.
            player.m_5661_(Component.m_237110_("levelsyncedthreat.altar.progress",
                    altar.getItem().m_41786_(), altar.getCharges(), altar.getRequired())
                    .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        }
        // Every server path past the tile check ends here, including the rejected-item message, so
        // the click counts as handled.
        return InteractionResult.CONSUME;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean moved) {
        // Only acts when the block itself changes, so a state update on the same block keeps the
        // tile and its item.
        if (!state.m_60734_().equals(newState.m_60734_())) {
            BlockEntity be = world.m_7702_(pos);
            if (be instanceof SoulAltarTileEntity altar && !altar.getItem().m_41619_()) {
                // Drops the charging item at the altar before the super call discards the tile.
                m_49840_(world, pos, altar.getItem());
            }
            super.m_6810_(state, world, pos, newState, moved);
        }
    }
}
