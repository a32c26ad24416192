// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.StructureStart.
package net.minecraft.world.level.levelgen.structure;

import javax.annotation.Nullable;

import net.minecraft.world.phys.AABB;

/** One placed structure: its kind and its box in the level; INVALID_START = no structure there. */
public class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, null);

    @Nullable
    private final Structure structure;
    @Nullable
    private final AABB box;

    public StructureStart(@Nullable Structure structure, @Nullable AABB box) {
        this.structure = structure;
        this.box = box;
    }

    /** isValid: a structure is there. */
    public boolean m_73603_() {
        return structure != null && box != null;
    }

    @Nullable
    public AABB getBoundingBox() {
        return box;
    }
}
