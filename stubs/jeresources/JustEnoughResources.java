// Stand-in for the Just Enough Resources mod's main class: hands its api to the @JERPlugin plugins when the client joins a world.
package jeresources;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import jeresources.api.IDungeonRegistry;
import jeresources.api.IJERAPI;
import jeresources.api.IJERPlugin;
import jeresources.api.IMobRegistry;
import jeresources.api.JERPlugin;
import jeresources.api.drop.LootDrop;
import jeresources.entry.MobEntry;
import jeresources.registry.DungeonRegistry;
import jeresources.registry.MobRegistry;
import jeresources.util.LootTableHelper;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraftforge.server.ServerLifecycleHooks;
import standin.ModScanner;

/**
 * JER as the host runs it: {@link #start()} (the client joined a world) clears what was registered before, finds
 * the {@link JERPlugin} classes and calls receive on each; the accessors return what they registered.
 */
public final class JustEnoughResources {
    private static final Logger LOGGER = LogManager.getLogger("JER");

    private static final MobRegistry MOBS = new MobRegistry();
    private static final DungeonRegistry DUNGEONS = new DungeonRegistry();

    private static final IJERAPI API = new IJERAPI() {
        @Override
        public Level getLevel() {
            Minecraft mc = Minecraft.m_91087_();
            if (mc != null && mc.f_91073_ != null) return mc.f_91073_;
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            return server == null ? null : server.m_129783_();
        }

        @Override
        public IMobRegistry getMobRegistry() {
            return MOBS;
        }

        @Override
        public IDungeonRegistry getDungeonRegistry() {
            return DUNGEONS;
        }
    };

    private JustEnoughResources() {
    }

    /** The client joined a world: (re)runs every plugin from scratch. */
    public static synchronized void start() {
        MOBS.clear();
        DUNGEONS.clear();
        for (Class<?> type : ModScanner.annotated(JERPlugin.class)) {
            if (!IJERPlugin.class.isAssignableFrom(type)) continue;
            try {
                ((IJERPlugin) type.getDeclaredConstructor().newInstance()).receive(API);
            } catch (ReflectiveOperationException | RuntimeException e) {
                LOGGER.error("JER: failed to run plugin {}", type.getName(), e);
            }
        }
    }

    /** The registered mobs, with their drops, in order. */
    public static List<MobEntry> mobs() {
        return MOBS.getMobs();
    }

    /** Chest category -> language key of its name. */
    public static Map<String, String> dungeonCategories() {
        return DUNGEONS.getCategories();
    }

    /** Chest category -> its loot table. */
    public static Map<String, ResourceLocation> dungeonChests() {
        return DUNGEONS.getChests();
    }

    /** The drops of a category's chest, from its loot table on the current server (empty for an unknown category). */
    public static List<LootDrop> chestDrops(String category) {
        ResourceLocation table = DUNGEONS.getChests().get(category);
        return table == null ? List.of() : LootTableHelper.toDrops(table);
    }
}
