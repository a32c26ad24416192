// Stand-in for Minecraft's net.minecraft.world.level.block.SkullBlock.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class SkullBlock extends AbstractSkullBlock {
    public SkullBlock(SkullBlock.Type type, BlockBehaviour.Properties properties) {
        super(type, properties);
    }

    /**
     * The game's enum also has piglin and dragon types.
     */
    public enum Type {
        SKELETON,
        WITHER_SKELETON,
        PLAYER,
        ZOMBIE,
        CREEPER
    }
}
