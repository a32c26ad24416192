// Pehkui stand-in: the scale type argument of /scale (an id such as pehkui:base).
package virtuoel.pehkui.server.command.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import net.minecraft.resources.ResourceLocation;
import virtuoel.pehkui.Pehkui;

/**
 * Accepts only pehkui:base as a scale type, where Pehkui accepts each of its registered types; any
 * other id fails with the cursor back at its start.
 */
public class ScaleTypeArgumentType implements ArgumentType<ResourceLocation> {
    private static final DynamicCommandExceptionType INVALID =
            new DynamicCommandExceptionType(id -> new LiteralMessage("Unknown scale type: " + id));

    public static ScaleTypeArgumentType scaleType() {
        return new ScaleTypeArgumentType();
    }

    @Override
    public ResourceLocation parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && isIdChar(reader.peek())) reader.skip();
        String text = reader.getString().substring(start, reader.getCursor());
        ResourceLocation id = ResourceLocation.m_135820_(text);
        if (id == null || !Pehkui.BASE.equals(id)) {
            reader.setCursor(start);
            throw INVALID.createWithContext(reader, text);
        }
        return id;
    }

    private static boolean isIdChar(char c) {
        return c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '-' || c == '.' || c == ':' || c == '/';
    }
}
