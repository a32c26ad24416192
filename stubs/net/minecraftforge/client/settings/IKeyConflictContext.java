// Stand-in for Forge's net.minecraftforge.client.settings.IKeyConflictContext.
package net.minecraftforge.client.settings;

/** Where a key mapping is active, and which other contexts it shares keys with. */
public interface IKeyConflictContext {
    /** True when mappings of this context react to their key now. */
    boolean isActive();

    /** True when a mapping of this context and one of the other may not share a key. */
    boolean conflicts(IKeyConflictContext other);
}
