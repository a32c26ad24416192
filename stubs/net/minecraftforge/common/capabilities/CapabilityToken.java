// Stand-in for Forge's net.minecraftforge.common.capabilities.CapabilityToken.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Made as an anonymous subclass ({@code new CapabilityToken<SkillData>() {}}) so the type argument
 * can be read from the subclass' generic superclass.
 */
public abstract class CapabilityToken<T> {
    protected CapabilityToken() {
    }

    /** The class name of the type argument. */
    protected final String getType() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType parameterized)) {
            throw new IllegalStateException("CapabilityToken must be created as a subclass with a type argument: " + getClass());
        }
        return nameOf(parameterized.getActualTypeArguments()[0]);
    }

    private static String nameOf(Type type) {
        if (type instanceof Class<?> c) return c.getName();
        if (type instanceof ParameterizedType p) return nameOf(p.getRawType());
        if (type instanceof GenericArrayType a) return nameOf(a.getGenericComponentType()) + "[]";
        throw new IllegalStateException("CapabilityToken needs a concrete type argument, got " + type);
    }
}
