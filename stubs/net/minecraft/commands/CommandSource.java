// Stand-in for Minecraft's net.minecraft.commands.CommandSource.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/** Whoever a command's feedback goes to (a player, the server console). */
public interface CommandSource {
    void sendSystemMessage(Component message);

    boolean shouldInformAdmins();
}
