// Stand-in for Forge's net.minecraftforge.network.PacketDistributor.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Picks the players a server-to-client packet goes to. */
public class PacketDistributor<T> {
    /** One player. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(player -> List.of(player));
    /** The players that see the entity: every other player in the entity's level. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>(PacketDistributor::trackers);
    /** Every player on the server. */
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(ignored -> {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? List.of() : new ArrayList<>(server.m_6846_().m_11314_());
    });

    private final Function<T, List<ServerPlayer>> players;

    private PacketDistributor(Function<T, List<ServerPlayer>> players) {
        this.players = players;
    }

    /** The target for the value the supplier gives when the packet is sent. */
    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> players.apply(input.get()), NetworkDirection.PLAY_TO_CLIENT);
    }

    public PacketTarget noArg() {
        return with(() -> null);
    }

    private static List<ServerPlayer> trackers(Entity entity) {
        MinecraftServer server = entity.m_20194_();
        if (server == null) return List.of();
        List<ServerPlayer> result = new ArrayList<>();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // Forge picks only players tracking the entity within view range; here every other
            // player in the same level counts.
            if (player != entity && player.m_9236_() == entity.m_9236_()) {
                result.add(player);
            }
        }
        return result;
    }

    /** Where a packet goes: a direction and the players it reaches, resolved when it is sent. */
    public static final class PacketTarget {
        private final Supplier<List<ServerPlayer>> players;
        private final NetworkDirection direction;

        PacketTarget(Supplier<List<ServerPlayer>> players, NetworkDirection direction) {
            this.players = players;
            this.direction = direction;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        /** The players this target reaches now. */
        public List<ServerPlayer> getPlayers() {
            return players.get();
        }
    }
}
