// Stand-in for Forge's net.minecraftforge.network.simple.SimpleChannel.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * A channel of indexed messages, in process between the integrated server and the one local
 * client: a message is encoded with its encoder (after its index) into a FriendlyByteBuf, decoded
 * with its decoder and handed to its handler on the other side.
 */
public class SimpleChannel {
    private static final Logger LOGGER = LogManager.getLogger();

    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
            Optional<NetworkDirection> direction) {
    }

    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAcceptedVersions,
            Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.version = version;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer,
            Optional<NetworkDirection> networkDirection) {
        if (index < 0 || index > 255) {
            throw new IllegalArgumentException("Message index " + index + " out of range on channel " + name);
        }
        Message<?> taken = byIndex.get(index);
        if (taken != null && taken.type() != messageType) {
            throw new IllegalArgumentException("Message index " + index + " on channel " + name
                    + " is already used by " + taken.type().getName());
        }
        Message<?> previous = byType.get(messageType);
        if (previous != null && previous.index() != index) {
            throw new IllegalArgumentException(messageType.getName() + " is already registered on channel " + name
                    + " with index " + previous.index());
        }
        Message<M> message = new Message<>(index, messageType, encoder, decoder, messageConsumer, networkDirection);
        byIndex.put(index, message);
        byType.put(messageType, message);
    }

    /** Sends a server-to-client message; the local client gets it when the target reaches its player. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // Unlike Forge, which sends over each target player's connection, this stub runs the
        // handler only for the local client, at once on the calling thread, and only if a target
        // player has the local player's UUID; other players get nothing.
        Message<M> registered = lookup(message);
        LocalPlayer local = localPlayer();
        if (local == null) return;
        UUID id = local.m_20148_();
        boolean reached = false;
        for (ServerPlayer player : target.getPlayers()) {
            if (player != null && id.equals(player.m_20148_())) {
                reached = true;
                break;
            }
        }
        if (reached) {
            deliver(registered, message, target.getDirection(), null);
        }
    }

    /** Sends a client-to-server message from the local player; the sender is that player on the server. */
    public <M> void sendToServer(M message) {
        Message<M> registered = lookup(message);
        LocalPlayer local = localPlayer();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (local == null || server == null) return;
        // Unlike Forge, the server's handler runs here at once on the calling thread, with the
        // sender found by the local player's UUID; without a local player or a server the message
        // is silently dropped.
        ServerPlayer sender = server.m_6846_().m_11259_(local.m_20148_());
        deliver(registered, message, NetworkDirection.PLAY_TO_SERVER, sender);
    }

    @SuppressWarnings("unchecked")
    private <M> Message<M> lookup(M message) {
        Message<?> registered = byType.get(message.getClass());
        if (registered == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on channel " + name);
        }
        return (Message<M>) registered;
    }

    @Nullable
    private static LocalPlayer localPlayer() {
        Minecraft minecraft = Minecraft.m_91087_();
        return minecraft == null ? null : minecraft.f_91074_;
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(Message<M> registered, M message, NetworkDirection direction, @Nullable ServerPlayer sender) {
        // Forge checks protocol versions once, when the connection is made; this stub tests both
        // predicates on every message and drops the message with a warning if either refuses.
        String protocol = version.get();
        if (!clientAcceptedVersions.test(protocol) || !serverAcceptedVersions.test(protocol)) {
            LOGGER.warn("Channel {} refuses its own protocol version {}; message {} dropped", name, protocol,
                    registered.type().getSimpleName());
            return;
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(registered.index());
        registered.encoder().accept(message, buf);

        Message<?> received = byIndex.get(buf.m_130242_());
        if (received.direction().isPresent() && received.direction().get() != direction) {
            LOGGER.warn("Message {} on channel {} is registered for {}, dropped on {}", received.type().getSimpleName(),
                    name, received.direction().get(), direction);
            return;
        }
        Message<Object> handled = (Message<Object>) received;
        Object decoded = handled.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        handled.handler().accept(decoded, () -> context);
    }
}
