// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

/**
 * The client's view of one dimension of the integrated server (client side: f_46443_ is true). It
 * shows the server level's blocks, block entities and entities (the same objects, by id), with the
 * local player in place of its server twin. Game time and day time are copied from the server level
 * each client tick, and entities that appeared or went since the last tick get Forge's client-side
 * EntityJoinLevelEvent / EntityLeaveLevelEvent. A client level has no server and changes no block.
 */
public class ClientLevel extends Level {
    private final ServerLevel shown;
    @Nullable
    private LocalPlayer localPlayer;
    /** The server level's entities the client has seen so far, by id. */
    private Map<Integer, Entity> seen = new LinkedHashMap<>();

    public ClientLevel(ServerLevel shown) {
        super(shown.m_46472_(), true);
        this.shown = shown;
        this.gameTime = shown.m_46467_();
        this.dayTime = shown.m_46468_();
    }

    /** The server level this client level shows. */
    public ServerLevel shownLevel() {
        return shown;
    }

    /** getServer: a client level has none. */
    @Override
    public MinecraftServer m_7654_() {
        return null;
    }

    @Override
    public RegistryAccess m_9598_() {
        return shown.m_9598_();
    }

    @Override
    public GameRules m_46469_() {
        return shown.m_46469_();
    }

    // ---- the local player ----

    /** Puts the local player into this level (EntityJoinLevelEvent on the client side). */
    public void addLocalPlayer(LocalPlayer player) {
        this.localPlayer = player;
        player.setLevel(this);
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(player, this, false));
    }

    /** Takes the local player out of this level (EntityLeaveLevelEvent on the client side). */
    public void removeLocalPlayer() {
        LocalPlayer player = localPlayer;
        if (player == null) {
            return;
        }
        localPlayer = null;
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(player, this));
    }

    @Override
    public List<AbstractClientPlayer> players() {
        // Only the local player is listed; Minecraft's client level lists every player it has
        // loaded.
        List<AbstractClientPlayer> players = new ArrayList<>();
        if (localPlayer != null) {
            players.add(localPlayer);
        }
        return players;
    }

    /** getPlayerByUUID: the local player for its UUID, else the server level's player. */
    @Override
    public Player m_46003_(UUID id) {
        if (localPlayer != null && localPlayer.m_20148_().equals(id)) {
            return localPlayer;
        }
        return shown.m_46003_(id);
    }

    private boolean isLocalTwin(Entity entity) {
        return localPlayer != null && entity != localPlayer && entity instanceof Player
                && entity.m_20148_().equals(localPlayer.m_20148_());
    }

    // ---- follow the server level ----

    /**
     * One client tick: copies the server level's time, and posts the client-side join and leave events
     * for entities that appeared in or went from the server level since the last call.
     */
    public void syncFromServer() {
        gameTime = shown.m_46467_();
        dayTime = shown.m_46468_();
        Map<Integer, Entity> now = new LinkedHashMap<>();
        for (Entity entity : shown.entityList()) {
            if (!isLocalTwin(entity)) {
                now.put(entity.m_19879_(), entity);
            }
        }
        Map<Integer, Entity> before = seen;
        seen = now;
        // Leave events are posted before join events, all within this one call; Minecraft posts
        // each as the entity is added or removed.
        for (Map.Entry<Integer, Entity> gone : before.entrySet()) {
            if (!now.containsKey(gone.getKey())) {
                MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(gone.getValue(), this));
            }
        }
        for (Map.Entry<Integer, Entity> added : now.entrySet()) {
            if (!before.containsKey(added.getKey())) {
                MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(added.getValue(), this, false));
            }
        }
    }

    /** The client leaves this level: every entity it showed leaves it (client-side events). */
    public void unload() {
        Map<Integer, Entity> before = seen;
        seen = new LinkedHashMap<>();
        for (Entity entity : before.values()) {
            MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        }
        removeLocalPlayer();
    }

    // ---- entities: the local player, entities added on the client, then the server level's ----

    @Override
    public Entity getEntity(int id) {
        if (localPlayer != null && localPlayer.m_19879_() == id) {
            return localPlayer;
        }
        Entity own = entities.get(id);
        if (own != null) {
            return own;
        }
        // The server twin's id stands for the local player, as the ids of both sides agree in the game.
        Entity entity = shown.getEntity(id);
        return entity != null && isLocalTwin(entity) ? localPlayer : entity;
    }

    @Override
    public Entity getEntityByUUID(UUID id) {
        if (localPlayer != null && localPlayer.m_20148_().equals(id)) {
            return localPlayer;
        }
        for (Entity entity : entities.values()) {
            if (entity.m_20148_().equals(id)) {
                return entity;
            }
        }
        return shown.getEntityByUUID(id);
    }

    @Override
    public Collection<Entity> entityList() {
        List<Entity> list = new ArrayList<>();
        if (localPlayer != null) {
            list.add(localPlayer);
        }
        list.addAll(entities.values());
        for (Entity entity : shown.entityList()) {
            if (!isLocalTwin(entity)) {
                list.add(entity);
            }
        }
        return list;
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entityList()) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.m_20191_().intersects(box)) {
                T t = type.cast(entity);
                if (filter.test(t)) {
                    found.add(t);
                }
            }
        }
        return found;
    }

    // ---- blocks, block entities and biomes: the server level's ----

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return shown.m_8055_(pos);
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return shown.m_7702_(pos);
    }

    @Override
    public Collection<BlockEntity> blockEntities() {
        return shown.blockEntities();
    }

    @Override
    public Map<Long, BlockState> changedBlocks() {
        return shown.changedBlocks();
    }

    /** The client changes no block: blocks change on the server and are shown from there. */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Minecraft's client level does set blocks (client-side prediction); this one refuses
        // every change.
        return false;
    }

    @Override
    public Holder<Biome> m_204166_(BlockPos pos) {
        return shown.m_204166_(pos);
    }

    @Override
    public String toString() {
        return "ClientLevel[" + m_46472_().m_135782_() + "]";
    }
}
