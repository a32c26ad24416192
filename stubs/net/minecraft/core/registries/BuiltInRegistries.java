// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries: the game's registries by registry key.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class BuiltInRegistries {
    private static final Map<ResourceLocation, Registry<?>> REGISTRIES = new LinkedHashMap<>();

    /**
     * The registry for this key (made empty on first use), one per registry id for the whole JVM; the
     * vanilla entries are registered before it is handed out (ForgeRegistries.bootstrap).
     */
    public static <T> Registry<T> registry(ResourceKey<? extends Registry<T>> key) {
        Registry<T> registry = getOrCreate(key);
        ForgeRegistries.bootstrap();
        return registry;
    }

    @SuppressWarnings("unchecked")
    private static synchronized <T> Registry<T> getOrCreate(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) REGISTRIES.computeIfAbsent(key.m_135782_(), id -> new Registry<T>(key));
    }
}
