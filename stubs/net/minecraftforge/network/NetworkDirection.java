// Stand-in for Forge's net.minecraftforge.network.NetworkDirection.
package net.minecraftforge.network;

/** Which way a packet travels. */
public enum NetworkDirection {
    /**
     * Forge also has the two LOGIN directions.
     */
    PLAY_TO_SERVER,
    PLAY_TO_CLIENT
}
