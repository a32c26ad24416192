// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings.
package net.minecraft.world.level.levelgen.structure.templatesystem;

/** How a template is placed (the stand-in places it as saved: no rotation, no mirror). */
public class StructurePlaceSettings {
    private boolean ignoreEntities;

    public StructurePlaceSettings() {
    }

    /** setIgnoreEntities: leave out the template's entities. */
    public StructurePlaceSettings m_74392_(boolean ignoreEntities) {
        this.ignoreEntities = ignoreEntities;
        return this;
    }

    public boolean isIgnoreEntities() {
        return ignoreEntities;
    }
}
