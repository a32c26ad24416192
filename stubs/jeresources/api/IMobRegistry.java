// Stand-in for Just Enough Resources' jeresources.api.IMobRegistry.
package jeresources.api;

import jeresources.api.conditionals.LightLevel;
import jeresources.api.drop.LootDrop;
import net.minecraft.world.entity.LivingEntity;

/** The mobs JER shows, with their drops. */
public interface IMobRegistry {
    void register(LivingEntity entity, LightLevel lightLevel, LootDrop... lootDrops);
}
