// Stand-in for Minecraft's net.minecraft.world.entity.LightningBolt: strikes once when added, then leaves.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private boolean visualOnly;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    public void m_20874_(boolean visualOnly) {
        this.visualOnly = visualOnly;
    }

    /** The strike: unless visual only, burns and hurts the living entities around it; the bolt then goes. */
    @Override
    public void tick() {
        super.tick();
        if (!visualOnly && !m_9236_().f_46443_) {
            for (Entity e : m_9236_().m_45976_(Entity.class, m_20191_().m_82400_(3.0))) {
                if (e == this || !(e instanceof LivingEntity)) continue;
                e.m_20254_(8);
                e.m_6469_(m_269291_().source(net.minecraft.world.damagesource.DamageTypes.f_268450_, this, null), 5.0F);
            }
        }
        // The bolt is gone after one tick here, while Minecraft's lasts several ticks.
        m_146870_();
    }
}
