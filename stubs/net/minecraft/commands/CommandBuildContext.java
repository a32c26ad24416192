// Stand-in for Minecraft's net.minecraft.commands.CommandBuildContext.
package net.minecraft.commands;

import net.minecraft.core.RegistryAccess;

/** What argument types may look up while the command tree is built: the server's registries. */
public final class CommandBuildContext {
    private final RegistryAccess registryAccess;

    public CommandBuildContext(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }
}
