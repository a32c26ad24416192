// Stand-in for Forge's net.minecraftforge.fml.DistExecutor.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

/**
 * Runs side-only code when the game runs as that side. The stand-in is a client with an integrated
 * server, so the current side is CLIENT.
 */
public final class DistExecutor {

    /**
     * Fixed at CLIENT; Forge uses the side actually launched.
     */
    private static Dist dist = Dist.CLIENT;

    private DistExecutor() {
    }

    /** The side the game runs as. */
    public static Dist getDist() {
        return dist;
    }

    /** Runs the supplied runnable when the game runs as the given side; the supplier is not touched otherwise. */
    public static void unsafeRunWhenOn(Dist side, Supplier<Runnable> toRun) {
        if (dist == side) {
            toRun.get().run();
        }
    }
}
