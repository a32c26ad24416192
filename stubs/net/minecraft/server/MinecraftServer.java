// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: the integrated server of single player.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer implements CommandSource {
    private static final Logger LOGGER = LogManager.getLogger("MinecraftServer");

    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final LootDataManager lootData = new LootDataManager();
    private final RecipeManager recipes = new RecipeManager();
    private final GameRules gameRules = new GameRules();
    private final RegistryAccess registryAccess = RegistryAccess.builtIn();
    private int tickCount;
    private boolean running;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
    }

    public Path getWorldDir() {
        return worldDir;
    }

    /** Starts the server: levels, data packs with Forge's reload listeners, commands, then ServerStartingEvent. */
    public void start() {
        ServerLifecycleHooks.setCurrentServer(this);
        CompoundTag levelData = standin.LevelBlocks.read(worldDir.resolve("level.dat"));
        for (ResourceKey<Level> key : List.of(Level.f_46428_, Level.NETHER, Level.END)) {
            String folder = key == Level.f_46428_ ? "" : "DIM" + (key == Level.NETHER ? "-1" : "1");
            ServerLevel level = new ServerLevel(this, key, worldDir.resolve(folder));
            if (levelData != null) {
                CompoundTag time = levelData.m_128469_("Dimensions").m_128469_(key.m_135782_().toString());
                level.setGameTime(time.m_128454_("Time"));
                level.setDayTime(time.m_128454_("DayTime"));
            }
            levels.put(key, level);
        }
        if (levelData != null) gameRules.load(levelData.m_128469_("GameRules"));
        reloadResources();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher(),
                new net.minecraft.commands.CommandBuildContext(registryAccess)));
        for (ServerLevel level : levels.values()) {
            level.loadBlocks();
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(level));
        }
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(this));
        running = true;
    }

    /** Vanilla's data (loot tables, advancements, recipes), then the listeners Forge's AddReloadListenerEvent collects. */
    public void reloadResources() {
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(event);
        ResourceManager resources = ResourceManager.CLASSPATH;
        lootData.reload(resources);
        advancements.reload(resources);
        recipes.reload(resources);
        // Only listeners that are SimpleJsonResourceReloadListener are reloaded here, unlike
        // Minecraft, which runs every listener the event collects.
        for (PreparableReloadListener listener : event.getListeners()) {
            if (listener instanceof SimpleJsonResourceReloadListener json) json.reload(resources);
        }
    }

    public boolean isRunning() {
        return running;
    }

    /** One server tick: Forge's ServerTickEvent around every level's tick. */
    public void tickServer() {
        // The haveTime supplier always answers true in this stub, unlike Minecraft, where it
        // reports whether time is left in the current tick.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, () -> true, this));
        tickCount++;
        for (ServerLevel level : new ArrayList<>(levels.values())) level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, this));
        if (tickCount % 6000 == 0) saveEverything();
    }

    /** Saves players, saved data of every level and the level data. */
    public void saveEverything() {
        playerList.saveAll();
        CompoundTag levelData = new CompoundTag();
        CompoundTag dims = new CompoundTag();
        for (ServerLevel level : levels.values()) {
            CompoundTag time = new CompoundTag();
            time.m_128356_("Time", level.m_46467_());
            time.m_128356_("DayTime", level.m_46468_());
            dims.m_128365_(level.m_46472_().m_135782_().toString(), time);
            level.save();
        }
        levelData.m_128365_("Dimensions", dims);
        levelData.m_128365_("GameRules", gameRules.save());
        standin.LevelBlocks.write(levelData, worldDir.resolve("level.dat"));
    }

    /** Stops the server: Forge's ServerStoppingEvent, players leave, everything is saved, levels unload. */
    public void stop() {
        if (!running) return;
        running = false;
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (var player : new ArrayList<>(playerList.m_11314_())) playerList.remove(player);
        saveEverything();
        for (ServerLevel level : levels.values()) MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        ServerLifecycleHooks.setCurrentServer(null);
    }

    // ---- what the mod asks for ----

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public ServerAdvancementManager m_129889_() {
        return advancements;
    }

    public Commands m_129892_() {
        return commands;
    }

    public LootDataManager m_278653_() {
        return lootData;
    }

    public RecipeManager getRecipeManager() {
        return recipes;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    /** The server console's command source (permission 4). */
    public CommandSourceStack m_129893_() {
        ServerLevel overworld = m_129783_();
        // Puts the console at Vec3.ZERO, unlike Minecraft, which places it at the overworld's
        // spawn position.
        return new CommandSourceStack(this, Vec3.ZERO, overworld, 4, "Server", Component.m_237113_("Server"), this, null);
    }

    @Override
    public void sendSystemMessage(Component message) {
        LOGGER.info(message.getString());
    }

    @Override
    public boolean shouldInformAdmins() {
        return false;
    }
}
