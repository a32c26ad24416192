// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.predicates.LootItemConditions.
package net.minecraft.world.level.storage.loot.predicates;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

/**
 * The vanilla condition types the stand-in reads itself; every other id is looked up in the
 * loot condition type registry (where mods register theirs).
 */
public final class LootItemConditions {
    private static final Map<ResourceLocation, LootItemConditionType> BUILT_IN = new LinkedHashMap<>();

    public static final LootItemConditionType INVERTED =
            register("inverted", new InvertedLootItemCondition.Serializer());
    public static final LootItemConditionType RANDOM_CHANCE =
            register("random_chance", new LootItemRandomChanceCondition.Serializer());
    public static final LootItemConditionType KILLED_BY_PLAYER =
            register("killed_by_player", new LootItemKilledByPlayerCondition.Serializer());

    private LootItemConditions() {
    }

    private static LootItemConditionType register(String name,
            net.minecraft.world.level.storage.loot.Serializer<? extends LootItemCondition> serializer) {
        LootItemConditionType type = new LootItemConditionType(serializer);
        BUILT_IN.put(new ResourceLocation("minecraft", name), type);
        return type;
    }

    /** The condition type with this id: a built-in one, else the registry's; null when unknown. */
    @Nullable
    public static LootItemConditionType get(ResourceLocation id) {
        // Only three types are built in here, unlike Minecraft, which registers all vanilla ones;
        // others rely on the registry.
        LootItemConditionType type = BUILT_IN.get(id);
        if (type != null) return type;
        Registry<LootItemConditionType> registry = BuiltInRegistries.registry(Registries.f_256976_);
        return registry == null ? null : registry.m_7745_(id);
    }
}
