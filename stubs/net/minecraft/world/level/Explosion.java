// Stand-in for Minecraft's net.minecraft.world.level.Explosion: blocks in the sphere, entities hurt by distance.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

public class Explosion {
    private final Level level;
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final Level.ExplosionInteraction interaction;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, Level.ExplosionInteraction interaction) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.interaction = interaction;
    }

    /** Forge's ExplosionEvent.Start; false when a listener cancels the explosion. */
    public boolean start() {
        return !MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Start(level, this));
    }

    public DamageSource getDamageSource() {
        LivingEntity causer = source instanceof LivingEntity living ? living : null;
        return level.m_7654_() == null || source == null ? new DamageSource(net.minecraft.world.damagesource.DamageTypes.EXPLOSION)
                : source.m_269291_().explosion(source, causer);
    }

    private boolean breaksBlocks() {
        if (interaction == Level.ExplosionInteraction.NONE) return false;
        if (interaction == Level.ExplosionInteraction.MOB) return level.m_46469_().m_46207_(GameRules.RULE_MOBGRIEFING);
        return true;
    }

    /** Collects the blocks and entities; Forge's Detonate event may change the lists; entities are hurt. */
    public void explode() {
        BlockPos center = new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        if (breaksBlocks()) {
            int r = (int) Math.ceil(radius);
            for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-r, -r, -r), center.m_7918_(r, r, r))) {
                BlockState state = level.m_8055_(pos);
                // A plain sphere with a fixed resistance cutoff; Minecraft instead casts rays
                // whose strength each block's resistance wears down.
                if (!state.m_60795_() && pos.m_203198_(x, y, z) <= radius * radius && state.getExplosionResistance() < 1200.0F) {
                    toBlow.add(pos.m_7949_());
                }
            }
        }
        double reach = radius * 2.0;
        List<Entity> hit = level.m_45976_(Entity.class, new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach));
        hit.removeIf(e -> e.m_20275_(x, y, z) > reach * reach);
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, this, toBlow, hit));
        DamageSource damage = getDamageSource();
        for (Entity entity : hit) {
            // Omits Minecraft's exposure factor, so blocks between an entity and the centre don't
            // shield it; nothing is pushed either.
            double impact = 1.0 - Math.sqrt(entity.m_20275_(x, y, z)) / reach;
            if (impact <= 0) continue;
            entity.m_6469_(damage, (float) ((int) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0)));
        }
    }

    /** Removes the blocks still in the list. */
    public void finalizeExplosion() {
        // Only breaks the blocks with drops; Minecraft also adds particles, sounds and, when
        // asked, fire.
        for (BlockPos pos : toBlow) level.m_46953_(pos, true, source);
    }
}
