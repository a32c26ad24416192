// Stand-in for Minecraft's net.minecraft.network.Connection (a parameter type only: play is in process).
package net.minecraft.network;

public class Connection {
}
