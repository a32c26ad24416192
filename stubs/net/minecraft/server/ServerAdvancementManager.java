// Stand-in for Minecraft's net.minecraft.server.ServerAdvancementManager.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.advancements.FrameType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The server's advancements: every data/&lt;ns&gt;/advancements/**.json, by id {@code ns:path}.
 * A file that fails to read, or whose parent is missing, is logged and left out.
 */
public class ServerAdvancementManager implements PreparableReloadListener {
    private static final Logger LOGGER = LogManager.getLogger();

    private Map<ResourceLocation, Advancement> advancements = Collections.emptyMap();

    /** Empty until {@link #reload} reads the advancements (the server does at start). */
    public ServerAdvancementManager() {
    }

    /** Reads every advancement the manager has (ResourceManager.CLASSPATH: the classpath's data). */
    @Override
    public void reload(ResourceManager manager) {
        Map<ResourceLocation, JsonObject> files = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, String> file : manager.find("advancements", ".json").entrySet()) {
            try {
                files.put(file.getKey(), JsonParser.parseString(file.getValue()).getAsJsonObject());
            } catch (RuntimeException e) {
                LOGGER.error("Parsing error loading custom advancement {}: {}", file.getKey(), e.toString());
            }
        }
        // Parents first: an advancement is built once its parent is; what is left has a missing parent.
        Map<ResourceLocation, Advancement> loaded = new LinkedHashMap<>();
        boolean progress = true;
        while (progress && !files.isEmpty()) {
            progress = false;
            for (ResourceLocation id : new ArrayList<>(files.keySet())) {
                JsonObject json = files.get(id);
                Advancement parent = null;
                if (json.has("parent")) {
                    ResourceLocation parentId = ResourceLocation.m_135820_(json.get("parent").getAsString());
                    parent = parentId == null ? null : loaded.get(parentId);
                    if (parent == null && parentId != null && files.containsKey(parentId)) continue;
                    if (parent == null) {
                        LOGGER.error("Couldn't load advancement {}: parent {} is missing", id, json.get("parent"));
                        files.remove(id);
                        continue;
                    }
                }
                files.remove(id);
                progress = true;
                try {
                    loaded.put(id, read(id, parent, json));
                } catch (RuntimeException e) {
                    LOGGER.error("Parsing error loading custom advancement {}: {}", id, e.toString());
                }
            }
        }
        for (ResourceLocation id : files.keySet()) {
            LOGGER.error("Couldn't load advancement {}: its parent is missing", id);
        }
        advancements = loaded;
        LOGGER.info("Loaded {} advancements", advancements.size());
    }

    private static Advancement read(ResourceLocation id, @Nullable Advancement parent, JsonObject json) {
        DisplayInfo display = json.has("display") ? display(json.getAsJsonObject("display")) : null;
        if (!json.has("criteria") || !json.get("criteria").isJsonObject()) {
            throw new JsonSyntaxException("Missing criteria, expected to find a JsonObject");
        }
        Map<String, ResourceLocation> criteria = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> criterion : json.getAsJsonObject("criteria").entrySet()) {
            JsonObject body = criterion.getValue().getAsJsonObject();
            if (!body.has("trigger")) throw new JsonSyntaxException("Missing trigger of criterion " + criterion.getKey());
            // Any well-formed id is accepted as a trigger, unlike Minecraft, which rejects a
            // trigger it has not registered; conditions are never read, and neither are the
            // advancement's rewards.
            ResourceLocation trigger = ResourceLocation.m_135820_(body.get("trigger").getAsString());
            if (trigger == null) throw new JsonSyntaxException("Invalid criterion trigger " + body.get("trigger"));
            criteria.put(criterion.getKey(), trigger);
        }
        if (criteria.isEmpty()) throw new JsonSyntaxException("Advancement criteria cannot be empty");
        String[][] requirements;
        if (json.has("requirements")) {
            JsonArray groups = json.getAsJsonArray("requirements");
            requirements = new String[groups.size()][];
            for (int i = 0; i < groups.size(); i++) {
                JsonArray group = groups.get(i).getAsJsonArray();
                requirements[i] = new String[group.size()];
                for (int j = 0; j < group.size(); j++) requirements[i][j] = group.get(j).getAsString();
            }
        } else {
            requirements = new String[criteria.size()][];
            int i = 0;
            for (String name : criteria.keySet()) requirements[i++] = new String[] {name};
        }
        Set<String> required = new LinkedHashSet<>();
        for (String[] group : requirements) {
            if (group.length == 0 && !criteria.isEmpty()) {
                throw new JsonSyntaxException("Requirement entry cannot be empty");
            }
            for (String name : group) {
                if (!criteria.containsKey(name)) throw new JsonSyntaxException("Unknown required criterion '" + name + "'");
                required.add(name);
            }
        }
        for (String name : criteria.keySet()) {
            if (!required.contains(name)) {
                throw new JsonSyntaxException("Criterion '" + name + "' isn't a requirement for completion. "
                        + "This isn't supported behaviour, all criteria must be required.");
            }
        }
        return new Advancement(id, parent, display, criteria, requirements);
    }

    private static DisplayInfo display(JsonObject json) {
        Component title = component(json, "title");
        Component description = component(json, "description");
        if (!json.has("icon") || !json.get("icon").isJsonObject()) throw new JsonSyntaxException("Missing icon");
        JsonObject icon = json.getAsJsonObject("icon");
        // Only the icon's item is read, unlike Minecraft, which also applies the icon's nbt to the
        // stack.
        if (!icon.has("item")) throw new JsonSyntaxException("Missing item of the icon");
        ResourceLocation itemId = ResourceLocation.m_135820_(icon.get("item").getAsString());
        Item item = itemId != null && ForgeRegistries.ITEMS.containsKey(itemId) ? ForgeRegistries.ITEMS.getValue(itemId) : null;
        if (item == null) throw new JsonSyntaxException("Unknown item '" + icon.get("item").getAsString() + "'");
        ResourceLocation background = json.has("background")
                ? ResourceLocation.m_135820_(json.get("background").getAsString()) : null;
        FrameType frame = json.has("frame") ? FrameType.byName(json.get("frame").getAsString()) : FrameType.TASK;
        return new DisplayInfo(new ItemStack(item), title, description, background, frame,
                flag(json, "show_toast", true), flag(json, "announce_to_chat", true), flag(json, "hidden", false));
    }

    private static Component component(JsonObject json, String key) {
        if (!json.has(key)) throw new JsonSyntaxException("Missing " + key);
        Component component = Component.Serializer.m_130701_(json.get(key).toString());
        if (component == null) throw new JsonSyntaxException("Invalid " + key);
        return component;
    }

    private static boolean flag(JsonObject json, String key, boolean fallback) {
        return json.has(key) ? json.get(key).getAsBoolean() : fallback;
    }

    /** getAdvancement: the advancement with this id, null when there is none. */
    @Nullable
    public Advancement m_136041_(ResourceLocation id) {
        return advancements.get(id);
    }
}
