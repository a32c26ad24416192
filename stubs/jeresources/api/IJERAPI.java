// Stand-in for Just Enough Resources' jeresources.api.IJERAPI.
package jeresources.api;

import net.minecraft.world.level.Level;

public interface IJERAPI {
    /** A level to build the preview mobs in (the client's level, else the server's overworld). */
    Level getLevel();

    IMobRegistry getMobRegistry();

    IDungeonRegistry getDungeonRegistry();
}
