// Stand-in for Minecraft's net.minecraft.commands.synchronization.SuggestionProviders.
package net.minecraft.commands.synchronization;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.suggestion.SuggestionProvider;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;

/** The game's named suggestion providers. */
public final class SuggestionProviders {
    /** SUMMONABLE_ENTITIES: the ids of the registered entity types that can be summoned, matching what was typed. */
    public static final SuggestionProvider<CommandSourceStack> f_121645_ = (context, builder) -> {
        // No tooltips here, unlike the game's, which names each entity type.
        List<ResourceLocation> ids = new ArrayList<>();
        for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES.getValues()) {
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
            if (id != null && type.canSummon()) {
                ids.add(id);
            }
        }
        return SharedSuggestionProvider.suggestResource(ids, builder);
    };
}
