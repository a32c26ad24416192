// Stand-in for Forge's net.minecraftforge.common.ForgeConfigSpec.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.InMemoryCommentedFormat;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import net.minecraftforge.fml.config.IConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * A config layout: every value's path (section names, then the key), default, comment and the rule
 * its file value must pass. The loaded values live in a night-config CommentedConfig handed over by
 * {@link net.minecraftforge.fml.config.ModConfig}; until then every {@link ConfigValue#get()} gives
 * its default.
 */
public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {

    /** Every value in definition order, which is also the order of the file. */
    private final List<ValueSpec> specs;
    /** Comment of each section (path of the pushed section -> comment text). */
    private final Map<List<String>, String> levelComments;
    /** The loaded values, null before the first load. */
    private CommentedConfig childConfig;

    private ForgeConfigSpec(List<ValueSpec> specs, Map<List<String>, String> levelComments) {
        this.specs = Collections.unmodifiableList(new ArrayList<>(specs));
        this.levelComments = Collections.unmodifiableMap(new LinkedHashMap<>(levelComments));
    }

    /** Takes the (already corrected) file contents as the source of every value's get(). */
    @Override
    public void acceptConfig(CommentedConfig data) {
        this.childConfig = data;
        for (ValueSpec spec : specs) {
            spec.value.clearCache();
        }
    }

    /**
     * Puts the data into the spec's shape, in place: values missing, of the wrong type, out of
     * range or refused by their validator become the default (list values lose the elements their
     * validator refuses), keys the spec does not know are dropped, entries are put in definition
     * order and every comment is set from the spec. Returns the number of corrections made.
     */
    @Override
    public int correct(CommentedConfig data) {
        int corrections = unknownEntries(data, new ArrayList<>());
        CommentedConfig out = newConfig();
        for (ValueSpec spec : specs) {
            Object raw = read(data, spec.path);
            Object fixed = spec.correct(raw);
            if (fixed != raw) corrections++;
            out.set(spec.path, fixed);
            if (spec.comment != null) out.setComment(spec.path, spec.comment);
        }
        for (Map.Entry<List<String>, String> e : levelComments.entrySet()) {
            if (out.get(e.getKey()) instanceof Config) out.setComment(e.getKey(), e.getValue());
        }
        data.clear();
        data.clearComments();
        data.putAll(out);
        data.putAllComments(out);
        return corrections;
    }

    /** An empty config that keeps its keys in insertion order. */
    public static CommentedConfig newConfig() {
        return CommentedConfig.of(LinkedHashMap::new, InMemoryCommentedFormat.withUniversalSupport());
    }

    private static Object read(UnmodifiableConfig data, List<String> path) {
        UnmodifiableConfig level = data;
        for (int i = 0; i < path.size() - 1; i++) {
            Object next = level.get(Collections.singletonList(path.get(i)));
            if (!(next instanceof UnmodifiableConfig)) return null;
            level = (UnmodifiableConfig) next;
        }
        return level.get(Collections.singletonList(path.get(path.size() - 1)));
    }

    /** Counts entries of the data that are neither a spec value nor a section holding one. */
    private int unknownEntries(UnmodifiableConfig data, List<String> prefix) {
        Set<List<String>> valuePaths = new HashSet<>();
        Set<List<String>> sectionPaths = new HashSet<>();
        for (ValueSpec spec : specs) {
            valuePaths.add(spec.path);
            for (int i = 1; i < spec.path.size(); i++) sectionPaths.add(spec.path.subList(0, i));
        }
        return unknownEntries(data, prefix, valuePaths, sectionPaths);
    }

    private static int unknownEntries(UnmodifiableConfig data, List<String> prefix,
                                      Set<List<String>> valuePaths, Set<List<String>> sectionPaths) {
        int count = 0;
        for (UnmodifiableConfig.Entry entry : data.entrySet()) {
            List<String> path = new ArrayList<>(prefix);
            path.add(entry.getKey());
            Object value = entry.getValue();
            if (sectionPaths.contains(path) && value instanceof UnmodifiableConfig sub) {
                count += unknownEntries(sub, path, valuePaths, sectionPaths);
            } else if (!valuePaths.contains(path)) {
                count++;
            }
        }
        return count;
    }

    private static List<String> split(String path) {
        return Arrays.asList(path.split("\\."));
    }

    /**
     * One value of the spec: where it sits, its comment (including the range or allowed values
     * line) and the rule a file value must pass.
     */
    public static class ValueSpec {
        private final List<String> path;
        private final String comment;
        /** Returns the value to keep: the raw object itself when it is fine, else a fixed one. */
        private final Function<Object, Object> corrector;
        private final ConfigValue<?> value;

        private ValueSpec(List<String> path, String comment,
                          Function<Object, Object> corrector, ConfigValue<?> value) {
            this.path = path;
            this.comment = comment;
            this.corrector = corrector;
            this.value = value;
        }

        /** The value to keep for a file value: raw itself when valid, else a corrected one. */
        public Object correct(Object raw) {
            return corrector.apply(raw);
        }
    }

    /** Builds a spec from define/comment/push/pop calls. */
    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ValueSpec> specs = new ArrayList<>();
        private final Set<List<String>> definedPaths = new HashSet<>();
        private final Map<List<String>, String> levelComments = new LinkedHashMap<>();
        private String[] pendingComment;

        public Builder() {
        }

        /** Comment lines for the next define or push. */
        public Builder comment(String... comment) {
            pendingComment = comment;
            return this;
        }

        public Builder push(String path) {
            return push(split(path));
        }

        public Builder push(List<String> path) {
            currentPath.addAll(path);
            if (pendingComment != null) {
                levelComments.put(List.copyOf(currentPath), commentText(pendingComment, null));
                pendingComment = null;
            }
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) {
                throw new IllegalArgumentException("Attempted to pop " + count + " elements when only "
                        + currentPath.size() + " exist");
            }
            for (int i = 0; i < count; i++) currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            BooleanValue value = new BooleanValue(fullPath(path), () -> defaultValue);
            add(value, raw -> raw instanceof Boolean ? raw : defaultValue, null);
            return value;
        }

        /** A value of the default's class (a String default gives a ConfigValue<String>). */
        public <T> ConfigValue<T> define(String path, T defaultValue) {
            ConfigValue<T> value = new ConfigValue<>(fullPath(path), () -> defaultValue);
            Class<?> type = defaultValue.getClass();
            add(value,
                    raw -> raw != null && type.isAssignableFrom(raw.getClass()) ? raw : defaultValue, null);
            return value;
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            IntValue value = new IntValue(fullPath(path), () -> defaultValue);
            add(value, raw -> {
                if (raw instanceof Integer i) return i >= min && i <= max ? raw : defaultValue;
                if (raw instanceof Long l) return l >= min && l <= max ? (Object) l.intValue() : defaultValue;
                return defaultValue;
            }, rangeLine(min, max, Integer.MIN_VALUE, Integer.MAX_VALUE));
            return value;
        }

        /** A file integer is taken as the double it stands for (and written back as a double). */
        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            DoubleValue value = new DoubleValue(fullPath(path), () -> defaultValue);
            add(value, raw -> {
                if (!(raw instanceof Number n) || raw instanceof Float) return defaultValue;
                double d = n.doubleValue();
                if (!(d >= min && d <= max)) return defaultValue;
                return raw instanceof Double ? raw : (Object) d;
            }, rangeLine(min, max, -Double.MAX_VALUE, Double.MAX_VALUE));
            return value;
        }

        /**
         * A list value. A file value that is not a list gives the default; elements the validator
         * refuses are dropped, and a non-empty list left with none of its elements gives the default.
         */
        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue,
                                                             Predicate<Object> elementValidator) {
            ConfigValue<List<? extends T>> value = new ConfigValue<>(fullPath(path), () -> defaultValue);
            Supplier<Object> fileDefault = () -> new ArrayList<>(defaultValue);
            add(value, raw -> {
                if (!(raw instanceof List<?> list)) return fileDefault.get();
                List<Object> kept = new ArrayList<>();
                for (Object element : list) {
                    if (elementValidator.test(element)) kept.add(element);
                }
                if (kept.size() == list.size()) return raw;
                return kept.isEmpty() ? fileDefault.get() : kept;
            }, null);
            return value;
        }

        /** An enum value, written as the constant's name; any case of a name is accepted. */
        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            Class<V> type = defaultValue.getDeclaringClass();
            EnumValue<V> value = new EnumValue<>(fullPath(path), () -> defaultValue, type);
            V[] constants = type.getEnumConstants();
            add(value, raw -> {
                if (raw instanceof String s) {
                    for (V constant : constants) {
                        if (constant.name().equalsIgnoreCase(s)) return raw;
                    }
                }
                return defaultValue.name();
            }, "Allowed Values: " + Arrays.stream(constants).map(Enum::name).collect(Collectors.joining(", ")));
            return value;
        }

        /** Runs the consumer of the builder (the mod's config holder constructor), then builds. */
        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T result = consumer.apply(this);
            return Pair.of(result, build());
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(specs, levelComments);
            for (ValueSpec valueSpec : specs) {
                valueSpec.value.spec = spec;
            }
            return spec;
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(split(path));
            return Collections.unmodifiableList(full);
        }

        private void add(ConfigValue<?> value, Function<Object, Object> corrector,
                         String extraLine) {
            if (!definedPaths.add(value.getPath())) {
                throw new IllegalStateException("Config value " + String.join(".", value.getPath())
                        + " is defined twice");
            }
            String comment = commentText(pendingComment, extraLine);
            pendingComment = null;
            specs.add(new ValueSpec(value.getPath(), comment, corrector, value));
        }

        /** Comment lines joined by '\n', each with one leading space so the file reads "# text". */
        private static String commentText(String[] lines, String extraLine) {
            List<String> all = new ArrayList<>();
            if (lines != null) {
                for (String line : lines) all.addAll(Arrays.asList(line.split("\n", -1)));
            }
            if (extraLine != null) all.add(extraLine);
            if (all.isEmpty()) return null;
            return all.stream().map(line -> " " + line).collect(Collectors.joining("\n"));
        }

        private static String rangeLine(Number min, Number max, Number lowest, Number highest) {
            boolean hasMin = !min.equals(lowest);
            boolean hasMax = !max.equals(highest);
            if (hasMin && hasMax) return "Range: " + min + " ~ " + max;
            if (hasMin) return "Range: > " + min;
            if (hasMax) return "Range: < " + max;
            return null;
        }
    }

    /**
     * The handle the mod keeps for one value. get() gives the loaded value (read once, then cached
     * until the next load) or, before any load, the default.
     */
    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final Supplier<T> defaultSupplier;
        private ForgeConfigSpec spec;
        private T cachedValue;

        ConfigValue(List<String> path, Supplier<T> defaultSupplier) {
            this.path = path;
            this.defaultSupplier = defaultSupplier;
        }

        public List<String> getPath() {
            return path;
        }

        @Override
        public T get() {
            // Both an unbuilt spec and an unloaded config give the default here; Forge fails on an
            // unbuilt spec, and in a development environment also before the config is loaded.
            if (spec == null || spec.childConfig == null) return getDefault();
            if (cachedValue == null) {
                Object raw = read(spec.childConfig, path);
                cachedValue = raw == null ? getDefault() : getRaw(raw);
            }
            return cachedValue;
        }

        public T getDefault() {
            return defaultSupplier.get();
        }

        /** Sets the value in the loaded config (in memory). */
        public void set(T value) {
            if (spec == null || spec.childConfig == null) {
                throw new IllegalStateException("Cannot set config value " + String.join(".", path)
                        + " before the config is loaded");
            }
            spec.childConfig.set(path, toRaw(value));
            cachedValue = null;
        }

        void clearCache() {
            cachedValue = null;
        }

        /** The file form of a value. */
        Object toRaw(T value) {
            return value;
        }

        /** The value for its file form (already corrected by the spec). */
        @SuppressWarnings("unchecked")
        T getRaw(Object raw) {
            return (T) raw;
        }

        @Override
        public String toString() {
            return String.join(".", path) + "=" + get();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Supplier<Boolean> defaultSupplier) {
            super(path, defaultSupplier);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, Supplier<Integer> defaultSupplier) {
            super(path, defaultSupplier);
        }

        @Override
        Integer getRaw(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, Supplier<Double> defaultSupplier) {
            super(path, defaultSupplier);
        }

        @Override
        Double getRaw(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> type;

        EnumValue(List<String> path, Supplier<T> defaultSupplier, Class<T> type) {
            super(path, defaultSupplier);
            this.type = type;
        }

        @Override
        Object toRaw(T value) {
            return value.name();
        }

        @Override
        T getRaw(Object raw) {
            if (type.isInstance(raw)) return type.cast(raw);
            String name = String.valueOf(raw);
            for (T constant : type.getEnumConstants()) {
                if (constant.name().equalsIgnoreCase(name)) return constant;
            }
            return getDefault();
        }
    }
}
