/*
 * Holds one Legend definition as final fields, which only fromJson fills. fromJson resolves
 * registry ids for the entity, affixes, weapon item and enchantments, and gives a default for
 * every field except the entity. matches tests a world position and a player level against the
 * spawn gates. weapon builds the named, enchanted, unbreakable stack, whose lore names the Legend
 * through displayName.
 */
package com.prirenia.levelsyncedthreat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * One Legendary Elite class definition: what the bearer is (its entity),
 * how it fights (affixes + ability id), how it looks (name), when it can
 * be the one chosen (biome/structure/time/level gates), what it carries
 * (loot table + regalia weapon), and how often the world gets another
 * (respawn window). Parsed from JSON.
 */
final class Legend {

	final ResourceLocation id;
	final EntityType<?> entity;
	final String nameKey;
	final List<EliteAffix> affixes;
	final String ability;
	final double healthMultiplier;
	final double damageMultiplier;
	final int bonusLevels;

	/**
	 * A null dimension or structure, or an empty biome set, leaves that gate open; matches tests
	 * each one only when it is set.
	 */
	final ResourceLocation dimension;
	final Set<ResourceLocation> biomes;
	final ResourceLocation structure;
	final boolean night;
	final int minPlayerLevel;
	final double chance;

	final ResourceLocation lootTable;
	/**
	 * Null when the weapon object has no item, and weapon() then gives an empty stack.
	 */
	final Item weaponItem;
	final String weaponNameKey;
	/**
	 * Insertion order keeps the JSON order, and weapon() applies the enchantments in that order.
	 */
	final Map<Enchantment, Integer> weaponEnchantments;

	final int respawnDays;

	private Legend(ResourceLocation id, EntityType<?> entity, String nameKey, List<EliteAffix> affixes,
			String ability, double healthMultiplier, double damageMultiplier, int bonusLevels,
			ResourceLocation dimension, Set<ResourceLocation> biomes, ResourceLocation structure,
			boolean night, int minPlayerLevel, double chance, ResourceLocation lootTable,
			Item weaponItem, String weaponNameKey, Map<Enchantment, Integer> weaponEnchantments,
			int respawnDays) {
		this.id = id;
		this.entity = entity;
		this.nameKey = nameKey;
		this.affixes = affixes;
		this.ability = ability;
		this.healthMultiplier = healthMultiplier;
		this.damageMultiplier = damageMultiplier;
		this.bonusLevels = bonusLevels;
		this.dimension = dimension;
		this.biomes = biomes;
		this.structure = structure;
		this.night = night;
		this.minPlayerLevel = minPlayerLevel;
		this.chance = chance;
		this.lootTable = lootTable;
		this.weaponItem = weaponItem;
		this.weaponNameKey = weaponNameKey;
		this.weaponEnchantments = weaponEnchantments;
		this.respawnDays = respawnDays;
	}

	/**
	 * Only "entity" is required, and it must name a registered type or parsing throws. The spawn
	 * and weapon objects default to empty, so their fields fall back to defaults as well.
	 */
	static Legend fromJson(ResourceLocation id, JsonObject root) {
		ResourceLocation entityId = new ResourceLocation(GsonHelper.m_13906_(root, "entity"));
		// The entity registry is defaulted: an unknown id gives its default type, not null.
		EntityType<?> entity = !ForgeRegistries.ENTITY_TYPES.containsKey(entityId) ? null
				: ForgeRegistries.ENTITY_TYPES.getValue(entityId);
		if (entity == null) {
			throw new IllegalArgumentException("Unknown entity " + entityId);
		}

		List<EliteAffix> affixes = new ArrayList<>();
		// Unknown affix ids are dropped, and repeats are kept once in the order first seen: ["a",
		// "a", "b"] where only a is known gives one affix.
		for (JsonElement element : GsonHelper.m_13832_(root, "affixes", new JsonArray())) {
			EliteAffix affix = EliteAffix.byId(element.getAsString());
			if (affix != null && !affixes.contains(affix)) affixes.add(affix);
		}

		JsonObject spawn = GsonHelper.m_13841_(root, "spawn", new JsonObject());
		Set<ResourceLocation> biomes = new HashSet<>();
		for (JsonElement biome : GsonHelper.m_13832_(spawn, "biomes", new JsonArray())) {
			biomes.add(new ResourceLocation(biome.getAsString()));
		}
		ResourceLocation dimension = spawn.has("dimension") ? new ResourceLocation(GsonHelper.m_13906_(spawn, "dimension")) : null;
		ResourceLocation structure = spawn.has("structure") ? new ResourceLocation(GsonHelper.m_13906_(spawn, "structure")) : null;

		JsonObject weapon = GsonHelper.m_13841_(root, "weapon", new JsonObject());
		Item weaponItem = weapon.has("item")
				? ForgeRegistries.ITEMS.getValue(new ResourceLocation(GsonHelper.m_13906_(weapon, "item")))
				: null;
		Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();
		if (weapon.has("enchantments")) {
			// Enchantment ids missing from the registry are skipped, and each value is read as an
			// int level.
			for (Map.Entry<String, JsonElement> entry : GsonHelper.m_13930_(weapon, "enchantments").entrySet()) {
				Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(entry.getKey()));
				if (enchantment != null) {
					enchantments.put(enchantment, entry.getValue().getAsInt());
				}
			}
		}

