/*
 * Draws the altar's item floating above the block, skipped when the altar is empty or the tile has
 * no level. Otherwise it centres on the block, bobs the item, spins it and scales it, then draws
 * it as a ground item.
 */
package com.prirenia.levelsyncedthreat;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Floats the altar's item above the block, slowly spinning and bobbing.
 */
public final class SoulAltarRenderer implements BlockEntityRenderer<SoulAltarTileEntity> {
    public SoulAltarRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(SoulAltarTileEntity be, float partialTick, PoseStack matrix,
                         MultiBufferSource buffer, int light, int overlay) {
        ItemStack stack = be.getItem();
        if (stack.m_41619_() || be.m_58904_() == null) return;
        // Level game time plus the partial tick gives a clock that moves smoothly between ticks.
        double time = be.m_58904_().m_46467_() + partialTick;
        matrix.m_85836_();
        // Lifts the item 1.15 above the block base and bobs it by ±0.05; sin(time/12) repeats
        // every 24π ticks, about 75.
        matrix.m_85837_(0.5, 1.15 + Math.sin(time / 12.0) * 0.05, 0.5);
        // Two degrees per tick, wrapped at 360, so a full turn takes 180 ticks.
        matrix.m_252781_(Axis.f_252436_.m_252977_((float) ((time * 2.0) % 360.0)));
        matrix.m_85841_(0.55f, 0.55f, 0.55f);
        // Passes a fixed light value rather than the light argument.
        Minecraft.m_91087_().m_91291_().m_269128_(stack, ItemDisplayContext.GROUND,
                0xF000F0, overlay, matrix, buffer, be.m_58904_(), 0);
        matrix.m_85849_();
    }
}
