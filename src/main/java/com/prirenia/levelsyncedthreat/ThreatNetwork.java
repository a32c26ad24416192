/*
 * Sets up one versioned Forge channel and the packets the threat systems exchange over it.
 * register binds each message type to an id, an encoder, a decoder, a handler and a direction. The
 * send helpers build a message on the server and route it either to one player or to every client
 * tracking a mob. Each message writes its fields in a fixed order that its decode reads back in
 * the same order. Each handler defers its work to the main thread through enqueueWork and then
 * marks the packet handled.
 */
package com.prirenia.levelsyncedthreat;

import com.prirenia.levelsyncedthreat.skills.SkillsNetwork;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Networking for the level-synced threat systems: the level-up banner, skill packets,
 * legend records and mob levels.
 */
public final class ThreatNetwork {

    /**
     * Both the client and the server version checks accept only this exact string, so a peer whose
     * channel reports any other version fails the check.
     */
    private static final String PROTOCOL = "3";

    /** The single channel all level-synced-threat packets share. */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("levelsyncedthreat", "main"),
            () -> PROTOCOL,
            v -> PROTOCOL.equals(v),
            v -> PROTOCOL.equals(v));

    private ThreatNetwork() {}

    /**
     * The first four messages take ids from the counter (banner 0, sync 1, action 2, miss 3),
     * which leaves the counter at 4. The last three ids are fixed: legends 5, mob level 6, level
     * data 4. Each of ids 0 to 6 is used once, and the receiver picks the decoder by id, so
     * changing this mapping changes which type an incoming packet is decoded as.
     */
    static void register() {
        int id = 0;
        CHANNEL.registerMessage(id++, BannerMessage.class,
                BannerMessage::encode, BannerMessage::decode, BannerMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // The skill client↔server packets.
        CHANNEL.registerMessage(id++, SkillsNetwork.SyncMessage.class,
                SkillsNetwork.SyncMessage::encode, SkillsNetwork.SyncMessage::decode,
                SkillsNetwork.SyncMessage::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, SkillsNetwork.ActionMessage.class,
                SkillsNetwork.ActionMessage::encode, SkillsNetwork.ActionMessage::decode,
                SkillsNetwork.ActionMessage::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SkillsNetwork.MissMessage.class,
                SkillsNetwork.MissMessage::encode, SkillsNetwork.MissMessage::decode,
                SkillsNetwork.MissMessage::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // id 5 — legend records → client.
        CHANNEL.registerMessage(5, LegendsMessage.class,
                LegendsMessage::encode, LegendsMessage::decode, LegendsMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // id 6 — server-computed mob level → clients tracking the mob.
        CHANNEL.registerMessage(6, MobLevelMessage.class,
                MobLevelMessage::encode, MobLevelMessage::decode, MobLevelMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Player level data → client, on its own id.
        CHANNEL.registerMessage(4, SkillsNetwork.LevelMessage.class,
                SkillsNetwork.LevelMessage::encode, SkillsNetwork.LevelMessage::decode,
                SkillsNetwork.LevelMessage::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    /** Show the centred level-up banner ({@code scale} is the font scale) on {@code player}'s client. */
    static void sendBanner(ServerPlayer player, Component text, int ticks, float scale) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new BannerMessage(text, ticks, scale));
    }

    /** Share {@code mob}'s computed level with every client currently tracking it. */
    static void sendMobLevel(LivingEntity mob) {
        // The level is read from MobLevels when the packet is built. It is paired with the id from
        // m_19879_, which the client handler uses as the key for ClientMobLevels.set.
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> mob),
                new MobLevelMessage(mob.m_19879_(), MobLevels.getLevel(mob)));
    }

    /** Send one mob's level to a single client. */
    static void sendMobLevel(ServerPlayer player, LivingEntity mob) {
        // Carries the same payload as the tracking overload but addresses a single connection, so
        // one client can be given a mob's level on its own.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new MobLevelMessage(mob.m_19879_(), MobLevels.getLevel(mob)));
    }

    /** A mob's entity id and its server-computed level. */
    public static final class MobLevelMessage {
        final int entityId;
        final int level;

        MobLevelMessage(int entityId, int level) {
            this.entityId = entityId;
            this.level = level;
        }

        /**
         * Writes entityId, then level; decode reads them back in that order, so the two methods
         * must stay in step.
         */
        static void encode(MobLevelMessage m, FriendlyByteBuf buf) {
            buf.m_130130_(m.entityId);
            buf.m_130130_(m.level);
        }

        static MobLevelMessage decode(FriendlyByteBuf buf) {
            return new MobLevelMessage(buf.m_130242_(), buf.m_130242_());
        }

        static void handle(MobLevelMessage m, Supplier<NetworkEvent.Context> ctx) {
            // enqueueWork moves the update onto the main thread. DistExecutor runs the inner
            // supplier only on the client distribution, so a dedicated server never reaches
            // ClientMobLevels.
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ClientMobLevels.set(m.entityId, m.level)));
            // The packet is marked handled at once, before the queued work has run.
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Server-authoritative legend records → client, sent as raw strings keyed by id.
     */
    public static final class LegendsMessage {
        final Map<ResourceLocation, String> raws;

        LegendsMessage(Map<ResourceLocation, String> raws) {
            this.raws = raws;
        }

        static void encode(LegendsMessage m, FriendlyByteBuf buf) {
            // The count prefix tells decode how many key and string pairs follow; an empty map
            // writes only a count of zero.
            buf.m_130130_(m.raws.size());
            for (Map.Entry<ResourceLocation, String> e : m.raws.entrySet()) {
                buf.m_130085_(e.getKey());
                // Each value is written with a length cap of 32767, and decode passes the same
                // limit, so both numbers must change together.
                buf.m_130072_(e.getValue(), 32767);
            }
        }

        static LegendsMessage decode(FriendlyByteBuf buf) {
            int n = buf.m_130242_();
            // A LinkedHashMap keeps pairs in arrival order, which is the sender's iteration order.
            // If a key repeated, it would keep its first position and take the later value.
            Map<ResourceLocation, String> raws = new LinkedHashMap<>();
            for (int i = 0; i < n; i++) {
                raws.put(buf.m_130281_(), buf.m_130136_(32767));
            }
            return new LegendsMessage(raws);
        }

        static void handle(LegendsMessage m, Supplier<NetworkEvent.Context> ctx) {
            // The server check runs inside the queued task, so it is made on the main thread.
            ctx.get().enqueueWork(() -> {
                // Only apply on a remote client; an integrated server already holds these records.
                if (ServerLifecycleHooks.getCurrentServer() == null) {
                    LegendsManager.applyRemote(m.raws);
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /** A client-side level-up banner: the title line, how long to stay up, and its text scale. */
    public static final class BannerMessage {
        final Component text;
        final int ticks;
        final float scale;

        BannerMessage(Component text, int ticks, float scale) {
            this.text = text;
            this.ticks = ticks;
            this.scale = scale;
        }

        static void encode(BannerMessage m, FriendlyByteBuf buf) {
            // The fields are written as text, then ticks, then the float scale, and decode reads
            // them in exactly this order.
            buf.m_130083_(m.text);
            buf.m_130130_(m.ticks);
            buf.writeFloat(m.scale);
        }

        static BannerMessage decode(FriendlyByteBuf buf) {
            return new BannerMessage(buf.m_130238_(), buf.m_130242_(), buf.readFloat());
        }

        static void handle(BannerMessage m, Supplier<NetworkEvent.Context> ctx) {
            // As with mob levels, the banner is shown only on a client distribution, and only
            // after enqueueWork has moved the call onto the main thread.
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ClientBanner.show(m.text, m.ticks, m.scale)));
            ctx.get().setPacketHandled(true);
        }
    }
}
