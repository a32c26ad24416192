// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks: the vanilla blocks the mod and the host use, with their ids.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.common.Tags;
import net.minecraftforge.registries.ForgeRegistries;

public final class Blocks {
    public static final Block f_50016_ = register("air", new Block(Properties.m_284310_().air().noCollission().instabreak()));
    public static final Block BEDROCK = register("bedrock",
            new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(-1.0F, 3600000.0F)));
    public static final Block DIRT = register("dirt",
            new Block(Properties.m_284310_().m_284180_(MapColor.DIRT).strength(0.5F).m_60918_(SoundType.GRAVEL)));
    /**
     * Water and lava are plain blocks here, while in the game they are liquid blocks backed by
     * fluids.
     */
    public static final Block WATER = register("water",
            new Block(Properties.m_284310_().m_284180_(MapColor.WATER).noCollission().m_60913_(100.0F, 100.0F)));
    public static final Block LAVA = register("lava",
            new Block(Properties.m_284310_().m_284180_(MapColor.FIRE).noCollission().m_60913_(100.0F, 100.0F).m_60953_(s -> 15)));
    public static final Block STONE = register("stone",
            new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_().m_60913_(1.5F, 6.0F)));
    public static final Block GRASS_BLOCK = register("grass_block",
            new Block(Properties.m_284310_().m_284180_(MapColor.GRASS).strength(0.6F).m_60918_(SoundType.GRASS)));
    public static final Block IRON_ORE = register("iron_ore",
            new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_().m_60913_(3.0F, 3.0F)))
            .addTag(Tags.Blocks.ORES);
    /**
     * The oak log is a plain block with no axis property, unlike the game's rotated pillar log.
     */
    public static final Block OAK_LOG = register("oak_log",
            new Block(Properties.m_284310_().m_284180_(MapColor.WOOD).strength(2.0F).m_60918_(SoundType.WOOD)))
            .addTag(BlockTags.f_13106_);
    public static final Block WHEAT = register("wheat",
            new CropBlock(Properties.m_284310_().m_284180_(MapColor.PLANT).noCollission().instabreak().m_60918_(SoundType.CROP)));
    public static final Block TORCH = register("torch",
            new TorchBlock(Properties.m_284310_().noCollission().instabreak().m_60953_(s -> 14).m_60918_(SoundType.WOOD)));
    public static final Block f_50033_ = register("cobweb",
            new Block(Properties.m_284310_().m_284180_(MapColor.WOOL).noCollission().m_60999_().strength(4.0F)));
    public static final Block f_50074_ = register("gold_block",
            new Block(Properties.m_284310_().m_284180_(MapColor.GOLD).m_60999_().m_60913_(3.0F, 6.0F).m_60918_(SoundType.METAL)));
    public static final Block f_50087_ = register("chest",
            new ChestBlock(Properties.m_284310_().m_284180_(MapColor.WOOD).strength(2.5F).m_60918_(SoundType.WOOD)));
    public static final Block f_50135_ = register("soul_sand",
            new Block(Properties.m_284310_().m_284180_(MapColor.COLOR_BROWN).strength(0.5F).m_60918_(SoundType.SOUL_SAND)));
    public static final Block f_50136_ = register("soul_soil",
            new Block(Properties.m_284310_().m_284180_(MapColor.COLOR_BROWN).strength(0.5F).m_60918_(SoundType.SOUL_SOIL)));
    public static final Block f_50141_ = register("glowstone",
            new Block(Properties.m_284310_().m_284180_(MapColor.SAND).strength(0.3F).m_60918_(SoundType.GLASS).m_60953_(s -> 15)));
    public static final Block f_50210_ = register("purple_stained_glass",
            new Block(Properties.m_284310_().m_284180_(MapColor.COLOR_PURPLE).strength(0.3F).m_60918_(SoundType.GLASS)));
    public static final Block f_50282_ = register("chiseled_quartz_block",
            new Block(Properties.m_284310_().m_284180_(MapColor.QUARTZ).m_60999_().strength(0.8F)));
    /**
     * The quartz pillar is also a plain block here, with no axis property.
     */
    public static final Block f_50283_ = register("quartz_pillar",
            new Block(Properties.m_284310_().m_284180_(MapColor.QUARTZ).m_60999_().strength(0.8F)));
    public static final Block f_50333_ = register("quartz_block",
            new Block(Properties.m_284310_().m_284180_(MapColor.QUARTZ).m_60999_().strength(0.8F)));
    /**
     * The carpets are plain blocks, not the game's carpet block class.
     */
    public static final Block f_50346_ = register("purple_carpet",
            new Block(Properties.m_284310_().m_284180_(MapColor.COLOR_PURPLE).strength(0.1F).m_60918_(SoundType.WOOL)));
    public static final Block f_50350_ = register("red_carpet",
            new Block(Properties.m_284310_().m_284180_(MapColor.COLOR_RED).strength(0.1F).m_60918_(SoundType.WOOL)));
    /**
     * The slime block is a plain block here, without the game's slime block behaviour.
     */
    public static final Block f_50374_ = register("slime_block",
            new Block(Properties.m_284310_().m_284180_(MapColor.GRASS).instabreak().m_60918_(SoundType.SLIME_BLOCK)));
    public static final Block f_50386_ = register("sea_lantern",
            new Block(Properties.m_284310_().m_284180_(MapColor.QUARTZ).strength(0.3F).m_60918_(SoundType.GLASS).m_60953_(s -> 15)));
    public static final Block f_50489_ = register("end_rod",
            new EndRodBlock(Properties.m_284310_().instabreak().m_60953_(s -> 14).m_60918_(SoundType.WOOD)));
    public static final Block f_50701_ = register("shroomlight",
            new Block(Properties.m_284310_().m_284180_(MapColor.COLOR_RED).strength(1.0F).m_60918_(SoundType.SHROOMLIGHT).m_60953_(s -> 15)));
    public static final Block f_50706_ = register("gilded_blackstone",
            new Block(Properties.m_284310_().m_284180_(MapColor.COLOR_BLACK).m_60999_().m_60913_(1.5F, 6.0F).m_60918_(SoundType.GILDED_BLACKSTONE)));
    /**
     * The honey block is a plain block here, without the game's honey block behaviour.
     */
    public static final Block f_50719_ = register("honey_block",
            new Block(Properties.m_284310_().m_284180_(MapColor.COLOR_ORANGE).m_60918_(SoundType.HONEY_BLOCK)));
    public static final Block f_50723_ = register("crying_obsidian",
            new Block(Properties.m_284310_().m_284180_(MapColor.COLOR_BLACK).m_60999_().m_60913_(50.0F, 1200.0F).m_60953_(s -> 10)));
    public static final Block f_50735_ = register("polished_blackstone_bricks",
            new Block(Properties.m_284310_().m_284180_(MapColor.COLOR_BLACK).m_60999_().m_60913_(1.5F, 6.0F)));
    /**
     * The wall is a plain block with no wall connection properties.
     */
    public static final Block f_50740_ = register("polished_blackstone_brick_wall",
            new Block(Properties.m_284310_().m_284180_(MapColor.COLOR_BLACK).m_60999_().m_60913_(1.5F, 6.0F)));
    /**
     * Only the standing heads exist here; the game also registers a wall-mounted variant of each.
     */
    public static final Block SKELETON_SKULL = register("skeleton_skull",
            new SkullBlock(SkullBlock.Type.SKELETON, Properties.m_284310_().strength(1.0F)));
    public static final Block WITHER_SKELETON_SKULL = register("wither_skeleton_skull",
            new SkullBlock(SkullBlock.Type.WITHER_SKELETON, Properties.m_284310_().strength(1.0F)));
    public static final Block ZOMBIE_HEAD = register("zombie_head",
            new SkullBlock(SkullBlock.Type.ZOMBIE, Properties.m_284310_().strength(1.0F)));
    public static final Block CREEPER_HEAD = register("creeper_head",
            new SkullBlock(SkullBlock.Type.CREEPER, Properties.m_284310_().strength(1.0F)));

    private static Block register(String id, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", id), block);
        return block;
    }

    private Blocks() {
    }
}
