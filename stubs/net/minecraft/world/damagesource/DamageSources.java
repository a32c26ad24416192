// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Makes the damage sources of the game's causes of damage (one per entity or level). */
public class DamageSources {
    private final DamageSource inFire;
    private final DamageSource lightningBolt;
    private final DamageSource onFire;
    private final DamageSource lava;
    private final DamageSource drown;
    private final DamageSource starve;
    private final DamageSource cactus;
    private final DamageSource fall;
    private final DamageSource outOfWorld;
    private final DamageSource generic;
    private final DamageSource magic;
    private final DamageSource wither;
    private final DamageSource sweetBerryBush;
    private final DamageSource freeze;
    private final DamageSource genericKill;

    public DamageSources() {
        inFire = source(DamageTypes.f_268631_);
        lightningBolt = source(DamageTypes.f_268450_);
        onFire = source(DamageTypes.f_268468_);
        lava = source(DamageTypes.f_268546_);
        drown = source(DamageTypes.f_268722_);
        starve = source(DamageTypes.STARVE);
        cactus = source(DamageTypes.f_268585_);
        fall = source(DamageTypes.FALL);
        outOfWorld = source(DamageTypes.FELL_OUT_OF_WORLD);
        generic = source(DamageTypes.GENERIC);
        magic = source(DamageTypes.f_268515_);
        wither = source(DamageTypes.WITHER);
        sweetBerryBush = source(DamageTypes.f_268469_);
        freeze = source(DamageTypes.FREEZE);
        genericKill = source(DamageTypes.GENERIC_KILL);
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

    public DamageSource inFire() {
        return inFire;
    }

    public DamageSource lightningBolt() {
        return lightningBolt;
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

    public DamageSource cactus() {
        return cactus;
    }

    public DamageSource fall() {
        return fall;
    }

    public DamageSource outOfWorld() {
        return outOfWorld;
    }

    public DamageSource wither() {
        return wither;
    }

    public DamageSource sweetBerryBush() {
        return sweetBerryBush;
    }

    public DamageSource freeze() {
        return freeze;
    }

    public DamageSource genericKill() {
        return genericKill;
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return source(DamageTypes.MOB_ATTACK, mob);
    }

    public DamageSource arrow(Entity arrow, Entity shooter) {
        return source(DamageTypes.ARROW, arrow, shooter);
    }

    public DamageSource trident(Entity trident, Entity thrower) {
        return source(DamageTypes.TRIDENT, trident, thrower);
    }

    public DamageSource mobProjectile(Entity projectile, LivingEntity shooter) {
        return source(DamageTypes.MOB_PROJECTILE, projectile, shooter);
    }

    /** A fireball's hit: "fireball" when someone shot it, else the unattributed kind. */
    public DamageSource fireball(Entity fireball, Entity shooter) {
        return source(shooter == null ? DamageTypes.UNATTRIBUTED_FIREBALL : DamageTypes.FIREBALL, fireball, shooter);
    }

    public DamageSource thrown(Entity projectile, Entity thrower) {
        return source(DamageTypes.THROWN, projectile, thrower);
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
