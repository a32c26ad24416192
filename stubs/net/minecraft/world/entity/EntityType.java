// Stand-in for Minecraft's net.minecraft.world.entity.EntityType: the vanilla types the mod and the host use.
package net.minecraft.world.entity;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Stray;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.SpectralArrow;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Spider, enderman, pig and several other types are built here as plain Monster or anonymous
 * Animal objects, unlike Minecraft, where each has its own entity class.
 */
public class EntityType<T extends Entity> {
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static final EntityType<Husk> f_20458_ = monster("husk", Husk::new, 0.6F, 1.95F, () -> zombie());
    public static final EntityType<IronGolem> f_20460_ = register("iron_golem", IronGolem::new, 1.4F, 2.7F, MobCategory.MISC,
            () -> mob(100, 0.25, 15).add(Attributes.f_22278_, 1.0).build());
    public static final EntityType<LightningBolt> f_20465_ = register("lightning_bolt", LightningBolt::new, 0.0F, 0.0F, MobCategory.MISC, null);
    public static final EntityType<Stray> f_20481_ = monster("stray", Stray::new, 0.6F, 1.99F, () -> mob(20, 0.25, 2).build());
    public static final EntityType<WitherSkeleton> f_20497_ = monster("wither_skeleton", WitherSkeleton::new, 0.7F, 2.4F, () -> mob(20, 0.25, 4).build());
    public static final EntityType<Zombie> f_20501_ = monster("zombie", Zombie::new, 0.6F, 1.95F, () -> zombie());
    public static final EntityType<PiglinBrute> f_20512_ = monster("piglin_brute", PiglinBrute::new, 0.6F, 1.95F, () -> mob(50, 0.35, 7).build());
    public static final EntityType<Skeleton> f_20524_ = monster("skeleton", Skeleton::new, 0.6F, 1.99F, () -> mob(20, 0.25, 2).build());
    public static final EntityType<ZombieVillager> f_20530_ = monster("zombie_villager", ZombieVillager::new, 0.6F, 1.95F, () -> zombie());
    public static final EntityType<Player> f_20532_ = register("player", null, 0.6F, 1.8F, MobCategory.MISC,
            () -> living(20, 0.1).add(Attributes.f_22281_, 1.0).add(Attributes.f_22283_, 4.0).add(Attributes.f_22286_, 0.0)
                    .add(net.minecraftforge.common.ForgeMod.BLOCK_REACH.get(), 4.5)
                    .add(net.minecraftforge.common.ForgeMod.SWIM_SPEED.get(), 1.0).build());
    public static final EntityType<Blaze> f_20551_ = monster("blaze", Blaze::new, 0.6F, 1.8F, () -> mob(20, 0.23, 6).build());
    public static final EntityType<Creeper> f_20558_ = monster("creeper", Creeper::new, 0.6F, 1.7F, () -> mob(20, 0.25, 0).build());
    public static final EntityType<Drowned> f_20562_ = monster("drowned", Drowned::new, 0.6F, 1.95F, () -> zombie());

