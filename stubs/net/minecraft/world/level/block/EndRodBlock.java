// Stand-in for Minecraft's net.minecraft.world.level.block.EndRodBlock (facing up by default).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class EndRodBlock extends DirectionalBlock {
    public EndRodBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().m_61124_(f_52588_, Direction.UP));
    }
}
