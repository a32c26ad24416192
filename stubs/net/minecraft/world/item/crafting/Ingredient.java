// Stand-in for Minecraft's net.minecraft.world.item.crafting.Ingredient: which items fit a recipe slot.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Matches stacks by item alone. An entry with Forge's "type" key is rejected here, whereas Forge
 * builds its custom ingredient kinds from that key.
 */
public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of(), false);

    private final List<ItemStack> items;
    /** False only for EMPTY; an ingredient of unknown tags has values but no items, and matches nothing. */
    private final boolean hasValues;

    private Ingredient(List<ItemStack> items, boolean hasValues) {
        this.items = items;
        this.hasValues = hasValues;
    }

    public static Ingredient m_43929_(ItemLike... items) {
        List<ItemStack> stacks = new ArrayList<>();
        for (ItemLike item : items) stacks.add(new ItemStack(item));
        return of(stacks);
    }

    public static Ingredient m_43927_(ItemStack... stacks) {
        return of(Arrays.asList(stacks));
    }

    private static Ingredient of(List<ItemStack> stacks) {
        List<ItemStack> kept = new ArrayList<>();
        for (ItemStack s : stacks) if (!s.m_41619_()) kept.add(s);
        return kept.isEmpty() ? EMPTY : new Ingredient(List.copyOf(kept), true);
    }

    /** A stack fits when its item is one of the ingredient's items (tags and counts are not compared). */
    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null) return false;
        if (!hasValues) return stack.m_41619_();
        for (ItemStack s : items) if (s.m_41720_() == stack.m_41720_()) return true;
        return false;
    }

    public ItemStack[] getItems() {
        return items.toArray(new ItemStack[0]);
    }

    public boolean isEmpty() {
        return !hasValues;
    }

    /** {"item": id}, or an array of those (item tags are not part of the stand-in and match nothing). */
    public static Ingredient fromJson(@Nullable JsonElement json) {
        if (json == null || json.isJsonNull()) throw new JsonSyntaxException("Item cannot be null");
        List<ItemStack> stacks = new ArrayList<>();
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            if (array.size() == 0) throw new JsonSyntaxException("Item array cannot be empty, at least one item must be defined");
            for (JsonElement e : array) addValue(e.getAsJsonObject(), stacks);
        } else {
            addValue(json.getAsJsonObject(), stacks);
        }
        return stacks.isEmpty() ? new Ingredient(List.of(), true) : of(stacks);
    }

    private static void addValue(JsonObject json, List<ItemStack> out) {
        // An entry with both "item" and "tag" uses the item here, whereas Minecraft rejects it.
        if (json.has("item")) {
            out.add(new ItemStack(itemFromJson(json.get("item").getAsString())));
        } else if (!json.has("tag")) {
            throw new JsonSyntaxException("An ingredient entry needs either a tag or an item");
        }
    }

    static Item itemFromJson(String id) {
        ResourceLocation key = ResourceLocation.m_135820_(id);
        Item item = key == null ? null : ForgeRegistries.ITEMS.getValue(key);
        if (item == null || item == Items.f_41852_) throw new JsonSyntaxException("Unknown item '" + id + "'");
        return item;
    }
}
