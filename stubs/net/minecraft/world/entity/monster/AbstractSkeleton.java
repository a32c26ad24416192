// Stand-in for Minecraft's net.minecraft.world.entity.monster.AbstractSkeleton: undead archer holding a bow.
package net.minecraft.world.entity.monster;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public abstract class AbstractSkeleton extends Monster {
    protected AbstractSkeleton(EntityType<? extends AbstractSkeleton> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean isUndead() {
        return true;
    }

    @Override
    protected void populateDefaultEquipmentSlots(DifficultyInstance difficulty) {
        m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42411_));
    }

    /** Shoots one arrow at the target: an arrow entity owned by this skeleton, which hits at once. */
    public Arrow performRangedAttack(LivingEntity target) {
        Arrow arrow = new Arrow(m_9236_(), this);
        arrow.m_36781_(2.0);
        arrow.m_20334_(target.m_20185_() - m_20185_(), target.m_20186_() - m_20186_(), target.m_20189_() - m_20189_());
        arrow.shootSpeed(1.6F);
        m_9236_().m_7967_(arrow);
        // Hits at once here; in Minecraft the arrow flies and can miss.
        arrow.hit(target);
        return arrow;
    }
}
