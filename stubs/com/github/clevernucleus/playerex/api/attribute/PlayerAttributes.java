// Stand-in for PlayerEx's com.github.clevernucleus.playerex.api.attribute.PlayerAttributes.
package com.github.clevernucleus.playerex.api.attribute;

import net.minecraft.resources.ResourceLocation;

public final class PlayerAttributes {
    /** The player's PlayerEx level (0 until set). */
    public static final IPlayerAttribute LEVEL = create("level", 0.0D);

    private PlayerAttributes() {
    }

    private static IPlayerAttribute create(String name, double defaultValue) {
        ResourceLocation id = new ResourceLocation("playerex", name);
        return new IPlayerAttribute() {
            @Override
            public ResourceLocation registryName() {
                return id;
            }

            @Override
            public double defaultValue() {
                return defaultValue;
            }
        };
    }
}
