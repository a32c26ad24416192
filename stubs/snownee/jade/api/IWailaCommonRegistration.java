// Stand-in for Jade's snownee.jade.api.IWailaCommonRegistration.
package snownee.jade.api;

import net.minecraft.world.entity.Entity;

public interface IWailaCommonRegistration {
    /** The provider writes server data for entities of the class (and its subclasses). */
    void registerEntityDataProvider(IServerDataProvider<EntityAccessor> dataProvider, Class<? extends Entity> entityClass);
}
