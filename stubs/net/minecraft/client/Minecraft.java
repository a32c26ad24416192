// Stand-in for Minecraft's net.minecraft.client.Minecraft.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The single-player client beside the integrated server, in the same JVM and thread. It holds the
 * local player, the client level showing the player's server level, the open screen, the options,
 * font, window and item renderer. Nothing is rendered: a frame's GUI drawing is recorded in the
 * GuiGraphics {@link #renderFrame()} returns, and the block entities' drawing in {@link #blockEntityFrames()}.
 *
 * <p>Host-side members (plain names; no mod line calls them), in the order a host uses them:
 * <ol>
 * <li>{@link #init()} at mod loading, before the mod's client setup.</li>
 * <li>{@link #registerKeyMappings} with RegisterKeyMappingsEvent.getKeyMappings(), and
 * {@link #registerBlockEntityRenderers} with EntityRenderersEvent.RegisterRenderers.getBlockEntityRenderers().</li>
 * <li>{@link #joinWorld}: the client joins when its player logs in. This happens by itself: at the
 * highest priority of PlayerLoggedInEvent (the game's login packet comes before the server's login
 * listeners send their sync packets) the first player to log in while the client is out of a world
 * becomes the local player; calling joinWorld again for the same player does nothing more.
 * Likewise the client leaves ({@link #leaveWorld}) at the highest priority of that player's
 * PlayerLoggedOutEvent. Both only while DistExecutor's side is CLIENT.</li>
 * <li>{@link #clientTick()} after each server tick; {@link #renderFrame()} whenever a frame is wanted.</li>
 * <li>Input: {@link #pressKey}, {@link #mouseMove}, {@link #mouseClick}, {@link #leftClickEmpty},
 * {@link #pickCrosshairEntity}; reading: {@link #renderNameTag}.</li>
 * </ol>
 */
public class Minecraft {
    /** OverlayTexture.NO_OVERLAY: no hurt tint. */
    private static final int NO_OVERLAY = 10 << 16;
    /** Full-bright packed light (block 15, sky 15): there is no lighting here. */
    private static final int FULL_BRIGHT = 0xF000F0;
    private static final float NAME_TAG_PARTIAL_TICK = 0.0F;

    private static Minecraft instance;

    /** player: the local player, null outside a world */
    public LocalPlayer f_91074_;
    /** level: the client level, null outside a world */
    public ClientLevel f_91073_;
    /** screen: the open screen, or null */
    public Screen f_91080_;
    /** options */
    public final Options f_91066_ = new Options();
    /** font */
    public final Font f_91062_ = new Font();
    /** crosshairPickEntity: the entity under the crosshair, or null */
    public Entity f_91076_;

    private final Window window = new Window();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers = new LinkedHashMap<>();
    private double mouseX;
    private double mouseY;
    private List<BlockEntityFrame> blockEntityFrames = List.of();

    private Minecraft() {
        MinecraftForge.EVENT_BUS.register(new ServerLink());
    }

    /** getInstance: the one client (made on first use). */
    public static Minecraft m_91087_() {
        // Unlike the game, where the client exists before any getInstance call, this stub makes it
        // here on first use.
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /** Host: makes the client at mod loading (no player, no level yet). */
    public static Minecraft init() {
        return m_91087_();
    }

    public Window getWindow() {
        return window;
    }

    /** getItemRenderer */
    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    // ---- registration (host, at client setup) ----

    /** Host: the key mappings RegisterKeyMappingsEvent collected become the options' key mappings. */
    public void registerKeyMappings(List<KeyMapping> keyMappings) {
        for (KeyMapping mapping : keyMappings) {
            if (!f_91066_.keyMappings.contains(mapping)) {
                f_91066_.keyMappings.add(mapping);
            }
        }
    }

    /** Host: makes the renderer of each block entity type from the providers RegisterRenderers collected. */
    public void registerBlockEntityRenderers(Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> providers) {
        BlockEntityRendererProvider.Context context = new BlockEntityRendererProvider.Context();
        for (Map.Entry<BlockEntityType<?>, BlockEntityRendererProvider<?>> entry : providers.entrySet()) {
            blockEntityRenderers.put(entry.getKey(), entry.getValue().create(context));
        }
    }

    // ---- screens ----

    /** setScreen: the old screen is removed; the new one is sized to the window and initialised. Null closes. */
    public void m_91152_(@Nullable Screen screen) {
        // Unlike the game, closing with no level shows no title screen here, and Forge's
        // ScreenEvent.Opening and Closing are not posted.
        Screen old = f_91080_;
        if (old != null && screen != old) {
            old.removed();
        }
        f_91080_ = screen;
        if (screen != null) {
            // Opening a screen lets go of every key, as the game does: pending clicks are dropped.
            for (KeyMapping mapping : f_91066_.keyMappings) {
                mapping.release();
            }
            screen.init(this, window.m_85445_(), window.m_85446_());
        }
    }

    // ---- joining and leaving a world ----

    /**
     * Host: the client joins the world as that server player: a client level showing the player's
     * server level and a local player with the same profile (UUID) at its position; then Forge's
     * ClientPlayerNetworkEvent.LoggingIn. A client already in the world as another player leaves first;
     * as the same player, it only follows it.
     */
    public void joinWorld(ServerPlayer serverPlayer) {
        if (f_91074_ != null) {
            if (f_91074_.m_20148_().equals(serverPlayer.m_20148_())) {
                follow(serverPlayer);
                return;
            }
            leaveWorld();
        }
        ClientLevel level = new ClientLevel(serverPlayer.m_284548_());
        LocalPlayer player = new LocalPlayer(level, serverPlayer.m_36316_());
        f_91073_ = level;
        f_91074_ = player;
        copyState(serverPlayer, player);
        level.addLocalPlayer(player);
        level.syncFromServer();
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player));
    }

    /** Host: the client leaves the world: LoggingOut, then the screen closes and player and level are cleared. */
    public void leaveWorld() {
        if (f_91074_ == null && f_91073_ == null) {
            return;
        }
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(f_91074_));
        if (f_91080_ != null) {
            Screen old = f_91080_;
            f_91080_ = null;
            old.removed();
        }
        if (f_91073_ != null) {
            f_91073_.unload();
        }
        f_91074_ = null;
        f_91073_ = null;
        f_91076_ = null;
        blockEntityFrames = List.of();
    }

    /**
     * Host: one client tick, after each server tick. The local player follows its server player (found
     * by UUID, so a respawned player object is followed too): level (a new client level after a
     * dimension change), position, rotation, attributes, health, experience, game mode, a marked motion. The client
     * level copies the server level's time and learns of entities that came and went. The local player
     * ages one tick and the open screen ticks.
     */
    public void clientTick() {
        if (f_91074_ == null) {
            return;
        }
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ServerPlayer serverPlayer = server == null ? null : server.m_6846_().m_11259_(f_91074_.m_20148_());
        if (serverPlayer != null) {
            follow(serverPlayer);
        }
        if (f_91073_ != null) {
            f_91073_.syncFromServer();
        }
        if (f_91076_ != null && (f_91076_.isRemoved() || f_91073_ == null || f_91073_.getEntity(f_91076_.m_19879_()) != f_91076_)) {
            f_91076_ = null;
        }
        f_91074_.f_19797_++;
        if (f_91080_ != null) {
            f_91080_.tick();
        }
    }

    private void follow(ServerPlayer serverPlayer) {
        ServerLevel serverLevel = serverPlayer.m_284548_();
        if (f_91073_ == null || f_91073_.shownLevel() != serverLevel) {
            if (f_91073_ != null) {
                f_91073_.unload();
            }
            f_91076_ = null;
            ClientLevel level = new ClientLevel(serverLevel);
            f_91073_ = level;
            level.addLocalPlayer(f_91074_);
            level.syncFromServer();
        }
        copyState(serverPlayer, f_91074_);
    }

    private static void copyState(ServerPlayer from, LocalPlayer to) {
        to.getAttributes().assignValues(from.getAttributes());
        to.m_7678_(from.m_20185_(), from.m_20186_(), from.m_20189_(), from.m_146908_(), from.getXRot());
        to.setOnGround(from.onGround());
        to.m_21153_(from.m_21223_());
        to.m_7911_(from.m_6103_());
        // The player's motion is the client's own; the server sends it only a change it marked (hurtMarked).
        if (from.f_19864_) {
            from.f_19864_ = false;
            to.m_20256_(from.m_20184_());
        }
        to.f_36078_ = from.f_36078_;
        to.f_36079_ = from.f_36079_;
        to.f_36080_ = from.f_36080_;
        if (to.getGameMode() != from.getGameMode()) {
            to.setGameMode(from.getGameMode());
        }
    }

    // ---- frames ----

    /** Host: renders one frame with partial tick 0. */
    public GuiGraphics renderFrame() {
        return renderFrame(0.0F);
    }

    /**
     * Host: renders one frame. In a world, the block entities with a renderer within its view distance
     * (64 blocks) of the player are drawn, each with a new PoseStack and a recording buffer source (kept
     * in {@link #blockEntityFrames()}); then, as the game does when the HUD is not hidden (F1) or a
     * screen is open, the HUD: RenderGuiEvent.Pre, for each vanilla overlay in drawing order
     * RenderGuiOverlayEvent.Pre and .Post, then RenderGuiEvent.Post. Last the open screen renders at the
     * last mouse position. Returns the frame's recording GuiGraphics.
     */
    public GuiGraphics renderFrame(float partialTick) {
        GuiGraphics graphics = new GuiGraphics();
        boolean inWorld = f_91074_ != null && f_91073_ != null;
        blockEntityFrames = inWorld ? renderBlockEntities(partialTick) : List.of();
        if (inWorld && (!f_91066_.f_92062_ || f_91080_ != null)) {
            renderHud(graphics, partialTick);
        }
        if (f_91080_ != null) {
            f_91080_.m_88315_(graphics, (int) mouseX, (int) mouseY, partialTick);
        }
        return graphics;
    }

    private void renderHud(GuiGraphics graphics, float partialTick) {
        if (MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(window, graphics, partialTick))) {
            return;
        }
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
            // The vanilla overlays themselves draw nothing here; listeners draw around them.
            if (!MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(window, graphics, partialTick, overlay.type()))) {
                MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(window, graphics, partialTick, overlay.type()));
            }
        }
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(window, graphics, partialTick));
    }

    @SuppressWarnings("unchecked")
    private List<BlockEntityFrame> renderBlockEntities(float partialTick) {
        List<BlockEntityFrame> frames = new ArrayList<>();
        for (BlockEntity blockEntity : new ArrayList<>(f_91073_.blockEntities())) {
            BlockEntityRenderer<BlockEntity> renderer = (BlockEntityRenderer<BlockEntity>) blockEntityRenderers.get(blockEntity.getType());
            if (renderer == null || blockEntity.m_58901_()) {
                continue;
            }
            BlockPos pos = blockEntity.getBlockPos();
            double dx = pos.m_123341_() + 0.5 - f_91074_.m_20185_();
            double dy = pos.m_123342_() + 0.5 - f_91074_.m_20186_();
            double dz = pos.m_123343_() + 0.5 - f_91074_.m_20189_();
            // Unlike the game, the distance is taken from the player's feet, not the camera, and a
            // renderer's own shouldRender is never asked.
            double range = renderer.getViewDistance();
            if (dx * dx + dy * dy + dz * dz > range * range) {
                continue;
            }
            PoseStack poseStack = new PoseStack();
            MultiBufferSource.Recording buffer = new MultiBufferSource.Recording();
            renderer.m_6922_(blockEntity, partialTick, poseStack, buffer, FULL_BRIGHT, NO_OVERLAY);
            frames.add(new BlockEntityFrame(blockEntity, buffer.draws()));
        }
        return frames;
    }

    /** The block entities drawn in the last frame, each with what its renderer drew. */
    public List<BlockEntityFrame> blockEntityFrames() {
        return Collections.unmodifiableList(blockEntityFrames);
    }

    /** One block entity drawn in a frame and the items its renderer drew (poses relative to the block's origin). */
    public record BlockEntityFrame(BlockEntity blockEntity, List<MultiBufferSource.Draw> draws) {
    }

    // ---- input ----

    /**
     * Host: a key press (GLFW key code, scan code 0, action press, no modifiers). An open screen gets the
     * key first (Escape closes it); if it takes the key, nothing else happens. With no screen open the
     * key mappings on that key whose context is active get a click. Then Forge's InputEvent.Key is posted.
     */
    public void pressKey(int keyCode) {
        Screen screen = f_91080_;
        if (screen != null && screen.m_7933_(keyCode, 0, 0)) {
            return;
        }
        if (f_91080_ == null) {
            for (KeyMapping mapping : new ArrayList<>(f_91066_.keyMappings)) {
                InputConstants.Key key = mapping.getKey();
                if (key.getType() == InputConstants.Type.KEYSYM && key.getValue() == keyCode
                        && mapping.getKeyConflictContext().isActive()) {
                    mapping.click();
                }
            }
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(keyCode, 0, 1, 0));
    }

    /** Host: the mouse moves to (x, y) in GUI pixels; screens render with this position (hover, tooltips). */
    public void mouseMove(double x, double y) {
        mouseX = x;
        mouseY = y;
    }

    /** Host: a left click at (x, y) on the open screen: the active widget under it is clicked. True when taken. */
    public boolean mouseClick(double x, double y) {
        mouseMove(x, y);
        return f_91080_ != null && f_91080_.mouseClicked(x, y, 0);
    }

    /** Host: the player swings at nothing (a left click hitting no block or entity). */
    public void leftClickEmpty() {
        if (f_91074_ != null) {
            MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickEmpty(f_91074_));
        }
    }

    /**
     * Host: sets {@link #f_91076_} to the nearest living entity the local player's eye ray hits within its
     * entity reach (Forge's entity_reach, 3 blocks), not behind a block; null when none. Returns it.
     */
    @Nullable
    public Entity pickCrosshairEntity() {
        f_91076_ = null;
        if (f_91074_ == null || f_91073_ == null) {
            return null;
        }
        AttributeInstance reachAttribute = f_91074_.m_21051_(ForgeMod.ENTITY_REACH.get());
        double reach = reachAttribute == null ? 3.0 : reachAttribute.getValue();
        Vec3 eye = new Vec3(f_91074_.m_20185_(), f_91074_.getEyeY(), f_91074_.m_20189_());
        Vec3 look = f_91074_.m_20154_();
        double best = reach;
        for (Entity entity : f_91073_.entityList()) {
            // Unlike the game, which also lets an item frame become the crosshair entity, only
            // living entities count here.
            if (entity == f_91074_ || !(entity instanceof LivingEntity) || !entity.m_6084_() || entity.m_5833_()) {
                continue;
            }
            double distance = rayHit(eye, look, entity.m_20191_());
            if (distance >= 0.0 && distance <= best && !blockedBefore(eye, look, distance)) {
                best = distance;
                f_91076_ = entity;
            }
        }
        return f_91076_;
    }

    /** Distance along the ray to where it enters the box (0 when it starts inside), or -1 when it misses. */
    private static double rayHit(Vec3 origin, Vec3 direction, AABB box) {
        double[] o = {origin.f_82479_, origin.f_82480_, origin.f_82481_};
        double[] d = {direction.f_82479_, direction.f_82480_, direction.f_82481_};
        double[] min = {box.minX, box.minY, box.minZ};
        double[] max = {box.maxX, box.maxY, box.maxZ};
        double near = 0.0;
        double far = Double.MAX_VALUE;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(d[axis]) < 1.0E-9) {
                if (o[axis] < min[axis] || o[axis] > max[axis]) {
                    return -1.0;
                }
                continue;
            }
            double t1 = (min[axis] - o[axis]) / d[axis];
            double t2 = (max[axis] - o[axis]) / d[axis];
            near = Math.max(near, Math.min(t1, t2));
            far = Math.min(far, Math.max(t1, t2));
            if (near > far) {
                return -1.0;
            }
        }
        return near;
    }

    /** A non-air block (taken as a full cube) lies on the ray before the given distance. */
    private boolean blockedBefore(Vec3 origin, Vec3 direction, double distance) {
        for (double t = 0.0; t < distance; t += 0.05) {
            BlockPos pos = new BlockPos(Mth.floor(origin.f_82479_ + direction.f_82479_ * t),
                    Mth.floor(origin.f_82480_ + direction.f_82480_ * t), Mth.floor(origin.f_82481_ + direction.f_82481_ * t));
            if (!f_91073_.m_8055_(pos).m_60795_()) {
                return true;
            }
        }
        return false;
    }

    // ---- name tags ----

    /**
     * Host: what the entity's name tag shows this frame, or null when it is not shown. The content is the
     * entity's display name; Forge's RenderNameTagEvent may change it; ALLOW shows it, DENY hides it, and
     * DEFAULT leaves it to the game's rule: an entity other than a living one shows a visible custom name;
     * a mob shows a visible custom name, or a custom name while under the crosshair; other living entities
     * (players) always show one, except the local player itself, invisible ones, and when the HUD is hidden.
     */
    @Nullable
    public Component renderNameTag(Entity entity) {
        RenderNameTagEvent event = new RenderNameTagEvent(entity, entity.m_5446_(), NAME_TAG_PARTIAL_TICK);
        MinecraftForge.EVENT_BUS.post(event);
        Event.Result result = event.getResult();
        // Unlike the game, no name tag distance limit applies here, so a far entity's tag still
        // shows.
        boolean shown = result == Event.Result.ALLOW || result == Event.Result.DEFAULT && shouldShowName(entity);
        return shown ? event.getContent() : null;
    }

    private boolean shouldShowName(Entity entity) {
        if (!(entity instanceof LivingEntity)) {
            return entity.m_20151_() && entity.m_8077_();
        }
        boolean self = f_91074_ != null && (entity == f_91074_
                || entity instanceof Player && entity.m_20148_().equals(f_91074_.m_20148_()));
        // Unlike the game, scoreboard team rules (name tag visibility, seeing invisible teammates)
        // are not applied here.
        if (self || entity.isInvisible() || f_91066_.f_92062_) {
            return false;
        }
        if (entity instanceof Mob) {
            return entity.m_8077_() && (entity.m_20151_() || entity == f_91076_);
        }
        return true;
    }

    // ---- the integrated server's login and logout reach the client ----

    /** Joins the world when the client's player logs in, and leaves it when that player logs out. */
    private final class ServerLink {
        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
            if (DistExecutor.getDist() == Dist.CLIENT && f_91074_ == null && event.getEntity() instanceof ServerPlayer player) {
                joinWorld(player);
            }
        }

        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
            if (f_91074_ != null && event.getEntity() instanceof ServerPlayer
                    && event.getEntity().m_20148_().equals(f_91074_.m_20148_())) {
                leaveWorld();
            }
        }
    }
}
