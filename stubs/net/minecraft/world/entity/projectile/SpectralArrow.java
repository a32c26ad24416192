// Stand-in for Minecraft's net.minecraft.world.entity.projectile.SpectralArrow.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Hits here give no Glowing, unlike Minecraft's.
 */
public class SpectralArrow extends AbstractArrow {
    public SpectralArrow(EntityType<? extends SpectralArrow> type, Level level) {
        super(type, level);
    }

    public SpectralArrow(Level level, LivingEntity shooter) {
        super(EntityType.SPECTRAL_ARROW, level, shooter);
    }
}
