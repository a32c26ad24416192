// Stand-in for Forge's net.minecraftforge.registries.RegisterEvent (mod bus, one per registry).
package net.minecraftforge.registries;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    /** The registries the host fires this event for, in this order (blocks before items, as Forge does). */
    public static final List<ResourceKey<? extends Registry<?>>> ORDER = List.of(
            ForgeRegistries.Keys.BLOCKS,
            ForgeRegistries.Keys.ITEMS,
            ForgeRegistries.Keys.BLOCK_ENTITY_TYPES,
            ForgeRegistries.Keys.ENCHANTMENTS,
            ForgeRegistries.Keys.RECIPE_SERIALIZERS,
            Registries.f_256976_,
            Registries.f_279569_);

    private final ResourceKey<? extends Registry<?>> registryKey;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
        this.registryKey = registryKey;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    /** Registers the supplied value when this event is for that registry; does nothing otherwise. */
    public <T> void register(ResourceKey<? extends Registry<T>> key, ResourceLocation name, Supplier<T> valueSupplier) {
        if (!key.m_135782_().equals(registryKey.m_135782_())) return;
        T value = valueSupplier.get();
        IForgeRegistry<T> forge = ForgeRegistries.byKey(key);
        if (forge != null) {
            forge.register(name, value);
        } else {
            Registry<T> vanilla = BuiltInRegistries.registry(key);
            if (vanilla.m_7745_(name) != null) {
                throw new IllegalStateException("Duplicate registration of " + name + " in " + key.m_135782_());
            }
            vanilla.register(name, value);
        }
    }
}
