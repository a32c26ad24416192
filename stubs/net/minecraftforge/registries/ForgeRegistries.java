// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistries.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ForgeRegistries {
    /** Registry keys of the Forge registries (ids as in vanilla). */
    public static final class Keys {
        public static final ResourceKey<Registry<Block>> BLOCKS = key("block");
        public static final ResourceKey<Registry<Item>> ITEMS = key("item");
        public static final ResourceKey<Registry<BlockEntityType<?>>> BLOCK_ENTITY_TYPES = key("block_entity_type");
        public static final ResourceKey<Registry<Enchantment>> ENCHANTMENTS = key("enchantment");
        public static final ResourceKey<Registry<RecipeSerializer<?>>> RECIPE_SERIALIZERS = key("recipe_serializer");
        public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPES = key("entity_type");
        public static final ResourceKey<Registry<Attribute>> ATTRIBUTES = key("attribute");
        public static final ResourceKey<Registry<MobEffect>> MOB_EFFECTS = key("mob_effect");

        private static <T> ResourceKey<Registry<T>> key(String name) {
            return ResourceKey.createRegistryKey(new ResourceLocation("minecraft", name));
        }

        private Keys() {
        }
    }

    public static final IForgeRegistry<Block> BLOCKS =
            new ForgeRegistry<>(Keys.BLOCKS, new ResourceLocation("minecraft", "air"));
    public static final IForgeRegistry<Item> ITEMS =
            new ForgeRegistry<>(Keys.ITEMS, new ResourceLocation("minecraft", "air"));
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            new ForgeRegistry<>(Keys.BLOCK_ENTITY_TYPES, null);
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = new ForgeRegistry<>(Keys.ENCHANTMENTS, null);
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            new ForgeRegistry<>(Keys.RECIPE_SERIALIZERS, null);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES =
            new ForgeRegistry<>(Keys.ENTITY_TYPES, new ResourceLocation("minecraft", "pig"));
    public static final IForgeRegistry<Attribute> ATTRIBUTES = new ForgeRegistry<>(Keys.ATTRIBUTES, null);
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = new ForgeRegistry<>(Keys.MOB_EFFECTS, null);

    /** Like the game's bootstrap: the classes whose static init registers the vanilla (and Forge) entries. */
    private static final String[] BOOTSTRAP = {
            "net.minecraft.world.level.block.Blocks",
            "net.minecraft.world.item.Items",
            "net.minecraft.world.level.block.entity.BlockEntityType",
            "net.minecraft.world.item.enchantment.Enchantments",
            "net.minecraft.world.item.crafting.RecipeSerializer",
            "net.minecraft.world.entity.EntityType",
            "net.minecraft.world.entity.ai.attributes.Attributes",
            "net.minecraftforge.common.ForgeMod",
            "net.minecraft.world.effect.MobEffects",
            "net.minecraft.world.damagesource.DamageTypes",
            "net.minecraft.world.level.biome.Biome",
            "net.minecraft.world.level.levelgen.structure.Structure",
    };

    private static boolean ready;
    private static boolean bootstrapped;

    static {
        ready = true;
    }

    /**
     * Loads the classes holding the vanilla entries so that they are registered; runs once, before the
     * first look-up in a registry (not while this class loads, so a vanilla class may touch the
     * registries in its own static init).
     */
    public static synchronized void bootstrap() {
        if (bootstrapped || !ready) return;
        bootstrapped = true;
        for (String name : BOOTSTRAP) {
            try {
                Class.forName(name, true, ForgeRegistries.class.getClassLoader());
            } catch (ClassNotFoundException ignored) {
                // that part of the stand-in is not there
            }
        }
    }

    /** The Forge registry kept under this registry key, or null when the key has none (vanilla-only registries). */
    @SuppressWarnings("unchecked")
    public static <T> IForgeRegistry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        ResourceLocation id = key.m_135782_();
        // Only these eight; Forge keeps many more, such as sounds and fluids, which give null
        // here.
        for (IForgeRegistry<?> r : new IForgeRegistry<?>[] {BLOCKS, ITEMS, BLOCK_ENTITY_TYPES, ENCHANTMENTS,
                RECIPE_SERIALIZERS, ENTITY_TYPES, ATTRIBUTES, MOB_EFFECTS}) {
            if (r.getRegistryName().equals(id)) return (IForgeRegistry<T>) r;
        }
        return null;
    }

    private ForgeRegistries() {
    }
}
