// Stand-in for Forge's net.minecraftforge.common.Tags (forge: tag keys).
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public final class Tags {
    public static final class Blocks {
        public static final TagKey<Block> ORES = TagKey.create(ForgeRegistries.Keys.BLOCKS, new ResourceLocation("forge", "ores"));

        private Blocks() {
        }
    }

    private Tags() {
    }
}
