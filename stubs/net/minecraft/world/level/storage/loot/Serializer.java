// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.Serializer.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

/** Writes a loot element (condition, function, ...) to JSON and reads it back. */
public interface Serializer<T> {
    /** serialize: adds the value's own keys to {@code json}. */
    void m_6170_(JsonObject json, T value, JsonSerializationContext context);

    /** deserialize: builds the value from its JSON object. */
    T m_7561_(JsonObject json, JsonDeserializationContext context);
}
