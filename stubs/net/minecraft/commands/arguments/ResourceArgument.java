// Stand-in for Minecraft's net.minecraft.commands.arguments.ResourceArgument.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.Dynamic2CommandExceptionType;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * An argument naming an entry of one registry by id ("zombie" = "minecraft:zombie"). The id must
 * exist in that registry: the server's registries from the build context, or Forge's entity type
 * registry for entity types. The value is the entry's holder.
 */
public class ResourceArgument<T> implements ArgumentType<Holder.Reference<T>> {
    private static final SimpleCommandExceptionType ERROR_INVALID_ID =
            new SimpleCommandExceptionType(new LiteralMessage("Invalid ID"));
    private static final Dynamic2CommandExceptionType ERROR_UNKNOWN_RESOURCE = new Dynamic2CommandExceptionType(
            (id, registry) -> new LiteralMessage("Can't find element '" + id + "' of type '" + registry + "'"));
    private static final Dynamic2CommandExceptionType ERROR_INVALID_RESOURCE_TYPE = new Dynamic2CommandExceptionType(
            (id, registry) -> new LiteralMessage("Element '" + id + "' is of wrong type, expected '" + registry + "'"));
    private static final DynamicCommandExceptionType ERROR_NOT_SUMMONABLE_ENTITY = new DynamicCommandExceptionType(
            id -> new LiteralMessage("Can't summon entity of type " + id));

    private final ResourceKey<? extends Registry<T>> registryKey;
    private final CommandBuildContext context;

    private ResourceArgument(CommandBuildContext context, ResourceKey<? extends Registry<T>> registryKey) {
        this.context = context;
        this.registryKey = registryKey;
    }

    /** resource */
    public static <T> ResourceArgument<T> m_247102_(CommandBuildContext context,
                                                    ResourceKey<? extends Registry<T>> registryKey) {
        return new ResourceArgument<>(context, registryKey);
    }

    /** getSummonableEntityType: the entity type argument, refused when that type cannot be summoned. */
    public static Holder.Reference<EntityType<?>> m_247713_(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        Holder.Reference<EntityType<?>> reference = getResource(context, name, Registries.f_256939_);
        if (!reference.get().canSummon()) {
            throw ERROR_NOT_SUMMONABLE_ENTITY.create(reference.m_205785_().m_135782_().toString());
        }
        return reference;
    }

    @SuppressWarnings("unchecked")
    private static <T> Holder.Reference<T> getResource(CommandContext<CommandSourceStack> context, String name,
                                                       ResourceKey<Registry<T>> registryKey)
            throws CommandSyntaxException {
        Holder.Reference<T> reference = context.getArgument(name, Holder.Reference.class);
        ResourceKey<?> key = reference.m_205785_();
        if (!key.isFor(registryKey)) {
            throw ERROR_INVALID_RESOURCE_TYPE.create(key.m_135782_(), registryKey.m_135782_());
        }
        return reference;
    }

    /** Reads an id (characters a-z 0-9 _ - . / :), then looks it up in the registry. */
    @Override
    public Holder.Reference<T> parse(StringReader reader) throws CommandSyntaxException {
        // Only parse is given here, so this argument offers no id completions of its own
        // (ArgumentType's default listSuggestions returns none), while the game's ResourceArgument
        // suggests the registry's ids.
        int start = reader.getCursor();
        while (reader.canRead() && isAllowedInResourceLocation(reader.peek())) {
            reader.skip();
        }
        String text = reader.getString().substring(start, reader.getCursor());
        ResourceLocation id = ResourceLocation.m_135820_(text);
        if (text.isEmpty() || id == null) {
            reader.setCursor(start);
            throw ERROR_INVALID_ID.createWithContext(reader);
        }
        T value = lookup(id);
        if (value == null) {
            reader.setCursor(start);
            throw ERROR_UNKNOWN_RESOURCE.createWithContext(reader, id, registryKey.m_135782_());
        }
        // A new holder is built on each parse, unlike the game, which hands back the registry's
        // own holder, so identity checks against registry holders fail here.
        return new Holder.Reference<>(ResourceKey.create(registryKey, id), value);
    }

    @SuppressWarnings("unchecked")
    private T lookup(ResourceLocation id) {
        // Entity types come from Forge's registry here; the game resolves every registry, entity
        // types included, through the build context's lookup.
        if (isEntityTypes()) {
            return ForgeRegistries.ENTITY_TYPES.containsKey(id)
                    ? (T) ForgeRegistries.ENTITY_TYPES.getValue(id)
                    : null;
        }
        return context.registryAccess().<T>m_175515_(registryKey).m_7745_(id);
    }

    /** Entity types live in Forge's registry rather than in the server's registry access. */
    private boolean isEntityTypes() {
        return registryKey.m_135782_().equals(Registries.f_256939_.m_135782_());
    }

    private static boolean isAllowedInResourceLocation(char c) {
        return c >= '0' && c <= '9' || c >= 'a' && c <= 'z'
                || c == '_' || c == ':' || c == '/' || c == '.' || c == '-';
    }
}
