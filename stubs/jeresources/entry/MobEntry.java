// Just Enough Resources stand-in: one registered mob with its drops.
package jeresources.entry;

import java.util.List;

import jeresources.api.conditionals.LightLevel;
import jeresources.api.drop.LootDrop;
import net.minecraft.world.entity.LivingEntity;

public record MobEntry(LivingEntity entity, LightLevel lightLevel, List<LootDrop> drops) {
}
