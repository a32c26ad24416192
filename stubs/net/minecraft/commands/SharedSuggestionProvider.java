// Stand-in for Minecraft's net.minecraft.commands.SharedSuggestionProvider (its resource-id helper only).
package net.minecraft.commands;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import net.minecraft.resources.ResourceLocation;

/** Completion helpers shared by the game's argument types and suggestion providers. */
public interface SharedSuggestionProvider {
    /**
     * Suggests the ids that match what was typed: the whole "ns:path" once a ':' is typed, else the
     * namespace or (for minecraft ids) the bare path. A word matches at its start or after a '_'.
     */
    static CompletableFuture<Suggestions> suggestResource(Iterable<ResourceLocation> ids, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        boolean withNamespace = typed.indexOf(':') >= 0;
        for (ResourceLocation id : ids) {
            boolean matches = withNamespace
                    ? matchesSubStr(typed, id.toString())
                    : matchesSubStr(typed, id.m_135827_())
                            || "minecraft".equals(id.m_135827_()) && matchesSubStr(typed, id.m_135815_());
            if (matches) {
                builder.suggest(id.toString());
            }
        }
        return builder.buildFuture();
    }

    /** True when {@code candidate} starts with {@code typed} or has a '_'-separated part that does. */
    static boolean matchesSubStr(String typed, String candidate) {
        int from = 0;
        while (!candidate.startsWith(typed, from)) {
            int underscore = candidate.indexOf('_', from);
            if (underscore < 0) {
                return false;
            }
            from = underscore + 1;
        }
        return true;
    }
}
