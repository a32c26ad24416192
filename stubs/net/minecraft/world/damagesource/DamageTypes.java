// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageTypes.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;

/**
 * The vanilla damage types: keys, their DamageType values (registered in the damage_type registry
 * of BuiltInRegistries, where other damage types can be registered too) and the vanilla damage
 * type tags they belong to.
 */
public final class DamageTypes {
    /** IN_FIRE */
    public static final ResourceKey<DamageType> f_268631_ = register("in_fire", "inFire", 0.1F);
    /** LIGHTNING_BOLT */
    public static final ResourceKey<DamageType> f_268450_ = register("lightning_bolt", "lightningBolt", 0.1F);
    /** ON_FIRE */
    public static final ResourceKey<DamageType> f_268468_ = register("on_fire", "onFire", 0.0F);
    /** LAVA */
    public static final ResourceKey<DamageType> f_268546_ = register("lava", "lava", 0.1F);
    /** DROWN */
    public static final ResourceKey<DamageType> f_268722_ = register("drown", "drown", 0.0F);
    public static final ResourceKey<DamageType> STARVE = register("starve", "starve", 0.0F);
    /** CACTUS */
    public static final ResourceKey<DamageType> f_268585_ = register("cactus", "cactus", 0.1F);
    public static final ResourceKey<DamageType> FALL = register("fall", "fall", 0.0F);
    public static final ResourceKey<DamageType> GENERIC = register("generic", "generic", 0.0F);
    /** MAGIC */
    public static final ResourceKey<DamageType> f_268515_ = register("magic", "magic", 0.0F);
    public static final ResourceKey<DamageType> WITHER = register("wither", "wither", 0.0F);
    /** SWEET_BERRY_BUSH */
    public static final ResourceKey<DamageType> f_268469_ = register("sweet_berry_bush", "sweetBerryBush", 0.1F);
    public static final ResourceKey<DamageType> FREEZE = register("freeze", "freeze", 0.0F);
    public static final ResourceKey<DamageType> MOB_ATTACK = register("mob_attack", "mob", 0.1F);
    public static final ResourceKey<DamageType> PLAYER_ATTACK = register("player_attack", "player", 0.1F);
    public static final ResourceKey<DamageType> ARROW = register("arrow", "arrow", 0.1F);
    /** INDIRECT_MAGIC */
    public static final ResourceKey<DamageType> f_268530_ = register("indirect_magic", "indirectMagic", 0.0F);
    public static final ResourceKey<DamageType> THORNS = register("thorns", "thorns", 0.1F);
    public static final ResourceKey<DamageType> EXPLOSION = register("explosion", "explosion", 0.1F);
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = register("player_explosion", "explosion.player", 0.1F);

    /** Which damage types are in each vanilla damage type tag. */
    private static final Map<TagKey<DamageType>, Set<ResourceKey<DamageType>>> TAGS = new HashMap<>();

    static {
        TAGS.put(DamageTypeTags.f_268524_, Set.of(ARROW));
        TAGS.put(DamageTypeTags.f_268490_, Set.of(f_268468_, f_268722_, GENERIC, WITHER, STARVE, FALL, FREEZE, f_268515_,
                f_268530_));
        TAGS.put(DamageTypeTags.f_268745_, Set.of(f_268631_, f_268468_, f_268546_));
        TAGS.put(DamageTypeTags.f_268415_, Set.of(EXPLOSION, PLAYER_EXPLOSION));
        TAGS.put(DamageTypeTags.IS_FALL, Set.of(FALL));
        TAGS.put(DamageTypeTags.IS_DROWNING, Set.of(f_268722_));
        TAGS.put(DamageTypeTags.IS_FREEZING, Set.of(FREEZE));
        TAGS.put(DamageTypeTags.IS_LIGHTNING, Set.of(f_268450_));
        TAGS.put(DamageTypeTags.BYPASSES_EFFECTS, Set.of(STARVE));
        // No bypasses_shield or bypasses_invulnerability entry is made, so every type tests false
        // for them; in Minecraft, bypasses_shield takes in the bypasses_armor types.
        TAGS.put(DamageTypeTags.WITCH_RESISTANT_TO, Set.of(f_268515_, f_268530_, THORNS));
    }

    private DamageTypes() {
    }

    /**
     * Each type is put into the registry as the class loads; in Minecraft, DamageTypes only names
     * the keys, and a bootstrap registers the values into a data-driven registry.
     */
    private static ResourceKey<DamageType> register(String id, String msgId, float exhaustion) {
        ResourceLocation location = new ResourceLocation("minecraft", id);
        registry().register(location, new DamageType(msgId, exhaustion));
        return ResourceKey.create(Registries.DAMAGE_TYPE, location);
    }

    private static Registry<DamageType> registry() {
        return BuiltInRegistries.registry(Registries.DAMAGE_TYPE);
    }

    /** The damage type registered under the key; throws when there is none. */
    static DamageType lookup(ResourceKey<DamageType> key) {
        DamageType type = registry().get(key);
        if (type == null) {
            throw new IllegalArgumentException("Unknown damage type " + key.m_135782_()
                    + " (register it in BuiltInRegistries.registry(Registries.DAMAGE_TYPE))");
        }
        return type;
    }

    static boolean isInTag(ResourceKey<DamageType> key, TagKey<DamageType> tag) {
        // Membership is only this fixed table, so a type registered elsewhere is in no tag,
        // whereas Minecraft reads tag contents from data packs.
        Set<ResourceKey<DamageType>> members = TAGS.get(tag);
        return members != null && members.contains(key);
    }
}
