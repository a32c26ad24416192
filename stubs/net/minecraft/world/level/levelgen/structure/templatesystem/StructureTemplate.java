// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A saved box of blocks: its size and the block at each position in it. Filled from a level (as a
 * structure block saves) or read from a structure .nbt file (block names only: block-state
 * properties, block entity data and entities are not kept).
 */
public class StructureTemplate {
    private Vec3i size = new BlockPos(0, 0, 0);
    private final List<StructureBlockInfo> blocks = new ArrayList<>();

    /** One block of the template, at a position relative to its corner. */
    public record StructureBlockInfo(BlockPos pos, BlockState state) {
    }

    /** getSize: the box's size (0 wide when the template is empty). */
    public Vec3i m_163801_() {
        return size;
    }

    /**
     * placeInWorld: sets the template's blocks with their corner at {@code pos} (with these block
     * update flags); false when the template has no blocks.
     */
    public boolean m_230328_(ServerLevelAccessor accessor, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings,
            RandomSource random, int flags) {
        // An accessor that is not a Level places nothing here, unlike Minecraft, which also places
        // into world-gen regions.
        if (blocks.isEmpty() || !(accessor instanceof Level level)) return false;
        for (StructureBlockInfo info : blocks) {
            level.setBlock(pos.m_7918_(info.pos().m_123341_(), info.pos().m_123342_(), info.pos().m_123343_()),
                    info.state(), flags);
        }
        return true;
    }

    /**
     * Reads a structure file's tag: "size" [x, y, z], "palette" [{Name}], "blocks" [{pos: [x, y, z],
     * state: palette index}]. Unknown block names are left out.
     */
    public void load(CompoundTag tag) {
        blocks.clear();
        ListTag sizeTag = tag.m_128437_("size", 3);
        size = sizeTag.size() == 3 ? new BlockPos(sizeTag.getInt(0), sizeTag.getInt(1), sizeTag.getInt(2))
                : new BlockPos(0, 0, 0);
        ListTag paletteTag = tag.m_128437_("palette", 10);
        List<BlockState> palette = new ArrayList<>();
        for (int i = 0; i < paletteTag.size(); i++) {
            ResourceLocation name = ResourceLocation.m_135820_(paletteTag.m_128728_(i).m_128461_("Name"));
            Block block = name != null && ForgeRegistries.BLOCKS.containsKey(name) ? ForgeRegistries.BLOCKS.getValue(name) : null;
            // Unknown names are dropped here, while Minecraft reads them as air.
            palette.add(block == null ? null : block.m_49966_());
        }
        ListTag blocksTag = tag.m_128437_("blocks", 10);
        for (int i = 0; i < blocksTag.size(); i++) {
            CompoundTag entry = blocksTag.m_128728_(i);
            ListTag posTag = entry.m_128437_("pos", 3);
            int index = entry.m_128451_("state");
            if (posTag.size() != 3 || index < 0 || index >= palette.size() || palette.get(index) == null) continue;
            blocks.add(new StructureBlockInfo(new BlockPos(posTag.getInt(0), posTag.getInt(1), posTag.getInt(2)),
                    palette.get(index)));
        }
    }
}
