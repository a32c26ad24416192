// Stand-in for Minecraft's net.minecraft.server.PlayerAdvancements.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

/**
 * One player's advancement progress, read from and written to a JSON file
 * (&lt;world&gt;/advancements/&lt;uuid&gt;.json). Completing an advancement whose display announces
 * to chat tells the player "&lt;name&gt; has made the advancement [&lt;title&gt;]".
 */
public class PlayerAdvancements {
    private static final Logger LOGGER = LogManager.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final DateTimeFormatter DATE_FORMAT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss Z").withZone(ZoneOffset.UTC);
    private static final int DATA_VERSION = 3465;

    private final MinecraftServer server;
    private final Path playerSavePath;
    private ServerPlayer player;
    /** Progress by advancement id (so it survives the advancements being read again). */
    private final Map<ResourceLocation, AdvancementProgress> progress = new LinkedHashMap<>();

    public PlayerAdvancements(MinecraftServer server, Path playerSavePath, ServerPlayer player) {
        this.server = server;
        this.playerSavePath = playerSavePath;
        this.player = player;
        load();
    }

    /** The player these advancements belong to (a respawned player object takes them over). */
    public void setPlayer(ServerPlayer player) {
        this.player = player;
    }

    private ServerAdvancementManager manager() {
        return server == null ? null : server.m_129889_();
    }

    private void load() {
        if (!Files.isRegularFile(playerSavePath)) return;
        ServerAdvancementManager manager = manager();
        if (manager == null) return;
        try {
            JsonObject root = JsonParser.parseString(Files.readString(playerSavePath, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                if (!entry.getValue().isJsonObject()) continue; // DataVersion
                ResourceLocation id = ResourceLocation.m_135820_(entry.getKey());
                Advancement advancement = id == null ? null : manager.m_136041_(id);
                if (advancement == null) {
                    LOGGER.warn("Ignored advancement '{}' in progress file {} - it doesn't exist anymore?",
                            entry.getKey(), playerSavePath);
                    continue;
                }
                AdvancementProgress stored = m_135996_(advancement);
                JsonObject body = entry.getValue().getAsJsonObject();
                if (!body.has("criteria")) continue;
                for (Map.Entry<String, JsonElement> criterion : body.getAsJsonObject("criteria").entrySet()) {
                    stored.grant(criterion.getKey(), parseDate(criterion.getValue().getAsString()));
                }
            }
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Couldn't read player advancements from {}", playerSavePath, e);
        }
    }

    private static Instant parseDate(String text) {
        try {
            return Instant.from(DATE_FORMAT.parse(text));
        } catch (DateTimeParseException e) {
            return Instant.now();
        }
    }

    /** Writes every advancement with progress to the file. */
    public void save() {
        JsonObject root = new JsonObject();
        for (Map.Entry<ResourceLocation, AdvancementProgress> entry : progress.entrySet()) {
            AdvancementProgress value = entry.getValue();
            if (!value.hasProgress()) continue;
            JsonObject criteria = new JsonObject();
            for (String name : value.getCompletedCriteria()) {
                criteria.addProperty(name, DATE_FORMAT.format(value.getObtained(name)));
            }
            JsonObject body = new JsonObject();
            body.add("criteria", criteria);
            body.addProperty("done", value.m_8193_());
            root.add(entry.getKey().toString(), body);
        }
        root.addProperty("DataVersion", DATA_VERSION);
        try {
            if (playerSavePath.getParent() != null) Files.createDirectories(playerSavePath.getParent());
            Files.writeString(playerSavePath, GSON.toJson(root), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("Couldn't save player advancements to " + playerSavePath, e);
        }
    }

    /** getOrStartProgress: the player's progress on the advancement (empty when new). */
    public AdvancementProgress m_135996_(Advancement advancement) {
        AdvancementProgress value = progress.computeIfAbsent(advancement.getId(), id -> new AdvancementProgress());
        value.update(advancement.getCriteria().keySet(), advancement.getRequirements());
        return value;
    }

    /**
     * award: grants a criterion; true when it was newly granted. When that completes the
     * advancement and its display announces to chat, the player is told.
     */
    public boolean m_135988_(Advancement advancement, String criterion) {
        AdvancementProgress value = m_135996_(advancement);
        boolean wasDone = value.m_8193_();
        if (!value.grant(criterion)) return false;
        // Completing an advancement here only announces it, unlike Minecraft, whose award also
        // grants the advancement's rewards to the player.
        if (!wasDone && value.m_8193_()) announce(advancement);
        return true;
    }

    private void announce(Advancement advancement) {
        DisplayInfo display = advancement.getDisplay();
        if (display == null || !display.shouldAnnounceChat() || player == null) return;
        // After a respawn the player is a new object holding these same advancements: tell that one.
        ServerPlayer current = server == null || server.m_6846_() == null ? null : server.m_6846_().m_11259_(player.m_20148_());
        if (current != null) player = current;
        Level level = player.m_9236_();
        if (level != null && !level.m_46469_().m_46207_(GameRules.RULE_ANNOUNCE_ADVANCEMENTS)) return;
        Component text = Component.m_237113_("")
                .m_7220_(player.m_5446_())
                .m_130946_(" " + display.getFrame().getAnnouncement() + " ")
                .m_7220_(advancement.getChatComponent());
        // Shows the message only to this player, unlike Minecraft, which broadcasts the
        // announcement to every player on the server.
        player.show("advancement", text);
    }
}
