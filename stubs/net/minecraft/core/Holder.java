// Stand-in for Minecraft's net.minecraft.core.Holder (with Forge's Supplier view).
package net.minecraft.core;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;

/** A value, with its registry key when it comes from a registry. */
public interface Holder<T> extends Supplier<T> {
    T value();

    /** Forge's Supplier view. */
    @Override
    default T get() {
        return value();
    }

    /** unwrapKey */
    Optional<ResourceKey<T>> m_203543_();

    /** A holder of a registry entry: its key and its value. */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = Objects.requireNonNull(key);
            this.value = value;
        }

        /** key */
        public ResourceKey<T> m_205785_() {
            return key;
        }

        @Override
        public T value() {
            if (value == null) throw new IllegalStateException("Trying to access unbound value '" + key + "'");
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> m_203543_() {
            return Optional.of(key);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
