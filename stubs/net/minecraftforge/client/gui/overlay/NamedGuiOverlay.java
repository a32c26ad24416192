// Stand-in for Forge's net.minecraftforge.client.gui.overlay.NamedGuiOverlay.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** One HUD overlay, named by its id (e.g. minecraft:experience_bar). Nothing is drawn by it here. */
public record NamedGuiOverlay(ResourceLocation id) {
}
