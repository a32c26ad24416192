// Stand-in for Jade's snownee.jade.api.EntityAccessor.
package snownee.jade.api;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

/** The entity looked at, on the side the provider runs on. */
public interface EntityAccessor {
    Entity getEntity();

    /** The data the server providers wrote; null on the client before the server's reply (and on the server). */
    @Nullable
    CompoundTag getServerData();
}
