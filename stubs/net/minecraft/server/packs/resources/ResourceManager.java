// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManager.
package net.minecraft.server.packs.resources;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import standin.ClasspathResources;

/** Where the server's data files come from (the stand-in reads them from the classpath). */
public interface ResourceManager {
    /** The data on the classpath: every data/&lt;ns&gt;/... file of the mod and the stand-in. */
    ResourceManager CLASSPATH = (folder, extension) -> ClasspathResources.find("data", folder, extension);

    /**
     * Every file data/&lt;ns&gt;/&lt;folder&gt;/**&lt;extension&gt;, as text, keyed {@code ns:path} with
     * the path relative to the folder and without the extension.
     */
    Map<ResourceLocation, String> find(String folder, String extension);
}
