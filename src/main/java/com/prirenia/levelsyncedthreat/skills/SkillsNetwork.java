/*
 * Defines the skill system's packets and the server-side helpers that send them over the shared
 * ThreatNetwork channel. sync sends a player's whole saved capability data to that player only,
 * but broadcasts their level and prestige to every client. sendAllLevels gives one player the
 * levels of everyone online. Each message class pairs static encode and decode methods, which must
 * write and read fields in the same order, with a handle method that defers its work to
 * enqueueWork and marks the packet handled. Client-bound handlers reach SkillsClient only through
 * DistExecutor, and server-bound handlers act on the sender and drop packets that have none.
 */
package com.prirenia.levelsyncedthreat.skills;

import com.prirenia.levelsyncedthreat.ThreatNetwork;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Client/server packets for the skill system: server->client state (player levels,
 * capability data) and client->server actions (investing, unlocking, loadouts,
 * prestige, momentum streak resets on a miss).
 */
public final class SkillsNetwork {

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private SkillsNetwork() {}

    /* ---------- sending helpers ---------- */

    /** Pushes the full capability data to its owner and broadcasts their level to all. */
    public static void sync(ServerPlayer player) {
        // If the player has no skill capability attached, nothing is sent and the names are not
        // refreshed.
        SkillsCapability.get(player).ifPresent(data -> {
            ThreatNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new SyncMessage(data.save()));
            // This goes to everyone, the owner included, while the full data above went only to
            // the owner.
            ThreatNetwork.CHANNEL.send(PacketDistributor.ALL.noArg(),
                    new LevelMessage(player.m_20148_(), data.level, data.prestige));
            player.refreshDisplayName();
            player.refreshTabListName();
        });
    }

    /** Sends every connected player's level to {@code to}. */
    public static void sendAllLevels(ServerPlayer to) {
        // Players without the capability are skipped, and the recipient itself is not excluded, so
        // it also receives its own level.
        for (ServerPlayer other : to.m_20194_().m_6846_().m_11314_()) {
            SkillsCapability.get(other).ifPresent(data ->
                    ThreatNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> to),
                            new LevelMessage(other.m_20148_(), data.level, data.prestige)));
        }
    }

    /* ---------- packets ---------- */

    /** Single player's level and prestige, applied on the client. */
    public static final class LevelMessage {
        final UUID id;
        final int level;
        final int prestige;

        public LevelMessage(UUID id, int level, int prestige) {
            this.id = id;
            this.level = level;
            this.prestige = prestige;
        }

        /**
         * The order written here (id, then level, then prestige) is the order decode reads back.
         */
        public static void encode(LevelMessage message, FriendlyByteBuf buf) {
            buf.m_130077_(message.id);
            buf.m_130130_(message.level);
            buf.m_130130_(message.prestige);
        }

        public static LevelMessage decode(FriendlyByteBuf buf) {
            // Java evaluates arguments left to right, so the two int reads fill level and then
            // prestige, matching encode.
            return new LevelMessage(buf.m_130259_(), buf.m_130242_(), buf.m_130242_());
        }

        public static void handle(LevelMessage message, Supplier<NetworkEvent.Context> context) {
            // The work runs on the main thread, and DistExecutor keeps the SkillsClient call from
            // running on a dedicated server.
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> SkillsClient.applyLevel(message.id, message.level, message.prestige)));
            context.get().setPacketHandled(true);
        }
    }

    /** Full capability data, sent to the owning player. */
    public static final class SyncMessage {
        final CompoundTag data;

        public SyncMessage(CompoundTag data) {
            this.data = data;
        }

        public static void encode(SyncMessage message, FriendlyByteBuf buf) {
            buf.m_130079_(message.data);
        }

        public static SyncMessage decode(FriendlyByteBuf buf) {
            return new SyncMessage(buf.m_130260_());
        }

        public static void handle(SyncMessage message, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> SkillsClient.applySync(message.data)));
            context.get().setPacketHandled(true);
        }
    }

    /** Client -> server action. */
    public static final class ActionMessage {
        /**
         * Action codes are sent as ints, and the meaning of arg depends on the code: a category
         * ordinal for INVEST and UNLOCK, a value handed on for the two loadout codes, and unused
         * for PRESTIGE.
         */
        public static final int INVEST = 0;
        public static final int UNLOCK = 1;
        public static final int SAVE_LOADOUT = 2;
        public static final int LOAD_LOADOUT = 3;
        public static final int PRESTIGE = 4;

        final int action;
        final int arg;

        public ActionMessage(int action, int arg) {
            this.action = action;
            this.arg = arg;
        }

        /**
         * Picks INVEST when invest is true and UNLOCK otherwise, with the ordinal as arg; for
         * example, ordinal 3 with invest false gives action 1 and arg 3.
         */
        public ActionMessage(SkillCategory category, boolean invest) {
            this(invest ? INVEST : UNLOCK, category.ordinal());
        }

        public static void encode(ActionMessage message, FriendlyByteBuf buf) {
            buf.m_130130_(message.action);
            buf.m_130130_(message.arg);
        }

        public static ActionMessage decode(FriendlyByteBuf buf) {
            return new ActionMessage(buf.m_130242_(), buf.m_130242_());
        }

        public static void handle(ActionMessage message, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> {
                // getSender is null when the packet did not come from a player connection, and
                // such packets are dropped.
                ServerPlayer player = context.get().getSender();
                if (player == null) {
                    return;
                }
                switch (message.action) {
                    case INVEST, UNLOCK -> {
                        // Because arg comes from the client, it is bounds-checked before indexing
                        // ALL, so a value such as -1 or ALL.length is ignored rather than
                        // throwing.
                        if (message.arg < 0 || message.arg >= SkillCategory.ALL.length) {
                            return;
                        }
                        SkillCategory category = SkillCategory.ALL[message.arg];
                        if (message.action == INVEST) {
                            SkillsHandler.invest(player, category);
                        } else {
                            SkillsHandler.unlock(player, category);
                        }
                    }
                    // The loadout value is forwarded as received, and SkillsHandler decides what
                    // it accepts.
                    case SAVE_LOADOUT -> SkillsHandler.saveLoadout(player, message.arg);
                    case LOAD_LOADOUT -> SkillsHandler.loadLoadout(player, message.arg);
                    case PRESTIGE -> SkillsHandler.prestige(player);
                    // Unknown action codes do nothing.
                    default -> { }
                }
            });
            context.get().setPacketHandled(true);
        }
    }

    /** Client-observed swing miss; resets the sender's momentum streak. */
    public static final class MissMessage {
        /**
         * The packet carries no fields, so nothing is written or read, and its arrival alone is
         * the signal.
         */
        public static void encode(MissMessage message, FriendlyByteBuf buf) { }

        public static MissMessage decode(FriendlyByteBuf buf) {
            return new MissMessage();
        }

        public static void handle(MissMessage message, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> {
                ServerPlayer player = context.get().getSender();
                if (player != null) {
                    // Sets the sender's streak to 0, and players without the capability are left
                    // alone.
                    SkillsCapability.get(player).ifPresent(data -> data.momentumStreak = 0);
                }
            });
            context.get().setPacketHandled(true);
        }
    }
}
