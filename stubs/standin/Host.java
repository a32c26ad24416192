// Host part of the stand-in: loads the mod as FML does and runs a single-player game on the stand-in classes.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.RegisterEvent;

public final class Host {
    private static volatile PrintStream console;
    private static Host instance;

    public final Path runDir;
    public final IEventBus modBus = new EventBus();
    private MinecraftServer server;
    private UUID playerId;
    private String playerName;

    private Host(Path runDir) {
        this.runDir = runDir;
    }

    /** Prints what reached a player when the console runs. */
    public static void print(String who, String line) {
        PrintStream out = console;
        if (out != null) out.println("[" + who + "] " + line);
    }

    /** The host of this JVM: the mod is loaded once; run/ is the folder of system property standin.run (default "run"). */
    public static synchronized Host get() {
        if (instance == null) {
            instance = new Host(Path.of(System.getProperty("standin.run", "run")));
            instance.loadMod();
        }
        return instance;
    }

    // ---------------------------------------------------------------- mod loading

    /** Mod loading as FML does it: companion mods, the @Mod class, registries, capabilities, config, client setup. */
    private void loadMod() {
        FMLPaths.setGameDir(runDir);
        FMLJavaModLoadingContext.get().setModEventBus(modBus);
        Minecraft.init();
        top.theillusivec4.curios.Curios.load();
        mezz.jei.JustEnoughItems.load();
        snownee.jade.Jade.load();
        jeresources.JustEnoughResources.load();
        vazkii.botania.Botania.load();
        com.github.clevernucleus.playerex.PlayerEx.load();
        virtuoel.pehkui.Pehkui.load();
        for (Class<?> modClass : ModScanner.annotated(Mod.class)) {
            ModLoadingContext.get().setActiveModId(modClass.getAnnotation(Mod.class).value());
            try {
                modClass.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not construct mod " + modClass.getName(), e);
            }
        }
        for (var key : RegisterEvent.ORDER) modBus.post(new RegisterEvent(key));
        modBus.post(new RegisterCapabilitiesEvent());
        loadConfigs(false);
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        modBus.post(keys);
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(renderers);
        modBus.post(new RegisterColorHandlersEvent.Item());
        Minecraft.m_91087_().registerKeyMappings(keys.getKeyMappings());
        Minecraft.m_91087_().registerBlockEntityRenderers(renderers.getBlockEntityRenderers());
    }

    /** Reads every registered config file (written from its spec when missing), then ModConfigEvent. */
    public void loadConfigs(boolean reload) {
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            config.load(FMLPaths.CONFIGDIR.get());
            modBus.post(reload ? new ModConfigEvent.Reloading(config) : new ModConfigEvent.Loading(config));
        }
    }

    // ---------------------------------------------------------------- server and player

    /** Starts the integrated server on run/world. */
    public MinecraftServer startServer() {
        if (server != null && server.isRunning()) return server;
        server = new MinecraftServer(runDir.resolve("world"));
        server.start();
        return server;
    }

    public MinecraftServer server() {
        return server;
    }

    /** The local player logs in (permission 4, as in single player with cheats on); the client joins the world. */
    public ServerPlayer login(String name) {
        playerName = name;
        playerId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = server.m_6846_().placeNewPlayer(new GameProfile(playerId, name));
        Minecraft.m_91087_().joinWorld(player);
        mezz.jei.JustEnoughItems.start();
        jeresources.JustEnoughResources.start();
        return player;
    }

    /** The local player's current server-side object (a respawn makes a new one). */
    public ServerPlayer player() {
        return playerId == null || server == null ? null : server.m_6846_().m_11259_(playerId);
    }

    public void logout() {
        ServerPlayer player = player();
        Minecraft.m_91087_().leaveWorld();
        if (player != null) server.m_6846_().remove(player);
    }

    /** Stops the server (saving everything); the client leaves the world first. */
    public void stopServer() {
        if (server == null || !server.isRunning()) return;
        if (Minecraft.m_91087_().f_91074_ != null) Minecraft.m_91087_().leaveWorld();
        server.stop();
    }

    /** Stop and start again: what a restart of the game keeps is what was saved. */
    public ServerPlayer restart() {
        stopServer();
        startServer();
        return login(playerName);
    }

    /** Game ticks: the server, then the client follows and renders a frame. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null) {
                mc.clientTick();
                mc.renderFrame();
            }
        }
    }

    /** A command line the local player types (the leading slash is optional). */
    public int command(String line) {
        ServerPlayer player = player();
        return server.m_129892_().m_230957_(player.createCommandSourceStack(), line.startsWith("/") ? line.substring(1) : line);
    }

    // ---------------------------------------------------------------- the console

    /** Runs the host: the mod loads, the server starts, the player logs in, and each input line is a command. */
    public static void main(String[] args) throws Exception {
        console = System.out;
        Host host = get();
        host.startServer();
        host.login(args.length > 0 ? args[0] : "Dev");
        System.out.println("Ready. Type commands (e.g. lst info); 'stop' or end of input quits.");
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null;) lines.add(line);
            } catch (java.io.IOException e) {
                // end of input
            }
            lines.add("stop");
        }, "console");
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        while (true) {
            String line = lines.poll(Math.max(0, next - System.nanoTime()), TimeUnit.NANOSECONDS);
            if (line != null) {
                line = line.trim();
                if (line.isEmpty()) continue;
                if (line.equals("stop") || line.equals("/stop")) break;
                host.command(line);
                continue;
            }
            host.tick(1);
            next += 50_000_000L;
        }
        host.stopServer();
        System.out.println("Stopped.");
        System.exit(0);
    }
}
