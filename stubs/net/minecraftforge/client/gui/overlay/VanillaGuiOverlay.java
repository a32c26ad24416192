// Stand-in for Forge's net.minecraftforge.client.gui.overlay.VanillaGuiOverlay.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** The vanilla HUD overlays of Forge 1.20.1 that the mod names. */
public enum VanillaGuiOverlay {
    /**
     * Only one of Forge's many vanilla overlays.
     */
    EXPERIENCE_BAR("experience_bar");

    private final ResourceLocation id;
    private final NamedGuiOverlay type;

    VanillaGuiOverlay(String path) {
        this.id = new ResourceLocation("minecraft", path);
        this.type = new NamedGuiOverlay(id);
    }

    public ResourceLocation id() {
        return id;
    }

    /** The overlay as RenderGuiOverlayEvent carries it. */
    public NamedGuiOverlay type() {
        return type;
    }
}
