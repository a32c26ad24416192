// Stand-in for Forge's net.minecraftforge.client.settings.IKeyConflictContext.
package net.minecraftforge.client.settings;

/** Where a key mapping is active. */
public interface IKeyConflictContext {
    /** True when mappings of this context react to their key now. */
    boolean isActive();
}
