// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack.
package net.minecraft.commands;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Who runs a command and from where: the feedback receiver, position, level, permission level,
 * names, server and entity (null for the console). The with* methods return changed copies.
 */
public class CommandSourceStack implements SharedSuggestionProvider {
    private static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));

    private final CommandSource source;
    private final Vec3 worldPosition;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    @Nullable
    private final Entity entity;
    private final boolean silent;

    public CommandSourceStack(CommandSource source, Vec3 position, ServerLevel level, int permissionLevel,
                              String textName, Component displayName, MinecraftServer server,
                              @Nullable Entity entity) {
        this(source, position, level, permissionLevel, textName, displayName, server, entity, false);
    }

    private CommandSourceStack(CommandSource source, Vec3 position, ServerLevel level, int permissionLevel,
                               String textName, Component displayName, MinecraftServer server,
                               @Nullable Entity entity, boolean silent) {
        this.source = source;
        this.worldPosition = position;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
        this.silent = silent;
    }

    /** hasPermission: the source's permission level is at least {@code level}. */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** getPlayerOrException: the running entity when it is a player, else "A player is required ...". */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw ERROR_NOT_PLAYER.create();
    }

    /** getServer */
    public MinecraftServer m_81377_() {
        return server;
    }

    /**
     * sendSuccess: the message goes to the source when it takes success feedback; with
     * {@code broadcast} it is also shown to the other operators and the server log, as
     * "[name: message]" in grey italics. Nothing is sent by a silenced stack.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcast) {
        // The game also needs the source to accept success output; this stub only checks the
        // silenced flag.
        boolean toSource = !silent;
        boolean toAdmins = broadcast && source.shouldInformAdmins() && !silent;
        if (!toSource && !toAdmins) {
            return;
        }
        Component text = message.get();
        if (toSource) {
            source.sendSystemMessage(text);
        }
        if (toAdmins) {
            broadcastToAdmins(text);
        }
    }

    private void broadcastToAdmins(Component message) {
        if (server == null) {
            return;
        }
        // Unlike the game, no sendCommandFeedback or logAdminCommands rule is checked before
        // sending.
        Component line = Component.m_237113_("[").m_7220_(displayName).m_130946_(": ").m_7220_(message)
                .m_130946_("]").m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC);
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if ((Object) player != source && player.createCommandSourceStack().m_6761_(2)) {
                player.sendSystemMessage(line);
            }
        }
        if ((Object) server != source) {
            server.sendSystemMessage(line);
        }
    }

    /** sendFailure: the message in red to the source, unless it refuses failures or output is off. */
    public void m_81352_(Component message) {
        // The game also asks whether the source accepts failures; this stub does not.
        if (!silent) {
            source.sendSystemMessage(Component.empty().m_7220_(message).m_130940_(ChatFormatting.RED));
        }
    }

    /** withSuppressedOutput: a copy that sends no feedback. */
    public CommandSourceStack m_81324_() {
        if (silent) {
            return this;
        }
        return new CommandSourceStack(source, worldPosition, level, permissionLevel, textName, displayName,
                server, entity, true);
    }

    /** withPermission: a copy with that permission level. */
    public CommandSourceStack m_81325_(int permissionLevel) {
        if (permissionLevel == this.permissionLevel) {
            return this;
        }
        return new CommandSourceStack(source, worldPosition, level, permissionLevel, textName, displayName,
                server, entity, silent);
    }

    @Nullable
    public Entity getEntity() {
        return entity;
    }
}
