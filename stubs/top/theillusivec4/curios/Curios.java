// Stand-in for the Curios mod's main class (top.theillusivec4.curios.Curios): slot types and its game-bus listeners.
package top.theillusivec4.curios;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.ForgeRegistries;
import standin.ClasspathResources;
import top.theillusivec4.curios.common.CuriosEventHandler;

/**
 * Curios as the host loads it. The slot types are the item tags {@code data/curios/tags/items/<slot>.json}
 * on the classpath: an item may be worn in a slot type when its id is in that tag (directly, or through a
 * {@code #tag} reference). Each slot type has one slot, "ring" two.
 */
public final class Curios {
    public static final String MODID = "curios";
    private static final Logger LOGGER = LogManager.getLogger("Curios");

    private static boolean loaded;
    private static Map<String, Integer> slotCounts;
    private static Map<String, Set<ResourceLocation>> slotItems;

    private Curios() {
    }

    /** Called by the host at mod loading: reads the slot tags and registers the listeners on the game bus. */
    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        readSlots();
        MinecraftForge.EVENT_BUS.register(CuriosEventHandler.class);
    }

    /** The slot types and their number of slots, by identifier in alphabetical order. */
    public static synchronized Map<String, Integer> slotCounts() {
        if (slotCounts == null) readSlots();
        return slotCounts;
    }

    /** True when the stack's item is in the tag of the slot type. */
    public static boolean accepts(String identifier, ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        slotCounts();
        Set<ResourceLocation> items = slotItems.get(identifier);
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return items != null && id != null && items.contains(id);
    }

    private static synchronized void readSlots() {
        Map<ResourceLocation, String> tags = ClasspathResources.find("data", "tags/items", ".json");
        Map<String, Integer> counts = new java.util.TreeMap<>();
        Map<String, Set<ResourceLocation>> items = new LinkedHashMap<>();
        for (ResourceLocation tag : tags.keySet()) {
            if (!MODID.equals(tag.m_135827_()) || tag.m_135815_().contains("/")) continue;
            String identifier = tag.m_135815_();
            counts.put(identifier, "ring".equals(identifier) ? 2 : 1);
            items.put(identifier, resolve(tag, tags, new HashSet<>()));
        }
        slotCounts = Collections.unmodifiableMap(counts);
        slotItems = items;
        LOGGER.info("Curios slot types: {}", counts);
    }

    /** The item ids of a tag, following {@code #tag} references among the item tags on the classpath. */
    private static Set<ResourceLocation> resolve(ResourceLocation tag, Map<ResourceLocation, String> tags,
            Set<ResourceLocation> visiting) {
        Set<ResourceLocation> out = new LinkedHashSet<>();
        String text = tags.get(tag);
        if (text == null || !visiting.add(tag)) return out;
        try {
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            if (!json.has("values")) return out;
            for (JsonElement value : json.getAsJsonArray("values")) {
                String id = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                if (id.startsWith("#")) {
                    out.addAll(resolve(new ResourceLocation(id.substring(1)), tags, visiting));
                } else {
                    out.add(new ResourceLocation(id));
                }
            }
        } catch (RuntimeException e) {
            LOGGER.error("Couldn't read item tag {}: {}", tag, e.toString());
        }
        return out;
    }
}
