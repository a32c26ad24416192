// Stand-in for Minecraft's net.minecraft.client.renderer.entity.ItemRenderer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/** Draws item stacks: a recording buffer source gets the item and the pose; any other drops it. */
public class ItemRenderer {
    public ItemRenderer() {
    }

    /** renderStatic */
    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack poseStack,
            MultiBufferSource buffer, Level level, int seed) {
        if (stack == null || stack.m_41619_()) {
            return;
        }
        // Unlike the game, level and seed are ignored, so nothing picks a model by them.
        if (buffer instanceof MultiBufferSource.Recording recording) {
            recording.addItem(ForgeRegistries.ITEMS.getKey(stack.m_41720_()), stack.m_41777_(), context,
                    poseStack.last().pose(), light, overlay);
        }
    }
}
