// Stand-in for Forge's net.minecraftforge.api.distmarker.Dist.
package net.minecraftforge.api.distmarker;

/** The physical side the game runs as. */
public enum Dist {
    /**
     * Only CLIENT here; Forge also has DEDICATED_SERVER.
     */
    CLIENT
}
