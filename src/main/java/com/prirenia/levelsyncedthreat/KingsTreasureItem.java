/*
 * Stores a packed reward inside a key item stack and releases it on use. pack copies the given
 * stacks into the key's tag as entries of at most 64, along with the level, entry and item counts,
 * the source text, the bound UUID and a tier; isBound, contents and source read these back. Use on
 * the server checks the binding and the contents, then passes items, source and tier to
 * Treasury.open, and consumes the key only if that returns true.
 */
package com.prirenia.levelsyncedthreat;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * A treasury key: holds a packed reward bound to a king and hands it to
 * the Treasury when used. Used up only once the Treasury has opened.
 */
public final class KingsTreasureItem extends Item {

	static final String ITEMS_KEY = "levelsyncedthreat_items";
	static final String LEVEL_KEY = "levelsyncedthreat_level";
	static final String SOURCE_KEY = "levelsyncedthreat_source";
	static final String BOUND_KEY = "levelsyncedthreat_bound";
	static final String TIER_KEY = "levelsyncedthreat_tier";
	/** Upper bound on the stack entries a key stores. */
	static final int MAX_STACKS = 512;

	public KingsTreasureItem(Properties props) {
		super(props);
	}

	/**
	 * Builds a fresh key from copies of the input, skipping empty stacks. For example, stacks of
	 * 150 and 10 give entries 64, 64, 22 and 10, so the stored stacks count is 4 and the total is
	 * 160.
	 */
	static ItemStack pack(List<ItemStack> stacks, int level, Component source, UUID king, String tier) {
		ItemStack key = new ItemStack(ModItems.TREASURY_KEY.get());
		ListTag list = new ListTag();
		int total = 0;
		for (ItemStack stack : stacks) {
			if (stack.m_41619_() || list.size() >= MAX_STACKS) continue;
			int left = stack.m_41613_();
			// Split into entries of at most 64 items each
			while (left > 0 && list.size() < MAX_STACKS) {
				ItemStack part = stack.m_41777_();
				part.m_41764_(Math.min(64, left));
				left -= part.m_41613_();
				list.add(part.m_41739_(new CompoundTag()));
				total += part.m_41613_();
			}
		}
		CompoundTag nbt = key.m_41784_();
		nbt.m_128365_(ITEMS_KEY, list);
		nbt.m_128405_(LEVEL_KEY, level);
		nbt.m_128405_("levelsyncedthreat_stacks", list.size());
		nbt.m_128405_("levelsyncedthreat_total", total);
		// The source is stored as JSON text, and source() turns it back into a Component.
		nbt.m_128359_(SOURCE_KEY, Component.Serializer.m_130703_(source));
		nbt.m_128362_(BOUND_KEY, king);
		nbt.m_128359_(TIER_KEY, tier);
		return key;
	}

	/**
	 * A key counts as bound only when it has a tag holding the bound UUID that pack writes; use
	 * and the tooltip both refuse unbound keys.
	 */
	static boolean isBound(ItemStack key) {
		return key.m_41782_() && key.m_41783_().m_128403_(BOUND_KEY);
	}

	/**
	 * Rebuilds stacks from the stored entries and drops any that load as empty; a key with no tag
	 * or no item list gives an empty list, not null.
	 */
	static List<ItemStack> contents(ItemStack key) {
		List<ItemStack> result = new ArrayList<>();
		if (!key.m_41782_() || !key.m_41783_().m_128441_(ITEMS_KEY)) return result;
		ListTag list = key.m_41783_().m_128437_(ITEMS_KEY, 10);
		for (int i = 0; i < list.size(); i++) {
			ItemStack stack = ItemStack.m_41712_(list.m_128728_(i));
			if (!stack.m_41619_()) result.add(stack);
		}
		return result;
	}

	/**
	 * Gives null when no source is stored, so callers must check, as the tooltip does.
	 */
	static Component source(ItemStack key) {
		return key.m_41782_() && key.m_41783_().m_128441_(SOURCE_KEY)
				? Component.Serializer.m_130701_(key.m_41783_().m_128461_(SOURCE_KEY)) : null;
	}

