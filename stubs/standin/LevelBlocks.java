// Host part of the stand-in: keeps a server level's changed blocks and block entities on disk, as chunks would.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

public final class LevelBlocks {
    private LevelBlocks() {
    }

    /** NbtIo.read with I/O errors unchecked: null when the file is missing. */
    public static CompoundTag read(Path file) {
        try {
            return NbtIo.read(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** NbtIo.write with the folder made and I/O errors unchecked. */
    public static void write(CompoundTag tag, Path file) {
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            NbtIo.write(tag, file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Writes only the positions that level.changedBlocks() reports, each with its state and any
     * block entity, unlike Minecraft's chunk storage, which saves every block of each chunk
     * section.
     */
    public static void save(ServerLevel level, Path file) {
        ListTag blocks = new ListTag();
        for (Map.Entry<Long, BlockState> e : level.changedBlocks().entrySet()) {
            BlockPos pos = BlockPos.m_122022_(e.getKey());
            CompoundTag tag = writeState(e.getValue());
            tag.m_128356_("Pos", e.getKey());
            BlockEntity be = level.m_7702_(pos);
            if (be != null) tag.m_128365_("BlockEntity", be.saveWithFullMetadata());
            blocks.add(tag);
        }
        CompoundTag root = new CompoundTag();
        root.m_128365_("Blocks", blocks);
        write(root, file);
    }

    public static void load(ServerLevel level, Path file) {
        CompoundTag root = read(file);
        if (root == null) return;
        ListTag blocks = root.m_128437_("Blocks", 10);
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag tag = blocks.m_128728_(i);
            BlockPos pos = BlockPos.m_122022_(tag.m_128454_("Pos"));
            BlockState state = readState(tag);
            level.setBlock(pos, state, 2);
            BlockEntity be = level.m_7702_(pos);
            if (be != null && tag.m_128441_("BlockEntity")) be.m_142466_(tag.m_128469_("BlockEntity"));
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static CompoundTag writeState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", ForgeRegistries.BLOCKS.getKey(state.m_60734_()).toString());
        CompoundTag props = new CompoundTag();
        for (Map.Entry<Property<?>, Comparable<?>> e : state.getValues().entrySet()) {
            Property property = e.getKey();
            props.m_128359_(property.getName(), property.getName(e.getValue()));
        }
        tag.m_128365_("Properties", props);
        return tag;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static BlockState readState(CompoundTag tag) {
        Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(tag.m_128461_("Name")));
        BlockState state = block.m_49966_();
        CompoundTag props = tag.m_128469_("Properties");
        for (Property property : state.getProperties()) {
            Optional value = property.getValue(props.m_128461_(property.getName()));
            if (value.isPresent()) state = state.m_61124_(property, (Comparable) value.get());
        }
        return state;
    }
}
