// Stand-in for the PlayerEx mod's main class: registers its capability listeners.
package com.github.clevernucleus.playerex;

import com.github.clevernucleus.playerex.impl.PlayerExEvents;

import net.minecraftforge.common.MinecraftForge;

/** PlayerEx as the host loads it: each player carries its PlayerEx attributes (see ExAPI). */
public final class PlayerEx {
    private static boolean loaded;

    private PlayerEx() {
    }

    /** Called by the host at mod loading. */
    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        MinecraftForge.EVENT_BUS.register(PlayerExEvents.class);
    }
}
