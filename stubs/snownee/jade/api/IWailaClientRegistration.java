// Stand-in for Jade's snownee.jade.api.IWailaClientRegistration.
package snownee.jade.api;

import net.minecraft.world.entity.Entity;

public interface IWailaClientRegistration {
    /** The provider adds tooltip lines for entities of the class (and its subclasses). */
    void registerEntityComponent(IEntityComponentProvider provider, Class<? extends Entity> entityClass);
}
