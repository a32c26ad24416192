// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.parameters.LootContextParamSets.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/** The kinds of loot context, by the name a loot table's "type" gives. */
public class LootContextParamSets {
    private static final Map<ResourceLocation, LootContextParamSet> REGISTRY = new LinkedHashMap<>();

    /** empty: no parameters at all. */
    public static final LootContextParamSet EMPTY = register("empty", builder -> {
    });
    /** chest: a container filled at a position, maybe opened by an entity. */
    public static final LootContextParamSet CHEST = register("chest", builder -> builder
            .required(LootContextParams.f_81460_)
            .optional(LootContextParams.f_81455_));
    /** entity: a mob's death drops. */
    public static final LootContextParamSet f_81415_ = register("entity", builder -> builder
            .required(LootContextParams.f_81455_)
            .required(LootContextParams.f_81460_)
            .required(LootContextParams.f_81457_)
            .optional(LootContextParams.f_81458_)
            .optional(LootContextParams.f_81459_)
            .optional(LootContextParams.f_81456_));
    /** generic: a table without a "type" may use every parameter. */
    public static final LootContextParamSet ALL_PARAMS = register("generic", builder -> builder
            .optional(LootContextParams.f_81455_)
            .optional(LootContextParams.f_81456_)
            .optional(LootContextParams.f_81457_)
            .optional(LootContextParams.f_81458_)
            .optional(LootContextParams.f_81459_)
            .optional(LootContextParams.f_81460_));

    private LootContextParamSets() {
    }

    private static LootContextParamSet register(String name, Consumer<LootContextParamSet.Builder> params) {
        LootContextParamSet.Builder builder = LootContextParamSet.builder();
        params.accept(builder);
        LootContextParamSet set = builder.build();
        REGISTRY.put(new ResourceLocation("minecraft", name), set);
        return set;
    }

    /** The set a loot table's "type" names, or null when unknown. */
    @Nullable
    public static LootContextParamSet get(ResourceLocation name) {
        // Only empty, chest, entity and generic are known here, so ids such as minecraft:block
        // give null, unlike Minecraft, which registers them.
        return REGISTRY.get(name);
    }
}
