// Stand-in for Forge's net.minecraftforge.fml.util.ObfuscationReflectionHelper.
package net.minecraftforge.fml.util;

import java.lang.reflect.Field;

/** Reflection by SRG name; the stand-in's classes carry the SRG names themselves. */
public final class ObfuscationReflectionHelper {

    private ObfuscationReflectionHelper() {
    }

    /** The field declared by that class under that name, made accessible. */
    public static Field findField(Class<?> clazz, String fieldName) {
        try {
            // The name is used as given; Forge first remaps an SRG name.
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException | RuntimeException e) {
            throw new UnableToFindFieldException(e);
        }
    }

    public static class UnableToFindFieldException extends RuntimeException {
        public UnableToFindFieldException(Exception cause) {
            super(cause);
        }
    }
}
