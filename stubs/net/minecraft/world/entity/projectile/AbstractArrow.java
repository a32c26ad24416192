// Stand-in for Minecraft's net.minecraft.world.entity.projectile.AbstractArrow: base damage times speed on a hit.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class AbstractArrow extends Projectile {
    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }

    public Pickup f_36705_ = Pickup.DISALLOWED;
    private double baseDamage = 2.0;
    private boolean critArrow;
    private byte pierceLevel;
    private boolean shotFromCrossbow;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level, LivingEntity shooter) {
        this(type, level);
        setOwner(shooter);
        m_6034_(shooter.m_20185_(), shooter.getEyeY() - 0.1, shooter.m_20189_());
        if (shooter instanceof net.minecraft.world.entity.player.Player) f_36705_ = Pickup.ALLOWED;
    }

    public boolean m_36795_() {
        return shotFromCrossbow;
    }

    public void setShotFromCrossbow(boolean crossbow) {
        shotFromCrossbow = crossbow;
    }

    public void m_36767_(byte pierce) {
        pierceLevel = pierce;
    }

    public void m_36762_(boolean crit) {
        critArrow = crit;
    }

    public void m_36781_(double damage) {
        baseDamage = damage;
    }

    public double m_36789_() {
        return baseDamage;
    }

    /** Launches along the current motion at the given speed (blocks per tick). */
    public void shootSpeed(float speed) {
        net.minecraft.world.phys.Vec3 motion = m_20184_();
        if (motion.m_82553_() > 0) m_20256_(motion.m_82541_().m_82490_(speed));
    }

    /** The arrow reaches the entity: damage ceil(its current speed x base damage), plus up to half again when critical. */
    public boolean hit(Entity target) {
        int damage = (int) Math.ceil(m_20184_().m_82553_() * baseDamage);
        if (critArrow) damage += random.m_188503_(damage / 2 + 2);
        Entity owner = m_19749_();
        DamageSource source = m_269291_().arrow(this, owner == null ? this : owner);
        if (isOnFire()) target.m_20254_(5);
        boolean hurt = target.m_6469_(source, damage);
        // The arrow is removed even when the hurt failed, where Minecraft bounces it back slowed;
        // a piercing arrow is never removed here, while Minecraft removes it after more hits than
        // its pierce level.
        if (pierceLevel <= 0) m_146870_();
        return hurt;
    }
}
