// Stand-in for Minecraft's net.minecraft.client.Options.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

/** The client's settings: the HUD toggle (F1) and the registered key mappings. */
public class Options {
    /** hideGui: F1, the HUD is hidden. */
    public boolean f_92062_;
    /** The key mappings the game knows (those given to RegisterKeyMappingsEvent), in order. */
    public final List<KeyMapping> keyMappings = new ArrayList<>();

    /**
     * Unlike Minecraft's, this constructor takes no game or options file and loads nothing.
     */
    public Options() {
    }
}
