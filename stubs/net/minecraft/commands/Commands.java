// Stand-in for Minecraft's net.minecraft.commands.Commands.
package net.minecraft.commands;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.Message;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;

/** The server's command dispatcher, and running a typed command line through it. */
public class Commands {
    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Starts empty, unlike the game's, which registers every vanilla command.
     */
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
    }

    /** literal */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** argument */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /**
     * performPrefixedCommand: runs a command line (a leading '/' is dropped) and returns its result.
     * A syntax error goes to the source as a failure, with the spot in the input where it was found;
     * any other exception is logged and reported as "An unexpected error occurred ...". Both return 0.
     */
    public int m_230957_(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(dispatcher.parse(line, source));
        } catch (CommandSyntaxException e) {
            source.m_81352_(fromMessage(e.getRawMessage()));
            String context = e.getContext();
            if (context != null) {
                // Brigadier's plain context here; the game underlines the input and marks the
                // error spot.
                source.m_81352_(Component.m_237113_(context));
            }
            return 0;
        } catch (Exception e) {
            LOGGER.error("Command exception: /{}", line, e);
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command"));
            return 0;
        }
    }

    /** A Brigadier message as chat text (Components are Messages in the game; others become literals). */
    private static Component fromMessage(Message message) {
        if (message instanceof Component component) {
            return component;
        }
        return Component.m_237113_(message.getString());
    }
}
