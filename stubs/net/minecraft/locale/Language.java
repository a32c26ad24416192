// Stand-in for Minecraft's net.minecraft.locale.Language.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import standin.ClasspathResources;

/** The en_us translations: every assets/<ns>/lang/en_us.json on the classpath, loaded once when first asked. */
public class Language {
    private static volatile Language instance;

    private final Map<String, String> entries;

    protected Language(Map<String, String> entries) {
        this.entries = entries;
    }

    public static Language getInstance() {
        Language result = instance;
        if (result == null) {
            synchronized (Language.class) {
                result = instance;
                if (result == null) {
                    result = load();
                    instance = result;
                }
            }
        }
        return result;
    }

    private static Language load() {
        Map<String, String> entries = new HashMap<>();
        for (Map.Entry<ResourceLocation, String> file : ClasspathResources.find("assets", "lang", ".json").entrySet()) {
            if (!"en_us".equals(file.getKey().m_135815_())) continue;
            JsonObject json = JsonParser.parseString(file.getValue()).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                // Values are kept exactly as written, while the game's language loader rewrites %d
                // and %f style format specifiers to %s as it reads a file.
                if (e.getValue().isJsonPrimitive()) entries.put(e.getKey(), e.getValue().getAsString());
            }
        }
        return new Language(entries);
    }

    /** The translation, or the key itself when there is none. */
    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public String getOrDefault(String key, String fallback) {
        return entries.getOrDefault(key, fallback);
    }
}
