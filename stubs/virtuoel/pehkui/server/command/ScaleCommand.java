// Pehkui stand-in: registers /scale set <scale type> <value> [<entity UUID>].
package virtuoel.pehkui.server.command;

import java.util.Locale;
import java.util.UUID;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import virtuoel.pehkui.Pehkui;
import virtuoel.pehkui.server.command.arguments.ScaleTypeArgumentType;
import virtuoel.pehkui.server.command.arguments.ScaleValueArgumentType;

/**
 * Handles /scale set by storing the parsed value as the target's base scale; the target is the
 * command source's own entity, or the entity found by UUID in any server level.
 */
public final class ScaleCommand {
    private static final DynamicCommandExceptionType NO_ENTITY =
            new DynamicCommandExceptionType(id -> new LiteralMessage("No entity was found with UUID " + id));
    private static final DynamicCommandExceptionType BAD_UUID =
            new DynamicCommandExceptionType(id -> new LiteralMessage("Invalid UUID '" + id + "'"));
    private static final SimpleCommandExceptionType NO_SOURCE_ENTITY =
            new SimpleCommandExceptionType(new LiteralMessage("An entity is required to run this command here"));

    private ScaleCommand() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The optional target is a bare UUID word here, where Pehkui's own command takes an entity
        // selector.
        event.getDispatcher().register(Commands.m_82127_("scale")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("set")
                        .then(Commands.m_82129_("scale_type", ScaleTypeArgumentType.scaleType())
                                .then(Commands.m_82129_("value", ScaleValueArgumentType.scaleValue())
                                        .executes(ctx -> set(ctx, self(ctx.getSource())))
                                        .then(Commands.m_82129_("target", StringArgumentType.word())
                                                .executes(ctx -> set(ctx, byUuid(ctx.getSource(),
                                                        StringArgumentType.getString(ctx, "target")))))))));
    }

    private static int set(CommandContext<CommandSourceStack> ctx, Entity target) {
        ResourceLocation type = ctx.getArgument("scale_type", ResourceLocation.class);
        float value = ctx.getArgument("value", Float.class);
        Pehkui.setScale(target, value);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format(Locale.ROOT, "Set %s scale of %s to %s",
                type, target.m_5446_().getString(), value)), true);
        return 1;
    }

    private static Entity self(CommandSourceStack source) throws CommandSyntaxException {
        Entity entity = source.getEntity();
        if (entity == null) throw NO_SOURCE_ENTITY.create();
        return entity;
    }

    /** The entity with this UUID in any of the server's levels. */
    private static Entity byUuid(CommandSourceStack source, String text) throws CommandSyntaxException {
        UUID id;
        try {
            id = UUID.fromString(text);
        } catch (IllegalArgumentException e) {
            throw BAD_UUID.create(text);
        }
        MinecraftServer server = source.m_81377_();
        if (server != null) {
            for (ServerLevel level : server.m_129785_()) {
                Entity entity = level.m_8791_(id);
                if (entity != null) return entity;
            }
        }
        throw NO_ENTITY.create(text);
    }
}
