// Stand-in for Minecraft's net.minecraft.world.level.block.SoundType (the sounds themselves are dropped).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType WOOD = new SoundType("wood", 1.0F, 1.0F);
    public static final SoundType GRAVEL = new SoundType("gravel", 1.0F, 1.0F);
    public static final SoundType GRASS = new SoundType("grass", 1.0F, 1.0F);
    public static final SoundType METAL = new SoundType("metal", 1.0F, 1.5F);
    public static final SoundType GLASS = new SoundType("glass", 1.0F, 1.0F);
    public static final SoundType WOOL = new SoundType("wool", 1.0F, 1.0F);
    public static final SoundType CROP = new SoundType("crop", 1.0F, 1.0F);
    public static final SoundType SLIME_BLOCK = new SoundType("slime_block", 1.0F, 1.0F);
    public static final SoundType HONEY_BLOCK = new SoundType("honey_block", 1.0F, 1.0F);
    public static final SoundType SOUL_SAND = new SoundType("soul_sand", 1.0F, 1.0F);
    public static final SoundType SOUL_SOIL = new SoundType("soul_soil", 1.0F, 1.0F);
    public static final SoundType SHROOMLIGHT = new SoundType("shroomlight", 1.0F, 1.0F);
    public static final SoundType GILDED_BLACKSTONE = new SoundType("gilded_blackstone", 1.0F, 1.0F);
    public static final SoundType f_56721_ = new SoundType("nether_bricks", 1.0F, 1.0F);

    private final String name;

    /**
     * Volume and pitch are ignored here, while the game's SoundType keeps both and returns them
     * from getters.
     */
    public SoundType(String name, float volume, float pitch) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "SoundType[" + name + "]";
    }
}