    // Vanilla types the mod's config names, and the ones the host needs.
    public static final EntityType<Monster> SPIDER = monster("spider", Monster::new, 1.4F, 0.9F, () -> mob(16, 0.3, 2).build());
    public static final EntityType<Monster> ZOMBIFIED_PIGLIN = monster("zombified_piglin", Monster::new, 0.6F, 1.95F, () -> mob(20, 0.23, 5).build());
    public static final EntityType<Monster> VINDICATOR = monster("vindicator", Monster::new, 0.6F, 1.95F, () -> mob(24, 0.35, 5).build());
    public static final EntityType<Monster> PILLAGER = monster("pillager", Monster::new, 0.6F, 1.95F, () -> mob(24, 0.35, 5).build());
    public static final EntityType<Monster> RAVAGER = monster("ravager", Monster::new, 1.95F, 2.2F,
            () -> mob(100, 0.3, 12).add(Attributes.f_22278_, 0.75).build());
    public static final EntityType<Monster> ENDERMAN = monster("enderman", Monster::new, 0.6F, 2.9F, () -> mob(40, 0.3, 7).build());
    public static final EntityType<Monster> PHANTOM = monster("phantom", Monster::new, 0.9F, 0.5F, () -> mob(20, 0.7, 2).build());
    /**
     * Minecraft gives the ghast a follow range of 100, but this stub leaves it at the 16 set by
     * mob().
     */
    public static final EntityType<Monster> GHAST = monster("ghast", Monster::new, 4.0F, 4.0F, () -> mob(10, 0.7, 0).build());
    public static final EntityType<Monster> WITCH = monster("witch", Monster::new, 0.6F, 1.95F, () -> mob(26, 0.25, 0).build());
    public static final EntityType<Guardian> GUARDIAN = monster("guardian", Guardian::new, 0.85F, 0.85F, () -> mob(30, 0.5, 6).build());
    public static final EntityType<Hoglin> HOGLIN = monster("hoglin", Hoglin::new, 1.4F, 1.4F, () -> mob(40, 0.3, 6).build());
    /** The entity type registry's default. */
    public static final EntityType<Animal> PIG = register("pig", (type, level) -> new Animal(type, level) {
    }, 0.9F, 0.9F, MobCategory.CREATURE, () -> mob(10, 0.25, 0).build());
    public static final EntityType<Wolf> WOLF = register("wolf", Wolf::new, 0.6F, 0.85F, MobCategory.CREATURE, () -> mob(8, 0.3, 2).build());
    public static final EntityType<Parrot> PARROT = register("parrot", Parrot::new, 0.5F, 0.9F, MobCategory.CREATURE, () -> mob(6, 0.2, 0).build());
    public static final EntityType<AbstractHorse> HORSE = register("horse", AbstractHorse::new, 1.4F, 1.6F, MobCategory.CREATURE, () -> mob(22, 0.225, 0).build());
    public static final EntityType<Villager> VILLAGER = register("villager", Villager::new, 0.6F, 1.95F, MobCategory.MISC, () -> mob(20, 0.5, 0).build());
    public static final EntityType<WanderingTrader> WANDERING_TRADER = register("wandering_trader", WanderingTrader::new, 0.6F, 1.95F,
            MobCategory.CREATURE, () -> mob(20, 0.5, 0).build());
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25F, 0.25F, MobCategory.MISC, null);
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", ExperienceOrb::new, 0.5F, 0.5F, MobCategory.MISC, null);
    public static final EntityType<Arrow> ARROW = register("arrow", Arrow::new, 0.5F, 0.5F, MobCategory.MISC, null);
    public static final EntityType<SpectralArrow> SPECTRAL_ARROW = register("spectral_arrow", SpectralArrow::new, 0.5F, 0.5F, MobCategory.MISC, null);

    private final ResourceLocation id;
    private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    private final Supplier<AttributeSupplier> attributes;
    private AttributeSupplier builtAttributes;

    /**
     * The category argument is discarded, unlike Minecraft, whose types keep their MobCategory.
     */
    private EntityType(ResourceLocation id, EntityFactory<T> factory, float width, float height, MobCategory category,
            Supplier<AttributeSupplier> attributes) {
        this.id = id;
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.attributes = attributes;
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityFactory<T> factory, float width, float height,
            MobCategory category, Supplier<AttributeSupplier> attributes) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        EntityType<T> type = new EntityType<>(id, factory, width, height, category, attributes);
        ForgeRegistries.ENTITY_TYPES.register(id, type);
        return type;
    }

    private static <T extends Entity> EntityType<T> monster(String name, EntityFactory<T> factory, float width, float height,
            Supplier<AttributeSupplier> attributes) {
        return register(name, factory, width, height, MobCategory.MONSTER, attributes);
    }

    private static AttributeSupplier.Builder living(double health, double speed) {
        return AttributeSupplier.builder().add(Attributes.f_22276_, health).add(Attributes.f_22278_, 0.0)
                .add(Attributes.f_22279_, speed).add(Attributes.f_22284_, 0.0).add(Attributes.f_22285_, 0.0);
    }

    private static AttributeSupplier.Builder mob(double health, double speed, double damage) {
        return living(health, speed).add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.f_22281_, damage);
    }

    /**
     * Leaves out the spawn-reinforcements attribute that Minecraft's zombie attributes include.
     */
    private static AttributeSupplier zombie() {
        return mob(20, 0.23, 3).add(Attributes.FOLLOW_RANGE, 35.0).add(Attributes.f_22284_, 2.0).build();
    }

    public T m_20615_(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public static ResourceLocation m_20613_(EntityType<?> type) {
        return type.id;
    }

    public Component m_20676_() {
        return Component.m_237115_(getDescriptionId());
    }

    public String getDescriptionId() {
        return "entity." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    /** Whether the summon command may create this type (players cannot be summoned). */
    public boolean canSummon() {
        // Minecraft decides this with a flag set on the type's builder, not by whether a factory
        // exists.
        return factory != null;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /** The default attributes of a living entity of this type. */
    public AttributeSupplier getAttributes() {
        // Minecraft keeps default attributes in DefaultAttributes rather than on the type. Here
        // the supplier is built on the first call and cached, and types registered with null, such
        // as the item and arrow, give null.
        if (builtAttributes == null && attributes != null) builtAttributes = attributes.get();
        return builtAttributes;
    }

    public ResourceLocation getDefaultLootTable() {
        return new ResourceLocation(id.m_135827_(), "entities/" + id.m_135815_());
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
