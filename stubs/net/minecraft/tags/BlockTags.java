// Stand-in for Minecraft's net.minecraft.tags.BlockTags.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Only the logs tag is declared in this stub; Minecraft's BlockTags declares many more.
 */
public final class BlockTags {
    /** LOGS */
    public static final TagKey<Block> f_13106_ = create("logs");

    private static TagKey<Block> create(String name) {
        return TagKey.create(Registries.BLOCK, new ResourceLocation("minecraft", name));
    }
}
