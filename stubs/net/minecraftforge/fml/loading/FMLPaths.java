// Stand-in for Forge's net.minecraftforge.fml.loading.FMLPaths.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

/** The game's folders in the game directory (default "run" under the working directory). */
public enum FMLPaths {
    CONFIGDIR("config");

    /**
     * Forge takes the game directory from the launcher.
     */
    private static Path gameDir = Path.of("run").toAbsolutePath().normalize();

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return gameDir.resolve(relative);
    }

    /** Host: sets the game directory; config is then <gameDir>/config. */
    public static void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath().normalize();
    }
}
