// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings.
package net.minecraft.world.level.levelgen.structure.templatesystem;

/** How a template is placed (the stand-in places it as saved: no rotation, no mirror). */
public class StructurePlaceSettings {
    public StructurePlaceSettings() {
    }

    /** setIgnoreEntities (not kept: templates here hold no entities). */
    public StructurePlaceSettings m_74392_(boolean ignoreEntities) {
        return this;
    }
}
