// Host part of the stand-in: loads the mod as FML does and runs a single-player game on the stand-in classes.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.ArrowLooseEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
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
        snownee.jade.Jade.load();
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

    /** A fresh world: the server stops, run/world is deleted, a new server starts and the player logs in. */
    public ServerPlayer freshWorld(String name) {
        stopServer();
        deleteTree(runDir.resolve("world"));
        startServer();
        return login(name);
    }

    private static void deleteTree(Path dir) {
        if (!java.nio.file.Files.exists(dir)) return;
        try (var files = java.nio.file.Files.walk(dir)) {
            for (Path p : (Iterable<Path>) files.sorted(java.util.Comparator.reverseOrder())::iterator) java.nio.file.Files.delete(p);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    // ---------------------------------------------------------------- what a player does (the game's part)

    /** A mob spawned by the game at a place: Forge's FinalizeSpawn, the mob's own setup, then it joins the level. */
    public <T extends Entity> T spawn(EntityType<T> type, ServerLevel level, double x, double y, double z, MobSpawnType reason) {
        T entity = type.m_20615_(level);
        entity.m_7678_(x, y, z, 0.0F, 0.0F);
        if (entity instanceof Mob mob) {
            MobSpawnEvent.FinalizeSpawn event = new MobSpawnEvent.FinalizeSpawn(mob, level, x, y, z,
                    level.m_6436_(mob.m_20183_()), reason);
            MinecraftForge.EVENT_BUS.post(event);
            if (event.isSpawnCancelled()) return null;
            if (!event.isCanceled()) mob.m_6518_(level, level.m_6436_(mob.m_20183_()), reason, null, null);
        }
        return level.m_7967_(entity) ? entity : null;
    }

    /** Right-click with the item in the hand: Forge's RightClickItem, the item's use, then eating/drinking/drawing starts. */
    public InteractionResult useItem(ServerPlayer player, InteractionHand hand) {
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
        // The game checks the item cooldown and spectator mode before this event; here the event
        // comes first.
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41619_() || player.m_36335_().isOnCooldown(stack.m_41720_())) return InteractionResult.PASS;
        int count = stack.m_41613_();
        InteractionResultHolder<ItemStack> result = stack.m_41720_().m_7203_(player.m_9236_(), player, hand);
        ItemStack after = result.getObject();
        if (after != stack || after.m_41613_() != count) player.setItemInHand(hand, after.m_41619_() ? ItemStack.f_41583_ : after);
        if (result.getResult() == InteractionResult.PASS && stack.getUseDuration() > 0
                && (!stack.m_41614_() || player.m_36324_().needsFood() || stack.m_41720_().m_41473_().canAlwaysEat())) {
            player.startUsingItem(hand);
            return InteractionResult.CONSUME;
        }
        return result.getResult();
    }

    /** Stops drawing a bow after the given ticks: Forge's ArrowLooseEvent, then the arrow flies (it is returned). */
    public Arrow releaseBow(ServerPlayer player, int ticksUsed) {
        ItemStack bow = player.getUseItem();
        player.stopUsingItem();
        // hasAmmo is always true here, where the game passes whether the player has arrows,
        // creative mode or Infinity.
        ArrowLooseEvent event = new ArrowLooseEvent(player, bow, player.m_9236_(), ticksUsed, true);
        if (MinecraftForge.EVENT_BUS.post(event)) return null;
        float time = event.getCharge() / 20.0F;
        float power = Math.min(1.0F, (time * time + time * 2.0F) / 3.0F);
        if (power < 0.1F) return null;
        // Unlike the game's bow, no arrow is used up, the bow takes no damage and its enchantments
        // are ignored.
        Arrow arrow = new Arrow(player.m_9236_(), player);
        arrow.m_20256_(player.m_20154_());
        arrow.shootSpeed(power * 3.0F);
        if (power == 1.0F) arrow.m_36762_(true);
        player.m_9236_().m_7967_(arrow);
        return arrow;
    }

    /** Right-click on a block: Forge's RightClickBlock, then the block's use. */
    public InteractionResult useBlock(ServerPlayer player, BlockPos pos, InteractionHand hand) {
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, Direction.UP, hit);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        BlockState state = player.m_9236_().m_8055_(pos);
        return state.use(player.m_9236_(), pos, player, hand, hit);
    }

    /** Right-click on an entity: Forge's EntityInteract. */
    public InteractionResult useOnEntity(ServerPlayer player, Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(player, hand, target);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        return InteractionResult.PASS;
    }

    /** A player mines a block: Forge's BreakSpeed (returned), BreakEvent, then the block goes (with drops in survival). */
    public boolean breakBlock(ServerPlayer player, BlockPos pos) {
        Level level = player.m_9236_();
        BlockState state = level.m_8055_(pos);
        PlayerInteractEvent.LeftClickBlock click = new PlayerInteractEvent.LeftClickBlock(player, pos, Direction.UP,
                PlayerInteractEvent.LeftClickBlock.Action.START);
        if (MinecraftForge.EVENT_BUS.post(click)) return false;
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, state, player);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        // The game drops items only when the tool is right for the block; here every survival
        // break drops.
        return level.m_46953_(pos, !player.m_7500_(), player);
    }

    /** How fast the player mines the block: the block's speed through Forge's BreakSpeed. */
    public float breakSpeed(ServerPlayer player, BlockPos pos) {
        BlockState state = player.m_9236_().m_8055_(pos);
        // The original speed is fixed at 1, where the game passes the player's dig speed from tool
        // and effects.
        PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(player, state, 1.0F, pos);
        return MinecraftForge.EVENT_BUS.post(event) ? -1.0F : event.getNewSpeed();
    }

    /** Places the block item in the hand at the position: the block, the stack's data, Forge's EntityPlaceEvent. */
    public boolean placeBlock(ServerPlayer player, BlockPos pos, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!(stack.m_41720_() instanceof BlockItem item)) return false;
        Level level = player.m_9236_();
        BlockState old = level.m_8055_(pos);
        BlockState state = item.getBlock().m_49966_();
        // The game checks that the spot can be replaced and uses the state for placement; here any
        // block is overwritten with the default state.
        level.setBlock(pos, state, 3);
        BlockEntity be = level.m_7702_(pos);
        if (be != null && stack.m_41782_() && stack.m_41783_().m_128441_("BlockEntityTag")) {
            be.m_142466_(stack.m_41783_().m_128469_("BlockEntityTag"));
        }
        BlockEvent.EntityPlaceEvent event = new BlockEvent.EntityPlaceEvent(level, pos, state, level.m_8055_(pos.m_7495_()), player);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            level.setBlock(pos, old, 3);
            return false;
        }
        if (!player.m_7500_()) stack.m_41774_(1);
        return true;
    }

    /** Crafts in a 3x3 grid (row by row, EMPTY for a free cell): the matching recipe, Forge's ItemCraftedEvent. */
    public ItemStack craft(ServerPlayer player, ItemStack... grid) {
        TransientCraftingContainer container = new TransientCraftingContainer(3, 3);
        for (int i = 0; i < grid.length && i < 9; i++) container.m_6836_(i, grid[i]);
        var recipe = server.getRecipeManager().getRecipeFor(container, player.m_9236_());
        if (recipe.isEmpty()) return ItemStack.f_41583_;
        ItemStack result = recipe.get().m_5874_(container, server.registryAccess());
        // The grid's ingredients are not used up and no leftovers such as empty buckets come back,
        // unlike the game.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, result, container));
        if (!player.m_150109_().m_36054_(result.m_41777_())) player.m_36176_(result, false);
        return result;
    }

    /** What an anvil offers: the result (EMPTY for none) and its cost in levels. */
    public record AnvilResult(ItemStack output, int cost) {
    }

    /**
     * The player puts left and right (EMPTY for none) into an anvil and types a name (null: unchanged). With an item on
     * the right, Forge's AnvilUpdateEvent (base cost: the inputs' RepairCost) gives the result when it sets an output;
     * else the game's own: a second item of the same kind repairs the first (2 levels), a new name costs 1 level.
     */
    public AnvilResult anvil(ServerPlayer player, ItemStack left, ItemStack right, String name) {
        int cost = repairCost(left) + repairCost(right);
        if (!right.m_41619_()) {
            net.minecraftforge.event.AnvilUpdateEvent event = new net.minecraftforge.event.AnvilUpdateEvent(left, right, name, cost, player);
            if (MinecraftForge.EVENT_BUS.post(event)) return new AnvilResult(ItemStack.f_41583_, 0);
            if (!event.getOutput().m_41619_()) return new AnvilResult(event.getOutput(), event.getCost());
        }
        ItemStack output = left.m_41777_();
        int work = 0;
        if (!right.m_41619_()) {
            // Repair materials and enchantment merging are not handled, and an undamaged pair
            // gives nothing, unlike the game's anvil.
            if (right.m_41720_() != left.m_41720_() || !left.isDamaged()) return new AnvilResult(ItemStack.f_41583_, 0);
            int max = left.getMaxDamage();
            output.m_41721_(left.m_41773_() - (max - right.m_41773_()) - max * 12 / 100);
            work += 2;
        }
        if (name != null && !name.equals(left.m_41786_().getString())) {
            output.m_41714_(net.minecraft.network.chat.Component.m_237113_(name));
            work++;
        }
        // The game raises the output's RepairCost and refuses a survival cost of 40 or more;
        // neither happens here.
        return work == 0 ? new AnvilResult(ItemStack.f_41583_, 0) : new AnvilResult(output, cost + work);
    }

    private static int repairCost(ItemStack stack) {
        return stack.m_41782_() ? stack.m_41783_().m_128451_("RepairCost") : 0;
    }

    /** The player walks over an item entity: Forge's EntityItemPickupEvent, then it goes into the inventory. */
    public boolean pickUp(ServerPlayer player, ItemEntity item) {
        // Pickup delay and owner are not checked here, unlike the game's item pickup.
        EntityItemPickupEvent event = new EntityItemPickupEvent(player, item);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        ItemStack stack = item.m_32055_();
        boolean all = player.m_150109_().m_36054_(stack);
        if (stack.m_41619_()) item.m_146870_();
        return all;
    }

    /** The player touches an experience orb. */
    public void pickUp(ServerPlayer player, ExperienceOrb orb) {
        player.giveExperiencePoints(orb.getValue());
        orb.m_146870_();
    }

    /** The player respawns after death (the respawn screen's button); the new player object is returned. */
    public ServerPlayer respawn() {
        ServerPlayer fresh = server.m_6846_().respawn(player(), false);
        Minecraft.m_91087_().clientTick();
        return fresh;
    }

    /** The player sends a chat message: every player sees "<display name> text" (the name NameFormat made). */
    public void chat(ServerPlayer player, String text) {
        // Forge's ServerChatEvent is not posted, so its handlers never see or change the message.
        server.m_6846_().broadcastSystemMessage(net.minecraft.network.chat.Component.m_237113_("<").m_7220_(player.m_5446_())
                .m_7220_(net.minecraft.network.chat.Component.m_237113_("> " + text)), false);
    }

    /** The player lies in the bed at the position; with everyone asleep long enough the night is skipped. */
    public void sleep(ServerPlayer player, BlockPos bed) {
        player.setRespawnPosition(player.m_9236_().m_46472_(), bed);
        player.startSleeping(bed);
    }

    // ---------------------------------------------------------------- the console

    /** Runs the host: the mod loads, the server starts, the player logs in, and each input line is a command. */
    public static void main(String[] args) throws Exception {
        console = System.out;
        org.apache.logging.log4j.core.config.Configurator.setRootLevel(org.apache.logging.log4j.Level.INFO); // the game's log shows INFO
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
