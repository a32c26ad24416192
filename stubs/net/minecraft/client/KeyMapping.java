// Stand-in for Minecraft's net.minecraft.client.KeyMapping (with Forge's conflict context).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.IKeyConflictContext;

/** A named key binding. Each press is counted as a click; consumeClick takes them one at a time. */
public class KeyMapping {
    private final String name;
    private final IKeyConflictContext keyConflictContext;
    private final InputConstants.Key key;
    private int clickCount;

    /** Forge's constructor: name (translation key), context, key type, key code, category. */
    public KeyMapping(String name, IKeyConflictContext keyConflictContext, InputConstants.Type type, int keyCode,
            String category) {
        // Category is ignored here; Minecraft's KeyMapping keeps it and enters itself in its
        // static map of all mappings.
        this.name = name;
        this.keyConflictContext = keyConflictContext;
        this.key = type.getOrCreate(keyCode);
    }

    /** consumeClick: true once for each press not taken yet. */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** matches: the pressed key (GLFW key code, scan code) is this mapping's key. */
    public boolean m_90832_(int keyCode, int scanCode) {
        return switch (key.getType()) {
            case KEYSYM -> keyCode != -1 && key.getValue() == keyCode;
            case SCANCODE -> key.getValue() == scanCode;
            case MOUSE -> false;
        };
    }

    /** Counts one press (the client calls this when the key goes down). */
    public void click() {
        clickCount++;
    }

    /** The key is let go: presses not taken yet are dropped (the game does this when a screen opens). */
    public void release() {
        clickCount = 0;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public IKeyConflictContext getKeyConflictContext() {
        return keyConflictContext;
    }

    @Override
    public String toString() {
        return "KeyMapping[" + name + " = " + key + "]";
    }
}
