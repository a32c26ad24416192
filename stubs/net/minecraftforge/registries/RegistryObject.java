// Stand-in for Forge's net.minecraftforge.registries.RegistryObject.
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final ResourceKey<? extends Registry<?>> registryKey;
    @Nullable
    private T value;

    private RegistryObject(ResourceLocation name, ResourceKey<? extends Registry<?>> registryKey) {
        this.name = name;
        this.registryKey = registryKey;
    }

    /** A reference to the entry under name in the registry; get() looks it up once it is there. */
    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, IForgeRegistry<T> registry) {
        return new RegistryObject<>(name, registry.getRegistryKey());
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name,
            ResourceKey<? extends Registry<T>> registryKey, String modid) {
        return new RegistryObject<>(name, registryKey);
    }

    /** Called by DeferredRegister when the entry has been created and registered. */
    void updateReference(T registered) {
        this.value = registered;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    private T lookup() {
        // Unlike Forge, whose get() only returns the value DeferredRegister stored, this stub
        // looks the name up in the Forge or vanilla registry on each call until it is found, then
        // keeps it.
        if (value != null) return value;
        IForgeRegistry<Object> forge = ForgeRegistries.byKey((ResourceKey<Registry<Object>>) registryKey);
        Object found;
        if (forge != null) {
            found = forge.containsKey(name) ? forge.getValue(name) : null;
        } else {
            found = BuiltInRegistries.registry((ResourceKey<Registry<Object>>) registryKey).m_7745_(name);
        }
        if (found != null) value = (T) found;
        return value;
    }

    @Override
    public T get() {
        T found = lookup();
        Objects.requireNonNull(found, () -> "Registry Object not present: " + name);
        return found;
    }

    public ResourceLocation getId() {
        return name;
    }

    @Override
    public String toString() {
        return "RegistryObject[" + name + "]";
    }
}
