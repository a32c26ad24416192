// Stand-in for Minecraft's net.minecraft.server.players.PlayerList: logins, saving players, respawning.
package net.minecraft.server.players;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> m_11314_() {
        return players;
    }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer player : players) {
            if (player.m_20148_().equals(id)) return player;
        }
        return null;
    }

    private Path playerFile(UUID id) {
        return server.getWorldDir().resolve("playerdata").resolve(id + ".dat");
    }

    /** A player logs in: their saved data is read, they join their level, Forge's PlayerLoggedInEvent fires. */
    public ServerPlayer placeNewPlayer(GameProfile profile) {
        CompoundTag saved = standin.LevelBlocks.read(playerFile(profile.getId()));
        ServerLevel level = server.m_129783_();
        if (saved != null && saved.m_128441_("Dimension")) {
            ServerLevel there = server.m_129880_(ResourceKey.create(net.minecraft.core.registries.Registries.DIMENSION,
                    new ResourceLocation(saved.m_128461_("Dimension"))));
            if (there != null) level = there;
        }
        ServerPlayer player = new ServerPlayer(server, level, profile);
        if (saved != null) {
            player.load(saved);
            if (saved.m_128441_("SpawnX")) {
                player.setRespawnPosition(ResourceKey.create(net.minecraft.core.registries.Registries.DIMENSION,
                        new ResourceLocation(saved.m_128461_("SpawnDimension"))),
                        new BlockPos(saved.m_128451_("SpawnX"), saved.m_128451_("SpawnY"), saved.m_128451_("SpawnZ")));
            }
        } else {
            // A first login lands on top of the highest blocking block at x 0, z 0, centred at
            // 0.5, unlike Minecraft, which uses the level's shared spawn point and spreads new
            // players around it.
            BlockPos spawn = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.ZERO);
            player.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0.0F, 0.0F);
        }
        player.setAdvancements(new PlayerAdvancements(server,
                server.getWorldDir().resolve("advancements").resolve(profile.getId() + ".json"), player));
        players.add(player);
        level.m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        player.refreshDisplayName();
        player.refreshTabListName();
        return player;
    }

    /** A player logs out: Forge's PlayerLoggedOutEvent, then they are saved and leave. */
    public void remove(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save(player);
        player.m_8960_().save();
        players.remove(player);
        player.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    }

    public void save(ServerPlayer player) {
        CompoundTag tag = player.saveWithoutId(new CompoundTag());
        tag.m_128359_("Dimension", player.m_9236_().m_46472_().m_135782_().toString());
        if (player.m_8961_() != null) {
            tag.m_128405_("SpawnX", player.m_8961_().m_123341_());
            tag.m_128405_("SpawnY", player.m_8961_().m_123342_());
            tag.m_128405_("SpawnZ", player.m_8961_().m_123343_());
            tag.m_128359_("SpawnDimension", player.m_8963_().m_135782_().toString());
        }
        try {
            Files.createDirectories(playerFile(player.m_20148_()).getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        standin.LevelBlocks.write(tag, playerFile(player.m_20148_()));
    }

    public void saveAll() {
        for (ServerPlayer player : players) {
            save(player);
            player.m_8960_().save();
        }
    }

    /**
     * Respawn after death (or the return from the End): a new player object takes over, Forge's Clone event
     * copies what listeners keep, then PlayerRespawnEvent fires.
     */
    public ServerPlayer respawn(ServerPlayer old, boolean keepEverything) {
        players.remove(old);
        old.remove(Entity.RemovalReason.DISCARDED);
        BlockPos bed = old.m_8961_();
        // The saved bed position is used as it is, with no check that a bed is still there, unlike
        // Minecraft, which falls back to the world spawn when the bed is gone or blocked; here the
        // fallback happens only when the dimension is not found, and the player then stands one
        // block above the bed.
        ServerLevel level = bed != null ? server.m_129880_(old.m_8963_()) : server.m_129783_();
        if (level == null) level = server.m_129783_();
        ServerPlayer fresh = new ServerPlayer(server, level, old.m_36316_());
        fresh.f_8906_ = old.f_8906_;
        fresh.setAdvancements(old.m_8960_());
        old.m_8960_().setPlayer(fresh);
        fresh.setGameMode(old.getGameMode());
        fresh.setRespawnPosition(old.m_8963_(), bed);
        fresh.shown.addAll(old.shown);
        boolean keepInventory = keepEverything || level.m_46469_().m_46207_(GameRules.f_46133_);
        if (keepInventory) {
            fresh.m_150109_().replaceWith(old.m_150109_());
            fresh.f_36078_ = old.f_36078_;
            fresh.f_36079_ = old.f_36079_;
            fresh.f_36080_ = old.f_36080_;
        }
        CompoundTag persisted = old.getPersistentData().m_128469_(net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG);
        if (!persisted.m_128456_()) fresh.getPersistentData().m_128365_(net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG, persisted);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, !keepEverything));
        old.invalidateCaps();
        BlockPos at = bed != null ? bed.m_7494_() : level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.ZERO);
        fresh.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 0.0F, 0.0F);
        players.add(fresh);
        level.m_7967_(fresh);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, keepEverything));
        fresh.refreshDisplayName();
        fresh.refreshTabListName();
        return fresh;
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        for (ServerPlayer player : players) player.m_5661_(message, overlay);
    }
}
