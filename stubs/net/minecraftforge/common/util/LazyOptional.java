// Stand-in for Forge's net.minecraftforge.common.util.LazyOptional.
package net.minecraftforge.common.util;

import java.util.NoSuchElementException;
import java.util.Optional;

import javax.annotation.Nullable;

/**
 * A value that is produced by its supplier the first time it is asked for, and that can be
 * invalidated: afterwards it is never present again.
 */
public final class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    @Nullable
    private final NonNullSupplier<T> supplier;
    private boolean resolved;
    @Nullable
    private T value;
    private boolean valid = true;

    private LazyOptional(@Nullable NonNullSupplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(@Nullable NonNullSupplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    /** The same instance seen as another type; the capability check done by the caller makes it safe. */
    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    @Nullable
    private T value() {
        if (!valid || supplier == null) return null;
        if (!resolved) {
            // A null result is cached as absent; Forge throws IllegalStateException.
            value = supplier.get();
            resolved = true;
        }
        return value;
    }

    public boolean isPresent() {
        return value() != null;
    }

    public void ifPresent(NonNullConsumer<? super T> consumer) {
        T v = value();
        if (v != null) consumer.accept(v);
    }

    public <U> Optional<U> map(NonNullFunction<? super T, ? extends U> mapper) {
        T v = value();
        return v == null ? Optional.empty() : Optional.ofNullable(mapper.apply(v));
    }

    public Optional<T> resolve() {
        return Optional.ofNullable(value());
    }

    public T orElse(T other) {
        T v = value();
        return v != null ? v : other;
    }

    public T orElseThrow() {
        T v = value();
        if (v == null) throw new NoSuchElementException("No value present");
        return v;
    }

    public void invalidate() {
        // Forge also runs its invalidation listeners here; this stub has none.
        valid = false;
    }

    @Override
    public String toString() {
        return "LazyOptional[" + (valid ? (resolved ? String.valueOf(value) : "unresolved") : "invalid") + "]";
    }
}
