// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Where renderers send what they draw. Nothing is drawn here; a {@link Recording} keeps a list of it. */
public interface MultiBufferSource {

    /** A buffer source that records each item drawn into it, with the pose it was drawn under. */
    final class Recording implements MultiBufferSource {
        private final List<Draw> draws = new ArrayList<>();

        public Recording() {
        }

        /** Records one item drawn (ItemRenderer calls this). */
        public void addItem(ResourceLocation itemId, ItemStack stack, ItemDisplayContext context, Matrix4f pose,
                int light, int overlay) {
            // Minecraft's buffer sources take vertices through getBuffer(RenderType); this one
            // only records whole items.
            draws.add(new Draw(itemId, stack, context, new Matrix4f(pose), light, overlay));
        }

        /** What was drawn, in order. */
        public List<Draw> draws() {
            return Collections.unmodifiableList(draws);
        }
    }

    /** One item drawn: its id, a copy of the stack, the display context, the pose matrix, light and overlay. */
    record Draw(ResourceLocation itemId, ItemStack stack, ItemDisplayContext context, Matrix4f pose, int light,
            int overlay) {
        /** The pose's translation: where the item sits relative to the pose's origin. */
        public Vector3f translation() {
            return pose.getTranslation(new Vector3f());
        }

        @Override
        public String toString() {
            return "Draw[" + itemId + " " + context + " at " + translation() + "]";
        }
    }
}
