// Jade stand-in: the EntityAccessor handed to providers.
package snownee.jade.impl;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import snownee.jade.api.EntityAccessor;

public record EntityAccessorImpl(Entity entity, @Nullable CompoundTag serverData)
        implements EntityAccessor {
    @Override
    public Entity getEntity() {
        return entity;
    }

    @Override
    @Nullable
    public CompoundTag getServerData() {
        return serverData;
    }
}
