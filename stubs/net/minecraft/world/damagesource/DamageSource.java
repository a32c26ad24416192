// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

/**
 * One hit's cause: its damage type, the entity that dealt it directly (a projectile, or the
 * attacker itself) and the entity responsible for it (the shooter, the attacker).
 */
public class DamageSource {
    private final ResourceKey<DamageType> typeKey;
    private final DamageType type;
    private final Entity directEntity;
    private final Entity causingEntity;

    /** The type must be registered in BuiltInRegistries.registry(Registries.DAMAGE_TYPE). */
    public DamageSource(ResourceKey<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.typeKey = type;
        // An unregistered key throws here; the real class is given the damage type itself, with no
        // lookup.
        this.type = DamageTypes.lookup(type);
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    /** The entity both dealt and caused the damage. */
    public DamageSource(ResourceKey<DamageType> type, Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(ResourceKey<DamageType> type) {
        this(type, null, null);
    }

    /** getEntity: the causing entity (the shooter for projectiles), nullable. */
    public Entity m_7639_() {
        return causingEntity;
    }

    /** getDirectEntity: the entity that hit (the projectile itself), nullable. */
    public Entity m_7640_() {
        return directEntity;
    }

    /** is: whether the damage type is in the tag. */
    public boolean m_269533_(TagKey<DamageType> tag) {
        return DamageTypes.isInTag(typeKey, tag);
    }

    /** is: whether this is the damage type. */
    public boolean m_276093_(ResourceKey<DamageType> key) {
        return typeKey == key || typeKey.equals(key);
    }

    /** getMsgId: the type's message id ("generic", "player", "thorns", ...). */
    public String m_19385_() {
        return type.msgId();
    }

    @Override
    public String toString() {
        return "DamageSource (" + type.msgId() + ")";
    }
}
