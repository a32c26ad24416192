// Stand-in for Minecraft's net.minecraft.server.packs.resources.PreparableReloadListener.
package net.minecraft.server.packs.resources;

/** Something that (re)loads its part of the server's data (loot tables, legends, ...). */
public interface PreparableReloadListener {
    /** Host-side: reads this listener's data from the manager and takes it in, at once. */
    void reload(ResourceManager manager);
}
