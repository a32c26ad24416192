// Stand-in for Minecraft's net.minecraft.world.entity.monster.Creeper: explodes when told to.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    /** The end of the fuse: a power-3 explosion at the creeper, which is gone afterwards. */
    public void explodeCreeper() {
        if (m_9236_().f_46443_) return;
        // Fixed at 3; Minecraft doubles it when charged.
        m_9236_().m_254849_(this, m_20185_(), m_20186_(), m_20189_(), 3.0F, Level.ExplosionInteraction.MOB);
        m_146870_();
    }
}
