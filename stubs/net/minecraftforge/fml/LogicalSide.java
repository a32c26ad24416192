// Stand-in for Forge's net.minecraftforge.fml.LogicalSide.
package net.minecraftforge.fml;

public enum LogicalSide {
    /**
     * Forge also has CLIENT.
     */
    SERVER
}
