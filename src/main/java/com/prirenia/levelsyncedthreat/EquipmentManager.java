/*
 * Loads mob gear sets from JSON data files on each resource reload and uses them to dress mobs.
 * apply empties the shared static SETS list and refills it with one parsed Set per file, logging
 * and skipping any file that fails to parse. equip reads that list: it keeps the matching sets
 * with the highest min_level, picks one of them at random, rolls its chance, and fills each
 * still-empty slot with a random item from that set, optionally enchanted, along with the set's
 * drop chance.
 */
package com.prirenia.levelsyncedthreat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.RandomSource;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Data-driven mob gear sets, one per JSON file in {@code data/<ns>/equipment/}.
 * Sets match by entity id (or a {@code namespace:*} wildcard) and level range,
 * and one set is picked per equip.
 */
public final class EquipmentManager extends SimpleJsonResourceReloadListener {

    private static final Gson GSON = new GsonBuilder().create();
    /**
     * Shared by apply and equip and rebuilt from scratch on every reload, so equip only ever draws
     * from the sets of the latest load.
     */
    private static final List<Set> SETS = new ArrayList<>();

    public EquipmentManager() {
        // The superclass scans the "equipment" folder of every namespace and passes each parsed
        // JSON file to apply, keyed by its resource id.
        super(GSON, "equipment");
    }

    @Override
    protected void apply(@Nonnull Map<ResourceLocation, JsonElement> map,
                         @Nonnull ResourceManager manager,
                         @Nonnull ProfilerFiller profiler) {
        // Clearing first means files that were removed or edited since the last reload leave
        // nothing behind.
        SETS.clear();
        map.forEach((id, json) -> {
            try {
                // Wrong JSON shapes (a non-object root, a non-array "entities", a non-string
                // entry, an empty enchant_levels array) throw here, so only that one set is
                // skipped.
                SETS.add(parse(json.getAsJsonObject()));
            } catch (Exception e) {
                LevelSyncedThreat.LOGGER.error("Bad equipment set {}: {}", id, e.toString());
            }
        });
        LevelSyncedThreat.LOGGER.info("Loaded {} equipment sets", SETS.size());
    }

    /**
     * Any key left out keeps the Set field's default, so an empty object gives a set that matches
     * every mob at every level and equips nothing.
     */
    private static Set parse(JsonObject json) {
        Set set = new Set();
        if (json.has("entities")) {
            for (JsonElement e : json.getAsJsonArray("entities")) set.entities.add(e.getAsString());
        }
        if (json.has("min_level")) set.minLevel = json.get("min_level").getAsInt();
        if (json.has("max_level")) set.maxLevel = json.get("max_level").getAsInt();
        if (json.has("chance")) set.chance = json.get("chance").getAsDouble();
        if (json.has("drop_chance")) set.dropChance = json.get("drop_chance").getAsFloat();
        if (json.has("enchant_levels")) {
            JsonArray range = json.getAsJsonArray("enchant_levels");
            set.enchantMin = range.get(0).getAsInt();
            // A one-element array fixes the level, so [5] gives 5..5, while [5, 10] gives 5..10;
            // an empty array throws and drops the whole set.
            set.enchantMax = range.size() > 1 ? range.get(1).getAsInt() : set.enchantMin;
        }
        // getAsJsonObject yields null when "slots" is absent, so a set without slots parses but
        // adds no gear.
        JsonObject slots = json.getAsJsonObject("slots");
        if (slots != null) {
            for (Map.Entry<String, JsonElement> entry : slots.entrySet()) {
                EquipmentSlot slot = EquipmentSlot.m_20747_(entry.getKey());
                List<Item> items = new ArrayList<>();
                for (JsonElement e : entry.getValue().getAsJsonArray()) {
                    ResourceLocation key = ResourceLocation.m_135820_(e.getAsString());
                    Item item = key == null ? null : ForgeRegistries.ITEMS.getValue(key);
                    // Entries that give a null key, an item not found in the registry, or that one
                    // excluded Items constant are dropped one by one rather than failing the set.
                    if (item != null && item != Items.f_41852_) items.add(item);
                }
                // equip picks an index at random from these lists, so a slot whose entries were
                // all dropped is left out instead of being stored empty.
                if (!items.isEmpty()) set.slots.put(slot, items);
            }
        }
        return set;
    }

    /** Equips the mob from the best matching set (highest min_level wins, ties picked randomly). */
    static void equip(LivingEntity mob) {
        if (!(mob instanceof Mob) || SETS.isEmpty()) return;
        // One is added before matching, so min_level and max_level are checked against the shifted
        // value; a mob whose getLevel is 9 matches a set with min_level 10.
        int level = MobLevels.getLevel(mob) + 1;
        // Pick the tightest (highest min_level) matching tier
        Set best = null;
        List<Set> candidates = new ArrayList<>();
        for (Set set : SETS) {
            if (!set.matches(mob.m_6095_(), level)) continue;
            // With matching sets of min_level 1, 10 and 10 in that order, best moves from the
            // first to the second and candidates is cleared; the check below then adds the second
            // and the third, leaving two candidates.
            if (best == null || set.minLevel > best.minLevel) {
                best = set;
                candidates.clear();
            }
            // This runs after a replacement too, so a new best set is always added to the list
            // that was just cleared.
            if (set.minLevel == best.minLevel) candidates.add(set);
        }
        if (best == null) return;
        RandomSource random = mob.m_217043_();
        Set chosen = candidates.get(random.m_188503_(candidates.size()));
        // A failed roll ends the equip outright; it does not fall back to another candidate.
        if (random.m_188500_() >= chosen.chance) return;

        Mob entity = (Mob) mob;
        for (Map.Entry<EquipmentSlot, List<Item>> entry : chosen.slots.entrySet()) {
            if (!entity.m_6844_(entry.getKey()).m_41619_()) continue; // never replace existing gear
            ItemStack stack = new ItemStack(entry.getValue().get(random.m_188503_(entry.getValue().size())));
            // enchantMax stays 0 when enchant_levels is missing, which skips enchanting; with [5,
            // 10] the offset is drawn with bound 6 and added to 5, and with [10, 5] the offset is
            // 0, so 10 is used.
            if (chosen.enchantMax > 0) {
                int levels = chosen.enchantMin + (chosen.enchantMax > chosen.enchantMin
                        ? random.m_188503_(chosen.enchantMax - chosen.enchantMin + 1) : 0);
                stack = EnchantmentHelper.m_220292_(random, stack, levels, false);
            }
            entity.m_8061_(entry.getKey(), stack);
            // The drop chance is set only on the slots this set actually filled; slots that
            // already had gear keep their own.
            entity.m_21409_(entry.getKey(), chosen.dropChance);
        }
    }

    /**
     * One parsed gear set; an empty entities list matches every entity type.
     */
    private static final class Set {
        final List<String> entities = new ArrayList<>();
        int minLevel = 1, maxLevel = Integer.MAX_VALUE;
        double chance = 1.0;
        int enchantMin, enchantMax;
        float dropChance = 0.085f;
        final Map<EquipmentSlot, List<Item>> slots = new EnumMap<>(EquipmentSlot.class);

        boolean matches(EntityType<?> type, int level) {
            if (level < minLevel || level > maxLevel) return false;
            if (entities.isEmpty()) return true;
            ResourceLocation id = EntityType.m_20613_(type);
            // An entry may name the exact entity id or the id's first part followed by ":*", so
            // "minecraft:*" covers every type under that namespace.
            return entities.contains(id.toString()) || entities.contains(id.m_135827_() + ":*");
        }
    }
}
