// Stand-in for Forge's net.minecraftforge.network.NetworkEvent.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

/** A packet arriving on a channel; its {@link Context} goes to the message handler. */
public class NetworkEvent extends Event {
    /** Where a message arrived: its direction and, on the server, the player who sent it. */
    public static class Context {
        private static final org.apache.logging.log4j.Logger LOGGER = org.apache.logging.log4j.LogManager.getLogger();

        private final NetworkDirection direction;
        @Nullable
        private final ServerPlayer sender;

        public Context(NetworkDirection direction, @Nullable ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        /** The sending player for a packet that reached the server; null on the client. */
        @Nullable
        public ServerPlayer getSender() {
            return sender;
        }

        /**
         * Runs the work on the receiving side's main thread. The stand-in has one thread, so it runs
         * at once; an exception is logged and fails the returned future, as the game's task queue does.
         */
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            CompletableFuture<Void> future = new CompletableFuture<>();
            try {
                runnable.run();
                future.complete(null);
            } catch (RuntimeException e) {
                LOGGER.error("Error executing network task ({})", direction, e);
                future.completeExceptionally(e);
            }
            return future;
        }

        /**
         * Ignored here; in Forge it records that the handler dealt with the packet.
         */
        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
