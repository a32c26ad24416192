// Stand-in for the Pehkui mod's main class: the scale command and the scale kept on entities.
package virtuoel.pehkui;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import virtuoel.pehkui.server.command.ScaleCommand;

/**
 * Pehkui as the host loads it: {@code /scale set pehkui:base <value> [<entity UUID>]} (permission 2) sets an
 * entity's base scale, kept in its persistent data under {@value #SCALE_KEY} (so it is saved with the entity).
 * Nothing in the stand-in resizes the entity by it.
 */
public final class Pehkui {
    public static final String MODID = "pehkui";
    public static final ResourceLocation BASE = new ResourceLocation(MODID, "base");
    public static final String SCALE_KEY = "pehkui:scale";
    private static boolean loaded;

    private Pehkui() {
    }

    /** Called by the host at mod loading. */
    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        MinecraftForge.EVENT_BUS.register(ScaleCommand.class);
    }

    /** The entity's base scale; 1.0 when it was never set. */
    public static double getScale(Entity entity) {
        CompoundTag data = entity.getPersistentData();
        return data.m_128441_(SCALE_KEY) ? data.m_128459_(SCALE_KEY) : 1.0D;
    }

    public static void setScale(Entity entity, double scale) {
        entity.getPersistentData().m_128347_(SCALE_KEY, scale);
    }
}
