// Stand-in for Minecraft's net.minecraft.world.level.GameRules.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;

/** The game rules of a world: each rule's value, by key. */
public class GameRules {
    private static final Map<String, Key<?>> KEYS = new LinkedHashMap<>();

    /** keepInventory: players keep their items and experience on death (default false). */
    public static final Key<BooleanValue> f_46133_ = register("keepInventory", false);
    public static final Key<BooleanValue> RULE_DAYLIGHT = register("doDaylightCycle", true);
    public static final Key<BooleanValue> RULE_ANNOUNCE_ADVANCEMENTS = register("announceAdvancements", true);
    public static final Key<BooleanValue> RULE_MOBGRIEFING = register("mobGriefing", true);

    private final Map<Key<?>, Value<?>> rules = new LinkedHashMap<>();

    public GameRules() {
        for (Key<?> key : KEYS.values()) rules.put(key, key.factory.get());
    }

    private static Key<BooleanValue> register(String id, boolean defaultValue) {
        Key<BooleanValue> key = new Key<>(id, () -> new BooleanValue(defaultValue));
        KEYS.put(id, key);
        return key;
    }

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T getRule(Key<T> key) {
        return (T) rules.get(key);
    }

    /** getBoolean: the value of a true/false rule. */
    public boolean m_46207_(Key<BooleanValue> key) {
        return getRule(key).get();
    }

    /** Sets a true/false rule. */
    public void set(Key<BooleanValue> key, boolean value) {
        getRule(key).set(value);
    }

    /** The rules as a tag, each value as text ({"keepInventory": "false", ...}). */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<Key<?>, Value<?>> rule : rules.entrySet()) {
            tag.m_128359_(rule.getKey().getId(), rule.getValue().serialize());
        }
        return tag;
    }

    /** Reads the rules a tag from {@link #save} holds; rules it lacks keep their value. */
    public void load(CompoundTag tag) {
        for (Map.Entry<Key<?>, Value<?>> rule : rules.entrySet()) {
            String id = rule.getKey().getId();
            if (tag.m_128441_(id)) rule.getValue().deserialize(tag.m_128461_(id));
        }
    }

    public static final class Key<T extends Value<T>> {
        private final String id;
        private final Supplier<T> factory;

        Key(String id, Supplier<T> factory) {
            this.id = id;
            this.factory = factory;
        }

        public String getId() {
            return id;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    public abstract static class Value<T extends Value<T>> {
        /** The value as text. */
        public abstract String serialize();

        /** Takes the value from text. */
        protected abstract void deserialize(String text);

        @Override
        public String toString() {
            return serialize();
        }
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        public BooleanValue(boolean value) {
            this.value = value;
        }

        public boolean get() {
            return value;
        }

        public void set(boolean value) {
            this.value = value;
        }

        @Override
        public String serialize() {
            return Boolean.toString(value);
        }

        @Override
        protected void deserialize(String text) {
            value = Boolean.parseBoolean(text);
        }
    }
}
