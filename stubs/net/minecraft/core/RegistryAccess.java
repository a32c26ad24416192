// Stand-in for Minecraft's net.minecraft.core.RegistryAccess.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

/** The registries of a server, looked up by registry key. */
public interface RegistryAccess {
    <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);

    /** registryOrThrow */
    default <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    /** The game's registries ({@code BuiltInRegistries.registry(key)}), looked up live. */
    static RegistryAccess builtIn() {
        return BuiltIn.INSTANCE;
    }

    /** The view of BuiltInRegistries (a registry not made yet is made empty, as BuiltInRegistries does). */
    final class BuiltIn implements RegistryAccess {
        static final BuiltIn INSTANCE = new BuiltIn();

        private BuiltIn() {
        }

        @Override
        @SuppressWarnings("unchecked")
        public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
            // Never empty here, even for an unknown key; the game's lookups give an empty Optional
            // there.
            return Optional.of(BuiltInRegistries.registry((ResourceKey<Registry<E>>) key));
        }
    }
}
