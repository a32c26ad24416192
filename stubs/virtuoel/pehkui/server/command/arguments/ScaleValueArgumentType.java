// Pehkui stand-in: the scale value argument of /scale (a decimal number, at least 0).
package virtuoel.pehkui.server.command.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

/**
 * Parses a run of digits, dots, minus signs and E or e as a finite float of at least 0, else fails
 * at its start.
 */
public class ScaleValueArgumentType implements ArgumentType<Float> {
    private static final DynamicCommandExceptionType INVALID =
            new DynamicCommandExceptionType(v -> new LiteralMessage("Invalid scale value '" + v + "'"));

    public static ScaleValueArgumentType scaleValue() {
        return new ScaleValueArgumentType();
    }

    @Override
    public Float parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && (StringReader.isAllowedNumber(reader.peek()) || reader.peek() == 'E' || reader.peek() == 'e')) {
            reader.skip();
        }
        String text = reader.getString().substring(start, reader.getCursor());
        try {
            float value = Float.parseFloat(text);
            if (Float.isFinite(value) && value >= 0.0F) return value;
        } catch (NumberFormatException ignored) {
            // reported below
        }
        reader.setCursor(start);
        throw INVALID.createWithContext(reader, text);
    }
}
