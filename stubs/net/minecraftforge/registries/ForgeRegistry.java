// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistry: a Forge registry kept in the vanilla Registry of the same key.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;
    private final Registry<V> vanilla;
    @Nullable
    private final ResourceLocation defaultKey;

    public ForgeRegistry(ResourceKey<Registry<V>> key, @Nullable ResourceLocation defaultKey) {
        this.key = key;
        this.vanilla = BuiltInRegistries.registry(key);
        this.defaultKey = defaultKey;
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return key.m_135782_();
    }

    @Override
    public void register(ResourceLocation id, V value) {
        if (value == null) throw new IllegalArgumentException("Null value registered under " + id + " in " + getRegistryName());
        if (vanilla.m_7745_(id) != null) {
            throw new IllegalStateException("Duplicate registration of " + id + " in " + getRegistryName());
        }
        vanilla.register(id, value);
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        // These lookups first load the vanilla classes once through ForgeRegistries.bootstrap; in
        // Forge, the game's own startup does that loading instead.
        ForgeRegistries.bootstrap();
        return id != null && vanilla.m_7745_(id) != null;
    }

    @Override
    @Nullable
    public V getValue(ResourceLocation id) {
        ForgeRegistries.bootstrap();
        V value = id == null ? null : vanilla.m_7745_(id);
        if (value == null && defaultKey != null) value = vanilla.m_7745_(defaultKey);
        return value;
    }

    @Override
    @Nullable
    public ResourceLocation getKey(V value) {
        return value == null ? null : vanilla.getKey(value);
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        ForgeRegistries.bootstrap();
        return new LinkedHashSet<>(vanilla.keySet());
    }

    @Override
    public Collection<V> getValues() {
        ForgeRegistries.bootstrap();
        List<V> values = new ArrayList<>();
        for (ResourceLocation id : vanilla.keySet()) values.add(vanilla.m_7745_(id));
        return values;
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }
}