		// Default keys come from the id path: a path frost_king gives name
		// "levelsyncedthreat.legend.frost_king" and weapon name
		// "levelsyncedthreat.regalia_weapon.frost_king". The other defaults are health 12, damage
		// 3.5, bonus levels 30, minimum player level 30, chance 0.25 and respawn 60 days.
		return new Legend(
				id,
				entity,
				GsonHelper.m_13851_(root, "name", "levelsyncedthreat.legend." + id.m_135815_()),
				affixes,
				GsonHelper.m_13851_(root, "ability", "none"),
				GsonHelper.m_13820_(root, "health_multiplier", 12.0F),
				GsonHelper.m_13820_(root, "damage_multiplier", 3.5F),
				GsonHelper.m_13824_(root, "bonus_levels", 30),
				dimension,
				biomes,
				structure,
				GsonHelper.m_13855_(spawn, "night", false),
				GsonHelper.m_13824_(spawn, "min_player_level", 30),
				GsonHelper.m_13820_(spawn, "chance", 0.25F),
				new ResourceLocation(GsonHelper.m_13851_(root, "loot_table", "levelsyncedthreat:legend")),
				weaponItem,
				GsonHelper.m_13851_(weapon, "name", "levelsyncedthreat.regalia_weapon." + id.m_135815_()),
				enchantments,
				GsonHelper.m_13824_(root, "respawn_days", 60));
	}

	Component displayName() {
		return Component.m_237115_(nameKey);
	}

	/**
	 * True only if every gate that is set passes. Level, dimension and time of day are checked
	 * before the biome and structure lookups at pos, so a player level that is too low returns
	 * before any world lookup.
	 */
	boolean matches(ServerLevel world, BlockPos pos, double playerLevel) {
		if (playerLevel < minPlayerLevel) return false;
		if (dimension != null && !world.m_46472_().m_135782_().equals(dimension)) return false;
		// A night-only Legend is rejected whenever the world reports day.
		if (night && world.m_46461_()) return false;
		if (!biomes.isEmpty()) {
			// Compares the registry id of the biome at pos with the set; a biome with no registry
			// key gives null and fails.
			ResourceLocation biome = world.m_204166_(pos).m_203543_().map(ResourceKey::m_135782_).orElse(null);
			if (biome == null || !biomes.contains(biome)) return false;
		}
		if (structure != null) {
			// Looks up the structure id in the world's structure registry. An id missing there
			// fails the gate, and so does a pos that is not within that structure.
			Structure feature = world.m_9598_()
					.m_175515_(Registries.f_256944_)
					.m_7745_(structure);
			if (feature == null || !world.m_215010_().m_220494_(pos, feature).m_73603_()) {
				return false;
			}
		}
		return true;
	}

	/** The regalia weapon this Legend hands out: unbreakable, enchanted, lore-stamped. */
	ItemStack weapon() {
		// With no item configured this returns the shared empty stack, not null.
		if (weaponItem == null) return ItemStack.f_41583_;
		ItemStack stack = new ItemStack(weaponItem);
		stack.m_41714_(Component.m_237115_(weaponNameKey)
				.m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
		for (Map.Entry<Enchantment, Integer> entry : weaponEnchantments.entrySet()) {
			stack.m_41663_(entry.getKey(), entry.getValue());
		}
		// The Unbreakable flag goes in the main tag. The lore is a single JSON-serialized line
		// naming this Legend, stored under display, which is created if the stack has none.
		CompoundTag nbt = stack.m_41784_();
		nbt.m_128379_("Unbreakable", true);
		CompoundTag display = stack.m_41698_("display");
		ListTag lore = new ListTag();
		lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(
				Component.m_237110_("levelsyncedthreat.regalia_weapon.lore", displayName())
						.m_130940_(ChatFormatting.LIGHT_PURPLE))));
		display.m_128365_("Lore", lore);
		return stack;
	}
}
