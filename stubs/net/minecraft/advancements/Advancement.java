// Stand-in for Minecraft's net.minecraft.advancements.Advancement.
package net.minecraft.advancements;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

/**
 * An advancement read from data/&lt;ns&gt;/advancements: its display, criteria (name to trigger id)
 * and requirements (groups of criterion names; every group needs one of its names).
 */
public class Advancement {
    private final ResourceLocation id;
    @Nullable
    private final DisplayInfo display;
    private final Map<String, ResourceLocation> criteria;
    private final String[][] requirements;

    /**
     * Parent is ignored here; Minecraft's Advancement keeps it for getParent.
     */
    public Advancement(ResourceLocation id, @Nullable Advancement parent, @Nullable DisplayInfo display,
            Map<String, ResourceLocation> criteria, String[][] requirements) {
        this.id = id;
        this.display = display;
        this.criteria = Collections.unmodifiableMap(new LinkedHashMap<>(criteria));
        this.requirements = requirements;
    }

    public ResourceLocation getId() {
        return id;
    }

    @Nullable
    public DisplayInfo getDisplay() {
        return display;
    }

    /** Criterion names (in file order) and the id of the trigger each waits for. */
    public Map<String, ResourceLocation> getCriteria() {
        return criteria;
    }

    public String[][] getRequirements() {
        return requirements;
    }

    /** "[title]" in the frame's colour, as chat shows an advancement (the id when it has no display). */
    public Component getChatComponent() {
        MutableComponent text = Component.m_237113_("[");
        if (display != null) {
            // Minecraft also adds a hover with title and description.
            text.m_7220_(display.getTitle()).m_130946_("]").m_130940_(display.getFrame().getChatColor());
        } else {
            text.m_130946_(id.toString()).m_130946_("]");
        }
        return text;
    }

    @Override
    public String toString() {
        return "Advancement[" + id + "]";
    }
}