	/**
	 * Builds the item entity for a dropped key: invulnerable, never
	 * despawns, glowing, with a small upward push.
	 */
	static ItemEntity drop(Level world, double x, double y, double z, ItemStack key) {
		ItemEntity entity = new ItemEntity(world, x, y, z, key);
		entity.m_20331_(true);
		entity.lifespan = Integer.MAX_VALUE;
		entity.m_146915_(true);
		entity.m_20334_(0.0D, 0.2D, 0.0D);
		return entity;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
		ItemStack key = player.m_21120_(hand);
		// The client, and any player that is not a server player, get the key back untouched.
		if (world.f_46443_ || !(player instanceof ServerPlayer serverPlayer)) {
			return InteractionResultHolder.m_19090_(key);
		}
		// An unbound or empty key shows a red status message and is returned without anything
		// being consumed.
		if (!isBound(key)) {
			player.m_5661_(Component.m_237115_("levelsyncedthreat.treasury_unbound")
					.m_130940_(ChatFormatting.RED), true);
			return InteractionResultHolder.m_19100_(key);
		}
		List<ItemStack> items = contents(key);
		if (items.isEmpty()) {
			player.m_5661_(Component.m_237115_("levelsyncedthreat.treasury_empty")
					.m_130940_(ChatFormatting.RED), true);
			return InteractionResultHolder.m_19100_(key);
		}
		// The key is only used up once the treasury has opened.
		if (!Treasury.open(serverPlayer, items, source(key), key.m_41783_().m_128461_(TIER_KEY))) {
			return InteractionResultHolder.m_19100_(key);
		}
		// Only one key is taken from the held stack, even when several keys are stacked together.
		key.m_41774_(1);
		return InteractionResultHolder.m_19096_(key);
	}

	@Override
	public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
		if (!isBound(stack)) {
			tooltip.add(Component.m_237115_("item.levelsyncedthreat.treasury_key.unbound")
					.m_130940_(ChatFormatting.RED));
			return;
		}
		CompoundTag nbt = stack.m_41784_();
		Component source = source(stack);
		if (source != null) {
			tooltip.add(Component.m_237110_("item.levelsyncedthreat.treasury_key.source", source)
					.m_130940_(ChatFormatting.LIGHT_PURPLE));
		}
		ListTag list = nbt.m_128437_(ITEMS_KEY, 10);
		// Keys without a stored stack count fall back to the list length; the total has no
		// fallback.
		int stacks = nbt.m_128441_("levelsyncedthreat_stacks") ? nbt.m_128451_("levelsyncedthreat_stacks") : list.size();
		int total = nbt.m_128451_("levelsyncedthreat_total");
		tooltip.add(Component.m_237110_("item.levelsyncedthreat.treasury_key.contents", stacks, total, nbt.m_128451_(LEVEL_KEY))
				.m_130940_(ChatFormatting.GOLD));
		// Lists at most six entries and then a count of the rest: 10 entries give 6 lines and a
		// "more" line carrying 4. An entry that loads as empty is skipped, and no later entry
		// moves up to take its place.
		int shown = Math.min(6, list.size());
		for (int i = 0; i < shown; i++) {
			ItemStack item = ItemStack.m_41712_(list.m_128728_(i));
			if (!item.m_41619_()) {
				tooltip.add(Component.m_237110_("item.levelsyncedthreat.treasury_key.line",
						item.m_41613_(), item.m_41786_()).m_130940_(ChatFormatting.GRAY));
			}
		}
		if (list.size() > 6) {
			tooltip.add(Component.m_237110_("item.levelsyncedthreat.treasury_key.more", list.size() - 6)
					.m_130940_(ChatFormatting.DARK_GRAY));
		}
		tooltip.add(Component.m_237115_("item.levelsyncedthreat.treasury_key.tooltip")
				.m_130940_(ChatFormatting.DARK_GRAY));
	}
}
