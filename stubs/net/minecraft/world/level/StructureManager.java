// Stand-in for Minecraft's net.minecraft.world.level.StructureManager.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;

/** The structures standing in one level (there is no world generation: the host places them). */
public class StructureManager {
    static {
        Structure.bootstrap();
    }

    private final Map<Structure, List<StructureStart>> starts = new LinkedHashMap<>();

    public StructureManager() {
    }

    /** Places a structure of this kind over the box. */
    public StructureStart addStart(Structure structure, AABB box) {
        StructureStart start = new StructureStart(structure, box);
        starts.computeIfAbsent(structure, key -> new ArrayList<>()).add(start);
        return start;
    }

    /** getStructureAt: the structure of this kind whose box holds the block, else INVALID_START. */
    public StructureStart m_220494_(BlockPos pos, Structure structure) {
        double x = pos.m_123341_() + 0.5;
        double y = pos.m_123342_() + 0.5;
        double z = pos.m_123343_() + 0.5;
        for (StructureStart start : starts.getOrDefault(structure, List.of())) {
            if (start.getBoundingBox().contains(x, y, z)) return start;
        }
        return StructureStart.INVALID_START;
    }
}
