// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Makes the damage sources of the game's causes of damage (one per entity or level). */
public class DamageSources {
    private final DamageSource onFire;
    private final DamageSource lava;
    private final DamageSource drown;
    private final DamageSource starve;
    private final DamageSource fall;
    private final DamageSource generic;
    private final DamageSource magic;
    private final DamageSource wither;

    /**
     * Unlike Minecraft's DamageSources, this one is built without a registry access, and each
     * source finds its type in the global damage type registry through DamageSource.
     */
    public DamageSources() {
        onFire = source(DamageTypes.f_268468_);
        lava = source(DamageTypes.f_268546_);
        drown = source(DamageTypes.f_268722_);
        starve = source(DamageTypes.STARVE);
        fall = source(DamageTypes.FALL);
        generic = source(DamageTypes.GENERIC);
        magic = source(DamageTypes.f_268515_);
        wither = source(DamageTypes.WITHER);
    }

    public DamageSource source(ResourceKey<DamageType> type) {
        return new DamageSource(type);
    }

    public DamageSource source(ResourceKey<DamageType> type, Entity entity) {
        return new DamageSource(type, entity);
    }

    public DamageSource source(ResourceKey<DamageType> type, Entity directEntity, Entity causingEntity) {
        return new DamageSource(type, directEntity, causingEntity);
    }

    /** magic */
    public DamageSource m_269425_() {
        return magic;
    }

    /** playerAttack */
    public DamageSource m_269075_(Player player) {
        return source(DamageTypes.PLAYER_ATTACK, player);
    }

    /** thorns: damage reflected by the entity wearing thorns (or a thorny mob). */
    public DamageSource m_269374_(Entity entity) {
        return source(DamageTypes.THORNS, entity);
    }

    /** generic */
    public DamageSource m_269264_() {
        return generic;
    }

    public DamageSource onFire() {
        return onFire;
    }

    public DamageSource lava() {
        return lava;
    }

    public DamageSource drown() {
        return drown;
    }

    public DamageSource starve() {
        return starve;
    }

    public DamageSource fall() {
        return fall;
    }

    public DamageSource wither() {
        return wither;
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return source(DamageTypes.MOB_ATTACK, mob);
    }

    public DamageSource arrow(Entity arrow, Entity shooter) {
        return source(DamageTypes.ARROW, arrow, shooter);
    }

    public DamageSource indirectMagic(Entity directEntity, Entity causingEntity) {
        return source(DamageTypes.f_268530_, directEntity, causingEntity);
    }

    /** An explosion: "explosion.player" when both the exploding thing and the one behind it are known. */
    public DamageSource explosion(Entity source, Entity causer) {
        return source(source != null && causer != null ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION,
                source, causer);
    }
}
