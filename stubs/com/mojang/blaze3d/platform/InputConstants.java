// Stand-in for Mojang's com.mojang.blaze3d.platform.InputConstants.
package com.mojang.blaze3d.platform;

import java.util.Objects;

/** Key and mouse button codes (GLFW numbering) and the kinds of input a key mapping can be bound to. */
public final class InputConstants {
    /** GLFW key code of Escape. */
    public static final int KEY_ESCAPE = 256;

    /** The kind of code a key mapping holds. */
    public enum Type {
        /** a GLFW key code, as in InputEvent.Key's key */
        KEYSYM,
        /** a keyboard scan code */
        SCANCODE,
        /** a mouse button */
        MOUSE;

        /** The key of this type with that code. */
        public Key getOrCreate(int value) {
            // A new Key on every call, unlike the game, which caches one Key per code.
            return new Key(this, value);
        }
    }

    /** One key or button: its type and code. */
    public static final class Key {
        private final Type type;
        private final int value;

        public Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        @Override
        public boolean equals(Object o) {
            return this == o || o instanceof Key other && type == other.type && value == other.value;
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, value);
        }

        @Override
        public String toString() {
            return type + ":" + value;
        }
    }
}
