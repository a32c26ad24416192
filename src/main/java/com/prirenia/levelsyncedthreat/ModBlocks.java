/*
 * Creates deferred registers for blocks and block entity types in the levelsyncedthreat namespace
 * and queues one altar block and its block entity type on them. Nothing is built until each
 * register is attached to the mod event bus. The block entity supplier calls SOUL_ALTAR.get(), so
 * it relies on Forge registering blocks before block entity types.
 */
package com.prirenia.levelsyncedthreat;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Our blocks and their tile entities.
 */
public final class ModBlocks {

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "levelsyncedthreat");

    public static final DeferredRegister<BlockEntityType<?>> TILES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "levelsyncedthreat");

    /**
     * The supplier builds a new SoulAltarBlock when registration runs, not at class load. The
     * final lambda gives 7 for every block state.
     */
    public static final RegistryObject<Block> SOUL_ALTAR = BLOCKS.register("soul_altar",
            () -> new SoulAltarBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283947_)
                    .m_60913_(3.0f, 1200.0f)
                    .m_60918_(SoundType.f_56721_)
                    .m_60999_()
                    .m_60953_(state -> 7)));

    // Built without a data fixer type.
    @SuppressWarnings("ConstantConditions")
    public static final RegistryObject<BlockEntityType<SoulAltarTileEntity>> SOUL_ALTAR_TILE =
            TILES.register("soul_altar",
                    () -> BlockEntityType.Builder.m_155273_(SoulAltarTileEntity::new, SOUL_ALTAR.get()).m_58966_(null));

    private ModBlocks() {}
}
