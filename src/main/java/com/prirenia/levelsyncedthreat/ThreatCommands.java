/*
 * Registers the /lst command tree and implements each subcommand as a private static handler that
 * reads state from the mod's managers and reports back to the command source. register() stores
 * the build context first and then builds the tree; the tierLiteral nodes read that stored
 * context, so it must be set before they are created. Handlers that need a player take it from the
 * source, and a handler throws CommandSyntaxException when it needs one and the source has none.
 * Each handler's int return becomes the command result: usually 1 for success and 0 for a reported
 * failure, but a count or level for info, stats, legends and relevel.
 */
package com.prirenia.levelsyncedthreat;

import com.prirenia.levelsyncedthreat.skills.SkillsCapability;
import com.prirenia.levelsyncedthreat.skills.SkillsHandler;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceArgument;
import net.minecraft.commands.synchronization.SuggestionProviders;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/** /lst info | stats | spawn <tier> | cleanup | relevel | legends | legend | gilgamesh | treasury | skills. */
public final class ThreatCommands {

    /** Build context passed to register(), kept so /lst spawn can build its entity-type argument. */
    private static CommandBuildContext buildContext;

    private ThreatCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher,
                                CommandBuildContext build) {
        // Set before the tree below is built, because every tierLiteral call reads buildContext
        // while building the spawn type argument; with the old or null value the argument would be
        // built without this dispatcher's context.
        buildContext = build;
        // Every branch except info, stats and the bare legends listing carries a requires(... 2)
        // check, so those three stay open to any source.
        dispatcher.register(Commands.m_82127_("lst")

                .then(Commands.m_82127_("info")
                        .executes(ctx -> info(ctx.getSource())))

                .then(Commands.m_82127_("stats")
                        .executes(ctx -> stats(ctx.getSource())))

                // /lst spawn <normal|elite|champion|king> — tiered mob spawner.
                //   /lst spawn <tier>                                  → zombie of that tier
                //   /lst spawn <tier> <type>                           → chosen type, that tier
                //   /lst spawn <tier> <type> <affixes>                 → chosen affix ids
                // Requires op level 2.
                .then(Commands.m_82127_("spawn")
                        .requires(src -> src.m_6761_(2))
                        .then(tierLiteral("normal", MobLeveler.Tier.NORMAL))
                        .then(tierLiteral("elite", MobLeveler.Tier.ELITE))
                        .then(tierLiteral("champion", MobLeveler.Tier.CHAMPION))
                        .then(tierLiteral("king", MobLeveler.Tier.KING)))

                // Legends roster: /lst legends lists each one's state; /lst legend spawns one;
                // /lst legends reset clears a legend's record.
                .then(Commands.m_82127_("legends")
                        .executes(ctx -> legends(ctx.getSource()))
                        .then(Commands.m_82127_("reset")
                                .requires(src -> src.m_6761_(2))
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .suggests(ThreatCommands::suggestLegends)
                                        .executes(ctx -> resetLegend(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "id"))))))
                .then(Commands.m_82127_("legend")
                        .requires(src -> src.m_6761_(2))
                        .then(Commands.m_82129_("id", StringArgumentType.word())
                                .suggests(ThreatCommands::suggestLegends)
                                .executes(ctx -> spawnLegend(ctx.getSource(),
                                        StringArgumentType.getString(ctx, "id")))))

                // Opens the grand throne arena for the player.
                .then(Commands.m_82127_("gilgamesh")
                        .requires(src -> src.m_6761_(2))
                        .executes(ctx -> gilgamesh(ctx.getSource())))

                // King's Treasure keys for the king, gilgamesh or legend tiers, optionally at a given level.
                .then(Commands.m_82127_("treasury")
                        .requires(src -> src.m_6761_(2))
                        .then(Commands.m_82127_("king")
                                .executes(ctx -> treasury(ctx.getSource(), "king", null, 0))
                                .then(Commands.m_82129_("level", IntegerArgumentType.integer(1))
                                        .executes(ctx -> treasury(ctx.getSource(), "king", null,
                                                IntegerArgumentType.getInteger(ctx, "level")))))
                        .then(Commands.m_82127_("gilgamesh")
                                .executes(ctx -> treasury(ctx.getSource(), "gilgamesh", null, 0))
                                .then(Commands.m_82129_("level", IntegerArgumentType.integer(1))
                                        .executes(ctx -> treasury(ctx.getSource(), "gilgamesh", null,
                                                IntegerArgumentType.getInteger(ctx, "level")))))
                        .then(Commands.m_82127_("legend")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .suggests(ThreatCommands::suggestLegends)
                                        .executes(ctx -> treasury(ctx.getSource(), "legend",
                                                StringArgumentType.getString(ctx, "id"), 0))
                                        .then(Commands.m_82129_("level", IntegerArgumentType.integer(1))
                                                .executes(ctx -> treasury(ctx.getSource(), "legend",
                                                        StringArgumentType.getString(ctx, "id"),
                                                        IntegerArgumentType.getInteger(ctx, "level")))))))

                // Power skills: respec, recompute, or set the player's skill level.
                .then(Commands.m_82127_("skills")
                        .requires(src -> src.m_6761_(2))
                        .then(Commands.m_82127_("respec")
                                .executes(ctx -> skills(ctx.getSource(), "respec", 0)))
                        .then(Commands.m_82127_("recompute")
                                .executes(ctx -> skills(ctx.getSource(), "recompute", 0)))
                        .then(Commands.m_82127_("setlevel")
                                .then(Commands.m_82129_("level", IntegerArgumentType.integer(0, 100000))
                                        .executes(ctx -> skills(ctx.getSource(), "setlevel",
                                                IntegerArgumentType.getInteger(ctx, "level"))))))

                // Structure clean-up: clears registered sky structures; the optional
                // /lst cleanup scan <radius> also scans the area around the player.
                .then(Commands.m_82127_("cleanup")
                        .requires(src -> src.m_6761_(2))
                        .executes(ctx -> cleanup(ctx.getSource(), 0))
                        .then(Commands.m_82127_("scan")
                                .then(Commands.m_82129_("radius", IntegerArgumentType.integer(8, 256))
                                        .executes(ctx -> cleanup(ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "radius"))))))

                .then(Commands.m_82127_("relevel")
                        .requires(src -> src.m_6761_(2))
                        .executes(ctx -> relevel(ctx.getSource(), ThreatConfig.COMMON.resyncRadius.get()))
                        .then(Commands.m_82129_("radius", IntegerArgumentType.integer(1, 512))
                                .executes(ctx -> relevel(ctx.getSource(),
                                        IntegerArgumentType.getInteger(ctx, "radius"))))));
    }

    /** Tab-completion for the legend ids on /lst legend and /lst legends reset. */
    private static CompletableFuture<Suggestions> suggestLegends(CommandContext<CommandSourceStack> ctx,
                                                                 SuggestionsBuilder builder) {
        // Suggests each roster legend by the path part of its id, which is the same form that
        // LegendsManager.byPath looks up in spawnLegend and treasury.
        for (Legend legend : LegendsManager.all().values()) {
            builder.suggest(legend.id.m_135815_());
        }
        // Gilgamesh has no entry in LegendsManager.all(), so his id is added by hand after the
        // roster; it is offered even if a roster legend already used that path.
        builder.suggest("gilgamesh");
        return builder.buildFuture();
    }

    /** /lst legends: every legend's state right now — alive, slain by whom and how many
     *  days until it returns, ready, or not yet seen. */
    private static int legends(CommandSourceStack source) {
        // The saved legend records and the current time are read once, so every line printed by
        // this call uses the same snapshot and the same "now".
        LegendsData data = LegendsData.get(source.m_81377_());
        long now = source.m_81377_().m_129783_().m_46467_();
        // With an empty roster the "none" line is still followed by the Gilgamesh line below,
        // because that line is sent unconditionally.
        if (LegendsManager.all().isEmpty()) {
            source.m_288197_(() -> Component.m_237115_("levelsyncedthreat.command.legends.none"), false);
        }
        // Each legend's respawn delay comes from LegendsManager.respawnDays for that legend, while
        // Gilgamesh's below comes from the gilgameshRespawnDays config value.
        for (Legend legend : LegendsManager.all().values()) {
            source.m_288197_(() -> legendStatusLine(data, now, legend.id.m_135815_(),
                    legend.displayName(), LegendsManager.respawnDays(legend)), false);
        }
        // Gilgamesh uses his own respawn setting but is listed on the same roster.
        source.m_288197_(() -> legendStatusLine(data, now, "gilgamesh",
                Component.m_237115_("levelsyncedthreat.gilgamesh_short"),
                ThreatConfig.COMMON.gilgameshRespawnDays.get()), false);
        // The count covers roster legends only, not the added Gilgamesh line; for example, three
        // roster entries print four lines and return 3.
        return LegendsManager.all().size();
    }

    /** One /lst legends line, in whichever state the legend is in. */
    private static MutableComponent legendStatusLine(
            LegendsData data, long now, String id, Component name, int respawnDays) {
        // Alive is checked before slain, so a legend whose record somehow shows both states is
        // reported as alive.
        if (data.isAlive(id)) {
            return Component.m_237110_("levelsyncedthreat.command.legends.alive", name);
        }
        if (data.isSlain(id)) {
            // A positive day count means the legend is still waiting to return; at 0 or below the
            // same slain record is shown as "ready", and both messages include the kill count.
            int days = data.daysUntilReturn(id, now, respawnDays);
            return days > 0
                    ? Component.m_237110_("levelsyncedthreat.command.legends.slain",
                            name, data.slainBy(id), days, data.kills(id))
                    : Component.m_237110_("levelsyncedthreat.command.legends.ready",
                            name, data.kills(id));
        }
        // Reached only when the record is neither alive nor slain, meaning the legend has no state
        // to report.
        return Component.m_237110_("levelsyncedthreat.command.legends.unseen", name);
    }

    /** /lst legends reset: clear the legend's record. */
    private static int resetLegend(CommandSourceStack source, String id) {
        // The id is passed on exactly as typed; unlike spawnLegend, it is not looked up in
        // LegendsManager first, so "gilgamesh" or any other word reaches reset unchanged.
        LegendsData.get(source.m_81377_()).reset(id);
        source.m_288197_(() -> Component.m_237110_("levelsyncedthreat.command.legends.reset", id), true);
        return 1;
    }

    /** /lst legend <id>: spawn a legend six blocks in front of the player. */
    private static int spawnLegend(CommandSourceStack source, String id) throws CommandSyntaxException {
        // Throws CommandSyntaxException when the source has no player, for example when run from
        // the console.
        ServerPlayer player = source.m_81375_();
        ServerLevel world = player.m_284548_();
        Vec3 look = player.m_20154_();
        // Only the horizontal parts of the look vector are used and the player's own Y is kept, so
        // looking up or down shortens the offset. For example, a look of (0.6, y, 0.8) from x=100,
        // z=50 places the legend at x=103.6, z=54.8.
        double x = player.m_20185_() + look.f_82479_ * 6.0;
        double z = player.m_20189_() + look.f_82481_ * 6.0;
        // Gilgamesh is special-cased before the roster lookup because byPath would not find him
        // among the roster legends.
        if ("gilgamesh".equals(id)) {
            LivingEntity king = Gilgamesh.spawn(
                    world, x, player.m_20186_(), z);
            // A null result returns 0 without an error message; the spawn method is left to
            // explain the refusal, if anything does.
            if (king == null) return 0;
            // The level shown is the stored level plus one, the same display offset used by /lst
            // spawn and /lst info.
            source.m_288197_(() -> Component.m_237110_("levelsyncedthreat.command.spawn.done",
                    king.m_5446_(), MobLevels.getLevel(king) + 1,
                    EliteAffix.joinNames(EliteAffix.rawOf(king))), true);
            return 1;
        }
        // Unknown ids end here with an error, before any entity is created.
        Legend legend = LegendsManager.byPath(id);
        if (legend == null) {
            source.m_81352_(Component.m_237110_("levelsyncedthreat.command.legends.unknown", id));
            return 0;
        }
        // The roster path passes false as the last argument, which the Gilgamesh path has no
        // equivalent for.
        LivingEntity king = LegendsManager.spawn(
                world, legend, x, player.m_20186_(), z, false);
        if (king == null) return 0;
        source.m_288197_(() -> Component.m_237110_("levelsyncedthreat.command.spawn.done",
                king.m_5446_(), MobLevels.getLevel(king) + 1,
                EliteAffix.joinNames(EliteAffix.rawOf(king))), true);
        return 1;
    }

    /** /lst gilgamesh: open the grand throne arena; fails while Gilgamesh is alive. */
    private static int gilgamesh(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        // The alive check runs first and short-circuits, so the arena is only asked to open when
        // the saved record does not show Gilgamesh alive; either failure produces the same error
        // message.
        if (LegendsData.get(source.m_81377_()).isAlive(LegendsData.GILGAMESH_ID) || !ThroneArena.openGrand(player)) {
            source.m_81352_(Component.m_237115_("levelsyncedthreat.gilgamesh_alive"));
            return 0;
        }
        return 1;
    }

    /** /lst treasury: roll and hand over a King's Key; level 0 means the player's own level. */
    private static int treasury(CommandSourceStack source, String tier, String legendId, int level)
            throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        ServerLevel world = player.m_284548_();
        // Stays null for the king and gilgamesh tiers; only the legend tier fills it and requires
        // it to exist.
        Legend legend = null;
        if ("legend".equals(tier)) {
            legend = LegendsManager.byPath(legendId);
            if (legend == null) {
                source.m_81352_(Component.m_237110_("levelsyncedthreat.command.legends.unknown", legendId));
                return 0;
            }
        }
        // Level 0 comes only from the branches without a level argument, since every level
        // argument is registered with a minimum of 1. The player's level is rounded and raised to
        // at least 1: 37.5 gives 38, and 0.4 gives 1.
        if (level <= 0) level = Math.max(1, (int) Math.round(PlayerLevelSource.levelOf(player)));
        // Copied into a final local so the feedback lambda below can capture it; level itself is
        // reassigned above.
        final int keyLevel = level;
        ItemStack key = TreasureRolls.rollKey(world, player, tier, legend, keyLevel);
        // Read before the inventory takes the key, which empties the stack.
        Component keySource = KingsTreasureItem.source(key);
        // The number of stacks inside the key is read at the same point, for the same reason as
        // keySource.
        int keyStacks = KingsTreasureItem.contents(key).size();
        // If the inventory call does not accept the key, the stack is passed to the player's
        // fallback call with false instead of being lost.
        if (!player.m_150109_().m_36054_(key)) player.m_36176_(key, false);
        // The message reports the source, stack count and level read before the hand-over, not the
        // stack's state afterwards.
        source.m_288197_(() -> Component.m_237110_("levelsyncedthreat.command.treasury.done",
                keySource, keyStacks, keyLevel), true);
        return 1;
    }

    /** /lst skills <respec|recompute|setlevel>: power-skill admin. */
    private static int skills(CommandSourceStack source, String action, int level) throws CommandSyntaxException {
        // Requires a player source; the action acts on that player's own skills only.
        ServerPlayer player = source.m_81375_();
        switch (action) {
            // Switch on the literal action name passed from register; respec and recompute ignore
            // the level argument, which register sends as 0.
            case "respec" -> SkillsHandler.respec(player);
            case "recompute" -> SkillsHandler.recompute(player);
            // The default branch covers "setlevel", and would also catch any other action string,
            // applying level to it.
            default -> SkillsHandler.setLevel(player, level);
        }
        // Read after the action so the message shows the level that results from it rather than
        // the one before.
        int newLevel = SkillsCapability.level(player);
        source.m_288197_(() -> Component.m_237110_("levelsyncedthreat.command.skills.done", action, newLevel), true);
        return 1;
    }

    /** /lst cleanup [scan radius]: clean up registered sky structures.
     *  scanRadius &gt; 0 also scans around the player. */
    private static int cleanup(CommandSourceStack source, int scanRadius) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        ServerLevel world = player.m_284548_();
        // Registered structures are always cleared; the scan is an extra step on top of that.
        int structures = SkyStructures.cleanupRegistered(world);
        // A radius of 0, from the bare /lst cleanup, skips the scan and reports 0 blocks; the scan
        // branch's argument range of 8 to 256 means it always passes a positive radius.
        int blocks = scanRadius > 0
                ? SkyStructures.cleanupScan(world, player.m_20183_(), scanRadius)
                : 0;
        source.m_288197_(() -> Component.m_237110_("levelsyncedthreat.command.cleanup.done",
                structures, blocks), true);
        return 1;
    }

    /** One "/lst spawn <tier>" node: bare = zombie, no affixes; with <type> = chosen type;
     *  with <type> <affixes> = chosen affix ids. */
    private static LiteralArgumentBuilder<CommandSourceStack> tierLiteral(String name, MobLeveler.Tier tier) {
        // The bare tier literal spawns a vanilla zombie with an empty affix string, so no affixes
        // are picked.
        return Commands.m_82127_(name)
                .executes(ctx -> spawn(ctx.getSource(), tier, new ResourceLocation("minecraft", "zombie"), ""))
                .then(Commands.m_82129_("type", ResourceArgument.m_247102_(buildContext, Registries.f_256939_))
                        // entity id suggestions
                        .suggests(SuggestionProviders.f_121645_)
                        .executes(ctx -> spawn(ctx.getSource(), tier,
                                ResourceArgument.m_247713_(ctx, "type").m_205785_().m_135782_(), ""))
                        .then(Commands.m_82129_("affixes", StringArgumentType.greedyString())
                                .suggests((ctx, builder) -> {
                                    // affix id suggestions
                                    for (EliteAffix affix : EliteAffix.values()) builder.suggest(affix.id);
                                    // All affix ids are offered whatever has already been typed;
                                    // since the argument is a greedy string, several ids can
                                    // follow on the rest of the line.
                                    return builder.buildFuture();
                                })
                                .executes(ctx -> spawn(ctx.getSource(), tier,
                                        ResourceArgument.m_247713_(ctx, "type").m_205785_().m_135782_(),
                                        StringArgumentType.getString(ctx, "affixes")))));
    }

    /**
     * Spawn one tiered mob four blocks in front of the player via {@link MobLeveler#summonTiered}.
     * {@code affixCsv} holds comma- or space-separated affix ids; blank means none.
     */
    private static int spawn(CommandSourceStack source, MobLeveler.Tier tier,
                             ResourceLocation typeId, String affixCsv) throws CommandSyntaxException {
        // Throws CommandSyntaxException for a source without a player.
        ServerPlayer player = source.m_81375_();
        ServerLevel world = player.m_284548_();
        // The entity argument's location is looked up again in the Forge registry, and a null
        // result is reported as an unknown type before any parsing or spawning.
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(typeId);
        if (type == null) {
            source.m_81352_(Component.m_237110_("levelsyncedthreat.command.spawn.unknown_type", typeId.toString()));
            return 0;
        }
        List<String> picked = new ArrayList<>();
        // Spaces are first turned into commas so both separators work. For example, "Fire, frost"
        // becomes "Fire,,frost", which splits into "Fire", "" and "frost"; the empty part is
        // skipped, leaving fire and frost. A blank string yields an empty list, and duplicate ids
        // are kept in the list.
        for (String part : affixCsv.replace(' ', ',').split(",")) {
            // Lower-casing with Locale.ROOT keeps ids the same whatever the server's default
            // locale.
            if (!part.trim().isEmpty()) picked.add(part.trim().toLowerCase(Locale.ROOT));
        }
        Vec3 look = player.m_20154_();
        // The mob is placed four blocks along the horizontal look direction at the player's Y,
        // unlike the six used for legends.
        LivingEntity mob = MobLeveler.summonTiered(world, type, tier, picked,
                player.m_20185_() + look.f_82479_ * 4.0, player.m_20186_(),
                player.m_20189_() + look.f_82481_ * 4.0);
        // A null mob is reported as "not living", meaning summonTiered could not produce a living
        // entity of this type.
        if (mob == null) {
            source.m_81352_(Component.m_237110_("levelsyncedthreat.command.spawn.not_living", typeId.toString()));
            return 0;
        }
        source.m_288197_(() -> Component.m_237110_("levelsyncedthreat.command.spawn.done",
                mob.m_5446_(), MobLevels.getLevel(mob) + 1, EliteAffix.joinNames(EliteAffix.rawOf(mob))), true);
        return 1;
    }

    /** Where the scaling curve stands for the player. */
    private static int info(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        ServerLevel world = player.m_284548_();
        ThreatConfig.Common cfg = ThreatConfig.COMMON;

        double ownLevel = PlayerLevelSource.levelOf(player);
        double resolved = PlayerLevelSource.resolve(world, player);
        // A negative resolve result means no level was resolved, so the player's own threat level
        // is used instead.
        double usedLevel = resolved < 0 ? PlayerLevelSource.threatLevelOf(player) : resolved;

        MobLevels.Settings settings = MobLeveler.dimensionSettings(world);
        // Each term is computed separately so the lines below can print them; assemble then
        // combines the player term with depth plus structure bonus as one bonus value.
        int playerTerm = MobLeveler.playerTerm(usedLevel);
        int deepness = MobLeveler.deepnessTerm(settings, player.m_20186_());
        int structureBonus = MobLeveler.structureBonusAt(world, player.m_20183_());
        // Level assembled from the player term plus depth and structure bonuses, +1 for display.
        int assembled = MobLeveler.assemble(world, settings, playerTerm, deepness + structureBonus);
        // This displayed value is also the command's return value, so a command block reading the
        // result gets the level shown in gold.
        int level = assembled + 1;

        source.m_288197_(() -> Component.m_237110_("levelsyncedthreat.command.info.player",
                fmt(ownLevel), fmt(usedLevel), cfg.playerSelection.get().name()), false);
        source.m_288197_(() -> Component.m_237110_("levelsyncedthreat.command.info.curve",
                fmt(usedLevel), cfg.playerLevelOffset.get(), fmt(cfg.curveExponent.get()),
                fmt(cfg.levelsPerPlayerLevel.get()), playerTerm), false);
        // A max level of 0 or below is shown as "-", which this display treats as having no cap.
        source.m_288197_(() -> Component.m_237110_("levelsyncedthreat.command.info.settings",
                world.m_46472_().m_135782_().toString(), settings.startingLevel,
                settings.maxLevel > 0 ? String.valueOf(settings.maxLevel) : "-", deepness,
                MobLeveler.worldDayBonus(world), MobLeveler.globalBonus(world)), false);
        // The grace part is chosen when the message is built: remaining minutes and multiplier
        // while grace is active, otherwise a fixed "inactive" text.
        source.m_288197_(() -> Component.m_237110_("levelsyncedthreat.command.info.extras",
                structureBonus, GracePeriod.isActive(player)
                        ? Component.m_237110_("levelsyncedthreat.command.info.grace_active",
                                GracePeriod.remainingMinutes(player), fmt(cfg.graceMultiplier.get()))
                        : Component.m_237115_("levelsyncedthreat.command.info.grace_inactive")), false);
        source.m_288197_(() -> Component.m_237110_("levelsyncedthreat.command.info.heat",
                PlayerProgressHandler.heat(player), fmt(PlayerProgressHandler.heatMultiplier(player))), false);
        // Crown stats, when one is worn.
        ItemStack crown = CrownEffects.worn(player);
        // An empty stack from CrownEffects.worn means no crown, and the crown line is left out
        // entirely.
        if (!crown.m_41619_()) {
            source.m_288197_(() -> Component.m_237110_("levelsyncedthreat.command.info.crown",
                    KingsCrownItem.kingsSlain(crown),
                    fmt((KingsCrownItem.damageMultiplier(crown) - 1.0) * 100.0)), false);
        }
        source.m_288197_(() -> Component.m_237110_("levelsyncedthreat.command.info.result", level)
                .m_130940_(ChatFormatting.GOLD), false);
        return level;
    }

    /** /lst stats — the player's kill counts, heat and slain kings. */
    private static int stats(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        // Kills are counted per tier; normal-tier kills are neither shown nor included in the
        // returned total.
        int elites = PlayerProgressHandler.kills(player, MobLeveler.Tier.ELITE);
        int champions = PlayerProgressHandler.kills(player, MobLeveler.Tier.CHAMPION);
        int kings = PlayerProgressHandler.kills(player, MobLeveler.Tier.KING);
        source.m_288197_(() -> Component.m_237110_("levelsyncedthreat.command.stats.kills",
                elites, champions, kings), false);
        source.m_288197_(() -> Component.m_237110_("levelsyncedthreat.command.stats.heat",
                PlayerProgressHandler.heat(player),
                fmt(PlayerProgressHandler.heatMultiplier(player)),
                PlayerProgressHandler.bestHeat(player)), false);
        List<Component> slain = PlayerProgressHandler.slainKings(player);
        if (!slain.isEmpty()) {
            // Slain king names are joined with ", " between entries only; for example, three names
            // give "A, B, C". With no slain kings the line is skipped.
            MutableComponent list = Component.m_237113_("");
            for (int i = 0; i < slain.size(); i++) {
                if (i > 0) list.m_130946_(", ");
                list.m_7220_(slain.get(i));
            }
            source.m_288197_(() -> Component.m_237110_("levelsyncedthreat.command.stats.kings", list), false);
        }
        // The result is the sum of the three shown tiers, for example 5 elites, 2 champions and 1
        // king return 8.
        return elites + champions + kings;
    }

    /** Re-level mobs within the radius around the player; returns how many changed. */
    private static int relevel(CommandSourceStack source, int radius) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        ServerLevel world = player.m_284548_();
        // The search area handed to relevelWithin is built from the player and the radius, which
        // is either the argument (1 to 512) or the configured resyncRadius.
        int changed = MobLeveler.relevelWithin(world, player.m_20191_().m_82400_(radius));
        source.m_288197_(() -> Component.m_237110_("levelsyncedthreat.command.relevel", changed, radius), true);
        // Returning the changed count lets the command result reflect how many mobs were
        // re-levelled, 0 when none changed.
        return changed;
    }

    /** "40" for whole values, "1.85" otherwise. */
    private static String fmt(double value) {
        // Whole values print without decimals and others are rounded to two places with
        // Locale.ROOT, so the decimal point never becomes a comma: 40.0 gives "40", 1.849 gives
        // "1.85". NaN never equals itself, so it takes the format branch.
        return value == Math.rint(value)
                ? String.valueOf((long) value)
                : String.format(Locale.ROOT, "%.2f", value);
    }
}
