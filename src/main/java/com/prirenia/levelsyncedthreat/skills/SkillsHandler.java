/*
 * Runs the server side of the skill system. An XP event handler scales incoming experience and
 * turns it into skill levels, and static methods change the per-player SkillData taken from
 * SkillsCapability, then call SkillsNetwork.sync so the client gets the new state. Once a second
 * the player tick re-derives attribute modifiers, but only when attributeStamp differs from a hash
 * of the current inputs; invest, unlock and onEnter set the stamp to -1 to force that pass. Tier
 * unlocks are paid in items resolved from config strings, with soul clusters worth nine fragments.
 * Fragments drop from hostile mobs killed by players.
 */
package com.prirenia.levelsyncedthreat.skills;

import com.prirenia.levelsyncedthreat.MobLevels;
import com.prirenia.levelsyncedthreat.ModItems;
import com.prirenia.levelsyncedthreat.ThreatConfig;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.event.entity.player.PlayerXpEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Core skill logic: XP bonuses, level-ups, tree moves (investing, tier unlocks, respec, prestige),
 * loadouts, attribute modifiers, the per-second effect dispatcher and soul fragment drops.
 */
public final class SkillsHandler {

    /**
     * Read from the config on every call rather than cached, so every gate below sees the current
     * value.
     */
    static boolean enabled() {
        return ThreatConfig.COMMON.skillsEnabled.get();
    }

    /** Reset stale sync baseline and send everything to a joining player. */
    static void onEnter(ServerPlayer player) {
        // Migration runs at most once per player, because migrated is set to true even when
        // PlayerEx is absent or reports level 0.
        SkillsCapability.get(player).ifPresent(d -> {
            // First login with this version: the PlayerEx level becomes the skill level and its points.
            int exLevel = !d.migrated && ThreatConfig.COMMON.migrateFromPlayerEx.get()
                    && ModList.get().isLoaded("playerex") ? (int) PlayerExBridge.levelOf(player) : 0;
            // setLevel also respecs, so any points invested before migration are freed. The
            // PlayerEx level is truncated to an int by the cast.
            if (exLevel > 0) setLevel(player, exLevel);
            d.migrated = true;
            d.attributeStamp = -1;          // re-apply attribute modifiers this login
        });
        // Sent even when the capability is missing.
        SkillsNetwork.sync(player);
    }

    // ---- XP awarding ----

    @SubscribeEvent(priority = EventPriority.LOW)
    public void onXpChange(PlayerXpEvent.XpChange event) {
        // LOW priority means this handler sees the amount after normal and higher priority
        // listeners have changed it. Client-side levels and non-server players are ignored.
        if (!enabled() || event.getEntity().m_9236_().f_46443_) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        int amount = event.getAmount();
        // Zero or negative changes, such as XP being spent, are neither scaled nor counted as
        // skill XP.
        if (amount <= 0) return;
        SkillsCapability.get(player).ifPresent(d -> {
            // mod is a percentage: the Spirit bonus, plus the rested bonus while the world's game
            // time is still before restedUntil.
            double mod = d.bonus(SkillCategory.SPIRIT);
            if (d.restedUntil > player.m_9236_().m_46467_()) {
                mod += ThreatConfig.COMMON.restedBonusPercent.get();
            }
            int bonus = amount;
            if (mod > 0) {
                // Example: amount 7 with mod 15 gives round(7 × 1.15) = round(8.05) = 8. Math.max
                // keeps the result from falling below the original amount.
                bonus = Math.max(amount, (int) Math.round(amount * (1.0 + mod / 100.0)));
            }
            // The boosted value goes back into the event, so vanilla XP and skill XP both receive
            // the same bonus.
            event.setAmount(bonus);
            // addXp returns the number of levels gained. XP progress without a level-up is not
            // synced here.
            int levels = d.addXp(bonus);
            if (levels > 0) {
                // The true/false argument of m_5661_ picks the action bar versus chat; level-ups
                // go to chat.
                player.m_5661_(Component.m_237110_(
                        "levelsyncedthreat.skills.level_up", d.level, d.freePoints)
                        .m_130940_(ChatFormatting.GOLD), false);
                player.m_6330_(SoundEvents.f_12275_, SoundSource.PLAYERS, 0.8f, 1.2f);
                SkillsNetwork.sync(player);
            }
        });
    }

    // ---- tree moves ----

    static void invest(ServerPlayer player, SkillCategory category) {
        // d.invest returns false when the move is refused, and then nothing is synced. On success
        // the stamp reset makes the next second-tick rebuild the modifiers.
        if (!enabled()) return;
        SkillsCapability.get(player).ifPresent(d -> {
            if (d.invest(category)) {
                d.attributeStamp = -1;
                SkillsNetwork.sync(player);
            }
        });
    }

    static void unlock(ServerPlayer player, SkillCategory category) {
        if (!enabled()) return;
        SkillsCapability.get(player).ifPresent(d -> {
            // Tiers advance one at a time. A tier above MAX_TIER, or too few invested points, ends
            // the call silently.
            int next = d.tier(category) + 1;
            if (next > SkillCategory.MAX_TIER || !d.pointsReadyForNextTier(category)) return;
            Item costItem = costItem(category, next);
            int costCount = costCount(category, next);
            // Guards the payment logic against a null item; costItem in this class falls back to
            // soul fragments instead of returning null.
            if (costItem == null) return;
            // pay; creative-mode players get the unlock free
            if (!player.m_150110_().f_35937_) {
                // For soul fragments, countItem counts each cluster as nine, so a mix of loose
                // fragments and clusters can pass this check. removeItems then breaks clusters as
                // needed.
                if (countItem(player, costItem) < costCount) {
                    player.m_5661_(Component.m_237110_(
                            "levelsyncedthreat.skills.need_resource",
                            costCount, new ItemStack(costItem).m_41786_())
                            .m_130940_(ChatFormatting.RED), true);
                    return;
                }
                removeItems(player, costItem, costCount);
            }
            // The items are already taken at this point, and nothing between payment and this
            // write can return early.
            d.tier[category.ordinal()] = next;
            d.attributeStamp = -1;
            player.m_5661_(Component.m_237110_(
                    "levelsyncedthreat.skills.unlocked",
                    Component.m_237115_(category.nameKey()), next)
                    .m_130940_(ChatFormatting.GOLD), false);
            player.m_6330_(SoundEvents.f_12275_, SoundSource.PLAYERS, 1f, 0.8f);
            SkillsNetwork.sync(player);
        });
    }

    /** Grant free skill points without consuming an XP level. */
    public static void grantPoints(ServerPlayer player, int points, String reasonKey) {
        // Both counters rise: freePoints can be spent now, while bonusPoints keeps these grants
        // apart from points earned by level.
        if (points <= 0 || !enabled()) return;
        SkillsCapability.get(player).ifPresent(d -> {
            d.bonusPoints += points;
            d.freePoints += points;
            player.m_5661_(Component.m_237110_(
                    "levelsyncedthreat.skills.bonus_points", points,
                    Component.m_237115_(reasonKey)).m_130940_(ChatFormatting.GOLD), false);
            SkillsNetwork.sync(player);
        });
    }

    /** Respec that keeps the unlocked tiers. */
    public static void respecKeepTiers(ServerPlayer player) {
        // Unlike the tree moves, this method and respec, setLevel and recompute skip the enabled()
        // check, so they work while skills are switched off.
        SkillsCapability.get(player).ifPresent(d -> {
            d.respecKeepTiers();
            SkillsNetwork.sync(player);
        });
    }

    // ---- loadouts ----

    static void saveLoadout(ServerPlayer player, int slot) {
        // Slots are zero-based in the range [0, LOADOUTS); messages show slot + 1.
        if (!enabled() || slot < 0 || slot >= SkillData.LOADOUTS) return;
        SkillsCapability.get(player).ifPresent(d -> {
            d.saveLoadout(slot);
            player.m_5661_(Component.m_237110_(
                    "levelsyncedthreat.skills.loadout_saved", slot + 1)
                    .m_130940_(ChatFormatting.GOLD), true);
            SkillsNetwork.sync(player);
        });
    }

    static void loadLoadout(ServerPlayer player, int slot) {
        if (!enabled() || slot < 0 || slot >= SkillData.LOADOUTS) return;
        SkillsCapability.get(player).ifPresent(d -> {
            // An empty slot is rejected before any cost is checked or paid.
            if (!d.loadoutSaved[slot]) {
                player.m_5661_(Component.m_237110_(
                        "levelsyncedthreat.skills.loadout_empty", slot + 1)
                        .m_130940_(ChatFormatting.RED), true);
                return;
            }
            // 24000 ticks make one Minecraft day, so game time 50000 gives day index 2.
            long day = player.m_9236_().m_46467_() / 24000L;
            // Free at most once per day index when the config allows it. lastLoadoutDay is only
            // written after a successful load.
            boolean free = ThreatConfig.COMMON.loadoutFreeDaily.get() && d.lastLoadoutDay != day;
            // Creative players and free loads skip the scroll; everyone else pays one Oblivion
            // Scroll.
            if (!free && !player.m_150110_().f_35937_) {
                Item scroll = ModItems.OBLIVION_SCROLL.get();
                if (countItem(player, scroll) < 1) {
                    player.m_5661_(Component.m_237115_(
                            "levelsyncedthreat.skills.loadout_cost")
                            .m_130940_(ChatFormatting.RED), true);
                    return;
                }
                removeItems(player, scroll, 1);
            }
            // applyLoadout returns false for a snapshot that no longer fits. It is called after
            // the scroll is removed.
            if (!d.applyLoadout(slot)) {
                // a snapshot that no longer fits is rejected
                player.m_5661_(Component.m_237110_(
                        "levelsyncedthreat.skills.loadout_too_big", slot + 1)
                        .m_130940_(ChatFormatting.RED), true);
                return;
            }
            // The daily free use is only spent when this load actually took the free path.
            if (free) d.lastLoadoutDay = day;
            player.m_5661_(Component.m_237110_(
                    "levelsyncedthreat.skills.loadout_loaded", slot + 1)
                    .m_130940_(ChatFormatting.GOLD), true);
            SkillsNetwork.sync(player);
        });
    }

    // ---- prestige and respec ----

    static void prestige(ServerPlayer player) {
        if (!enabled()) return;
        SkillsCapability.get(player).ifPresent(d -> {
            // Requires level at or above prestigeLevel and a prestige count still below
            // prestigeMax.
            if (d.level < ThreatConfig.COMMON.prestigeLevel.get()
                    || d.prestige >= ThreatConfig.COMMON.prestigeMax.get()) return;
            d.prestigeUp();
            // The message shows the total bonus as prestige × prestigeBonusPercent; for example,
            // prestige 3 at 5 gives 15.
            player.m_5661_(Component.m_237110_(
                    "levelsyncedthreat.skills.prestige", d.prestige,
                    SkillsClientSafe.format(d.prestige * ThreatConfig.COMMON.prestigeBonusPercent.get()))
                    .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD), false);
            player.m_6330_(SoundEvents.f_12496_, SoundSource.MASTER, 1f, 1f);
            // Every other online player gets a broadcast; the player who prestiged only gets the
            // personal message.
            for (ServerPlayer other : player.m_20194_().m_6846_().m_11314_()) {
                if (other != player) {
                    other.m_5661_(Component.m_237110_(
                            "levelsyncedthreat.skills.prestige_broadcast",
                            player.m_5446_(), d.prestige)
                            .m_130940_(ChatFormatting.LIGHT_PURPLE), false);
                }
            }
            SkillsNetwork.sync(player);
        });
    }

    /** Free all invested points. */
    public static void respec(ServerPlayer player) {
        SkillsCapability.get(player).ifPresent(d -> {
            d.respec();
            SkillsNetwork.sync(player);
        });
    }

    /** Set the level directly, matching total XP, then respec. */
    public static void setLevel(ServerPlayer player, int level) {
        SkillsCapability.get(player).ifPresent(d -> {
            // A negative level clamps to 0. totalXp is set to the exact threshold for that level,
            // so progress inside the level starts at zero.
            d.level = Math.max(0, level);
            d.totalXp = SkillData.xpForLevel(d.level);
            d.respec();
            SkillsNetwork.sync(player);
        });
    }

    /** Rebuild level and free points from the current total XP, then respec. */
    public static void recompute(ServerPlayer player) {
        SkillsCapability.get(player).ifPresent(d -> {
            // Replays the saved XP through addXp from zero, so level and free points follow
            // whatever the XP curve computes now.
            long xp = d.totalXp;
            d.level = 0;
            d.totalXp = 0;
            d.freePoints = 0;
            d.addXp(xp);
            d.respec();
            SkillsNetwork.sync(player);
        });
    }

    // ---- unlock cost resolution ----

    public static Item costItem(SkillCategory category, int nextTier) {
        // Tiers 1 and 2, and any value below 3, always cost soul fragments. Only tiers 3 and up
        // read the config specs.
        if (nextTier < 3) return ModItems.SOUL_FRAGMENT.get();
        String spec = tierSpec(category, nextTier);
        // A spec has the form id*count. For example, "minecraft:diamond*4" yields the id
        // "minecraft:diamond", and a spec with no '*' is used whole as the id.
        String id = spec.contains("*") ? spec.substring(0, spec.indexOf('*')) : spec;
        // A null from m_135820_ (an id that cannot be parsed) falls back to soul fragments below.
        ResourceLocation rl = ResourceLocation.m_135820_(id.trim());
        Item item = rl == null ? null : ForgeRegistries.ITEMS.getValue(rl);
        // An unknown id, or one that resolves to Items.f_41852_, also falls back to soul
        // fragments.
        return item == null || item == Items.f_41852_ ? ModItems.SOUL_FRAGMENT.get() : item;
    }

    public static int costCount(SkillCategory category, int nextTier) {
        // Counts for tiers 1 and 2 come straight from the config; later tiers parse the part of
        // the spec after '*'.
        if (nextTier == 1) return ThreatConfig.COMMON.skillTier1Fragments.get();
        if (nextTier == 2) return ThreatConfig.COMMON.skillTier2Fragments.get();
        String spec = tierSpec(category, nextTier);
        // No '*' means a count of 1. A count of zero or below is raised to 1, and unparseable text
        // such as "x*abc" also gives 1.
        if (!spec.contains("*")) return 1;
        try {
            return Math.max(1, Integer.parseInt(spec.substring(spec.indexOf('*') + 1).trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static String tierSpec(SkillCategory category, int nextTier) {
        // Tiers 3 to 7 pick their own list; any other value, including 8, reads the tier 8 list.
        List<? extends String> list = switch (nextTier) {
            case 3 -> ThreatConfig.COMMON.skillTier3Items.get();
            case 4 -> ThreatConfig.COMMON.skillTier4Items.get();
            case 5 -> ThreatConfig.COMMON.skillTier5Items.get();
            case 6 -> ThreatConfig.COMMON.skillTier6Items.get();
            case 7 -> ThreatConfig.COMMON.skillTier7Items.get();
            default -> ThreatConfig.COMMON.skillTier8Items.get();
        };
        String fallback = "";
        // Entries have the form category=spec. An exact category id returns at once; a "*" key is
        // the fallback, and a later "*" replaces an earlier one. Entries with no '=' are skipped.
        // With ["*=minecraft:gold_ingot*8", "might=minecraft:diamond*2"], MIGHT gets diamond*2 and
        // every other category gets gold*8.
        for (String entry : list) {
            int eq = entry.indexOf('=');
            if (eq < 0) continue;
            String key = entry.substring(0, eq).trim();
            String item = entry.substring(eq + 1).trim();
            if (key.equals(category.id)) return item;
            if (key.equals("*")) fallback = item;
        }
        // With no match and no wildcard, the cost is 16 soul fragments.
        return fallback.isEmpty() ? "levelsyncedthreat:soul_fragment*16" : fallback;
    }

    /**
     * Sums the two stack lists f_35974_ and f_35976_. When counting soul fragments, clusters add
     * nine each, so 5 fragments plus 2 clusters count as 23.
     */
    private static int countItem(ServerPlayer player, Item item) {
        int count = 0;
        boolean fragments = item == ModItems.SOUL_FRAGMENT.get();
        for (ItemStack s : player.m_150109_().f_35974_) {
            if (s.m_41720_() == item) count += s.m_41613_();
            else if (fragments && s.m_41720_() == ModItems.SOUL_CLUSTER.get()) count += s.m_41613_() * 9;
        }
        for (ItemStack s : player.m_150109_().f_35976_) {
            if (s.m_41720_() == item) count += s.m_41613_();
            else if (fragments && s.m_41720_() == ModItems.SOUL_CLUSTER.get()) count += s.m_41613_() * 9;
        }
        return count;
    }

    /**
     * Loose items are taken first, and only a shortfall in soul fragments is paid with clusters.
     */
    private static void removeItems(ServerPlayer player, Item item, int count) {
        int left = removePlain(player, item, count);
        if (left > 0 && item == ModItems.SOUL_FRAGMENT.get()) {
            // pay the shortfall in clusters, refund the change as loose fragments
            int clusters = (left + 8) / 9;
            int clusterLeft = removePlain(player, ModItems.SOUL_CLUSTER.get(), clusters);
            // have counts the clusters actually removed. The caller checked the total with
            // countItem first, so normally all of them are there.
            int have = clusters - clusterLeft;
            int taken = have * 9;
            int change = taken - left;
            // A zero or negative difference refunds nothing.
            if (change > 0) {
                ItemStack refund = new ItemStack(ModItems.SOUL_FRAGMENT.get(), change);
                // When m_36054_ cannot fit the refund into the inventory, it is handed to m_36176_
                // instead.
                if (!player.m_150109_().m_36054_(refund)) player.m_36176_(refund, false);
            }
        }
    }

    /**
     * Shrinks matching stacks in place, main list first, then f_35976_. Returns the unpaid
     * remainder, which is 0 when fully paid.
     */
    private static int removePlain(ServerPlayer player, Item item, int count) {
        int left = count;
        for (ItemStack s : player.m_150109_().f_35974_) {
            if (left <= 0) break;
            if (s.m_41720_() != item) continue;
            int take = Math.min(left, s.m_41613_());
            s.m_41774_(take);
            left -= take;
        }
        for (ItemStack s : player.m_150109_().f_35976_) {
            if (left <= 0) break;
            if (s.m_41720_() != item) continue;
            int take = Math.min(left, s.m_41613_());
            s.m_41774_(take);
            left -= take;
        }
        return Math.max(0, left);
    }

    /**
     * Builds a deterministic name-based UUID from the category id, the attribute's m_22087_ id and
     * the suffix, so the same modifier is found again across ticks and restarts. Categories
     * sharing an attribute, such as VITALITY and IMMOVABLE on f_22278_, get distinct ids.
     */
    private static UUID modifierId(SkillCategory category, Attribute attribute, String suffix) {
        String s = "levelsyncedthreat_skill_" + category.id + "_" + attribute.m_22087_() + suffix;
        return UUID.nameUUIDFromBytes(s.getBytes(StandardCharsets.UTF_8));
    }

    private static void apply(LivingEntity entity, SkillCategory category, Attribute attribute,
                              String suffix, double amount, AttributeModifier.Operation op) {
        // An entity without this attribute is left unchanged.
        AttributeInstance instance = entity.m_21051_(attribute);
        if (instance == null) return;
        UUID id = modifierId(category, attribute, suffix);
        AttributeModifier existing = instance.m_22111_(id);
        if (existing != null) {
            // An existing modifier with the same non-zero amount is kept as it is; only the amount
            // is compared, not the operation.
            if (amount != 0 && existing.m_22218_() == amount) return;
            instance.m_22120_(id);
        }
        // An amount of zero only removes, which is how disabled or daytime rows are cleared.
        if (amount != 0) {
            instance.m_22118_(new AttributeModifier(
                    id, "levelsyncedthreat skill " + category.id + suffix, amount, op));
        }
    }

    // tier-value tables for the attribute-backed rows; indexed by tier 0..8
    private static final double[] VITALITY_HEALTH = {0, 4, 8, 14, 20, 28, 40, 55, 75};
    /**
     * Each table has nine entries, so a tier outside 0 to 8 would throw when used as an index.
     */
    private static final double[] MIGHT_DAMAGE = {0, 1, 2, 4, 6, 8, 10, 12, 15};
    /**
     * Used with MULTIPLY_TOTAL, so 0.35 at tier 8 means +35 percent.
     */
    private static final double[] MIGHT_SPEED = {0, 0.05, 0.10, 0.15, 0.20, 0.25, 0.28, 0.31, 0.35};
    private static final double[] NIGHTBORN_ARMOR = {0, 2, 4, 6, 8, 10, 12, 14, 16};
    /**
     * Zero through tier 5, so the Nightborn speed bonus only starts at tier 6.
     */
    private static final double[] NIGHTBORN_SPEED = {0, 0, 0, 0, 0, 0, 0.10, 0.10, 0.15};
    private static final double[] PATHFINDER_SWIM = {0, 0.1, 0.2, 0.3, 0.4, 0.5, 0.6, 0.7, 0.8};

    /** Refresh the skill-derived attribute modifiers for one player. Guarded by a stamp of the
     *  effective inputs so steady state does no work. */
    static void refreshAttributes(ServerPlayer player, SkillData d) {
        // night is the negation of m_46461_ on the player's level.
        boolean night = !player.m_9236_().m_46461_();
        // The stamp folds tiers, invested points, day or night and the skills switch into one int,
        // so any change to them, including nightfall, re-runs the modifier pass. Setting
        // attributeStamp to -1 elsewhere forces a rerun because this formula is expected never to
        // produce -1.
        int stamp = (Arrays.hashCode(d.tier) * 31 + Arrays.hashCode(d.invested)) * 4
                + (night ? 1 : 0) + (enabled() ? 2 : 0);
        // An unchanged stamp skips every apply call. Because enabled() is part of the stamp,
        // switching skills off causes one pass that sets every amount to zero and removes the
        // modifiers.
        if (stamp == d.attributeStamp) return;
        d.attributeStamp = stamp;
        boolean on = enabled();

        // Flat health is bonus plus table value; for example, Vitality tier 3 with bonus 6 adds 6
        // + 14 = 20.
        apply(player, SkillCategory.VITALITY, Attributes.f_22276_, "", on
                ? d.bonus(SkillCategory.VITALITY) + VITALITY_HEALTH[d.tier(SkillCategory.VITALITY)] : 0,
                AttributeModifier.Operation.ADDITION);
        // One hundredth per invested Vitality point, capped at 1.0, so 25 points give 0.25.
        apply(player, SkillCategory.VITALITY, Attributes.f_22278_, "",
                on ? Math.min(1.0, d.invested(SkillCategory.VITALITY) * 0.01) : 0,
                AttributeModifier.Operation.ADDITION);
        apply(player, SkillCategory.MIGHT, Attributes.f_22281_, "", on
                ? d.bonus(SkillCategory.MIGHT) + MIGHT_DAMAGE[d.tier(SkillCategory.MIGHT)] : 0,
                AttributeModifier.Operation.ADDITION);
        // Might and Agility both change f_22283_ with different UUIDs, so the total multiplier and
        // the flat addition stack.
        apply(player, SkillCategory.MIGHT, Attributes.f_22283_, "",
                on ? MIGHT_SPEED[d.tier(SkillCategory.MIGHT)] : 0, AttributeModifier.Operation.MULTIPLY_TOTAL);
        // The Agility bonus is a percentage, so it is divided by 100 for MULTIPLY_BASE.
        apply(player, SkillCategory.AGILITY, Attributes.f_22279_, "",
                on ? d.bonus(SkillCategory.AGILITY) / 100.0 : 0, AttributeModifier.Operation.MULTIPLY_BASE);
        // 0.10 per invested Agility point; 7 points add 0.7.
        apply(player, SkillCategory.AGILITY, Attributes.f_22283_, "",
                on ? d.invested(SkillCategory.AGILITY) * 0.10 : 0, AttributeModifier.Operation.ADDITION);
        apply(player, SkillCategory.FORTUNE, Attributes.f_22286_, "", on
                ? d.bonus(SkillCategory.FORTUNE) : 0, AttributeModifier.Operation.ADDITION);
        // Resilience adds its full bonus to f_22284_ and half of it to f_22285_.
        apply(player, SkillCategory.RESILIENCE, Attributes.f_22284_, "",
                on ? d.bonus(SkillCategory.RESILIENCE) : 0, AttributeModifier.Operation.ADDITION);
        apply(player, SkillCategory.RESILIENCE, Attributes.f_22285_, "",
                on ? d.bonus(SkillCategory.RESILIENCE) / 2.0 : 0, AttributeModifier.Operation.ADDITION);
        int immTier = d.tier(SkillCategory.IMMOVABLE);
        // Example: bonus 30 at tier 5 gives 0.30 + 0.50 = 0.80, and the result is capped at 1.0.
        apply(player, SkillCategory.IMMOVABLE, Attributes.f_22278_, "", on
                ? Math.min(1.0, d.bonus(SkillCategory.IMMOVABLE) / 100.0 + immTier * 0.1) : 0,
                AttributeModifier.Operation.ADDITION);
        // Swim speed is the bonus as a fraction plus the tier table value, applied as a total
        // multiplier.
        apply(player, SkillCategory.PATHFINDER, ForgeMod.SWIM_SPEED.get(), "", on
                ? d.bonus(SkillCategory.PATHFINDER) / 100.0 + PATHFINDER_SWIM[d.tier(SkillCategory.PATHFINDER)] : 0,
                AttributeModifier.Operation.MULTIPLY_TOTAL);
        // NIGHTBORN is active only at night
        int nbTier = on && night ? d.tier(SkillCategory.NIGHTBORN) : 0;
        // A daytime or disabled state forces nbTier to 0, so all three Nightborn rows drop to zero
        // and are removed. At tier 4 with bonus 10 the damage multiplier is (10 + 20) / 100 = 0.3.
        apply(player, SkillCategory.NIGHTBORN, Attributes.f_22281_, "", nbTier > 0
                ? (d.bonus(SkillCategory.NIGHTBORN) + nbTier * 5) / 100.0 : 0, AttributeModifier.Operation.MULTIPLY_TOTAL);
        apply(player, SkillCategory.NIGHTBORN, Attributes.f_22284_, "", NIGHTBORN_ARMOR[nbTier],
                AttributeModifier.Operation.ADDITION);
        apply(player, SkillCategory.NIGHTBORN, Attributes.f_22279_, "", NIGHTBORN_SPEED[nbTier],
                AttributeModifier.Operation.MULTIPLY_TOTAL);
        // clamp residual health when the max-health modifier drops
        if (player.m_21223_() > player.m_21233_()) player.m_21153_(player.m_21233_());
    }

    // ---- per-second dispatcher ----

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase of live server players is handled, so each player runs once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player) || !player.m_6084_()) return;
        SkillData d = SkillsCapability.get(player).orElse(null);
        if (d == null) return;
        // runs every tick, even with skills disabled
        EnduranceEffects.tickFast(player, d);
        // f_19797_ is the player's own tick counter, so the slow work runs once every 20 ticks,
        // staggered per player.
        if (player.f_19797_ % 20 != 0) return;
        // runs even with skills disabled: stale modifiers must always be cleaned up
        refreshAttributes(player, d);
        // The effect modules below run only while skills are enabled, in this fixed order.
        if (!enabled()) return;
        CoreEffects.tickSlow(player, d);
        CombatEffects.tickSlow(player, d);
        EnduranceEffects.tickSlow(player, d);
        // The Botania bridge is called only when the botania mod is loaded.
        if (ModList.get().isLoaded("botania")) BotaniaBridge.tickSlow(player, d);
        UtilityEffects.tickSlow(player, d);
    }

    // ---- utility module hooks ----

    /** Spirit: sleeping in a bed (finished night) starts the rested window. */
    @SubscribeEvent
    public void onWakeUp(PlayerWakeUpEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (event.wakeImmediately()) return; // woken before the sleep completed — no real rest
        if (!enabled()) return;
        int minutes = ThreatConfig.COMMON.restedMinutes.get();
        // A configured value of zero or below turns the rested window off.
        if (minutes <= 0) return;
        SkillsCapability.get(player).ifPresent(d -> {
            // 1200 ticks make a minute, so 10 minutes gives game time + 12000. The long literal
            // keeps the product in long arithmetic.
            d.restedUntil = player.m_9236_().m_46467_() + minutes * 1200L;
            player.m_5661_(Component.m_237110_(
                    "levelsyncedthreat.skills.rested", minutes)
                    .m_130940_(ChatFormatting.AQUA), true);
            // Synced so the client can show the rested window.
            SkillsNetwork.sync(player);
        });
    }

    // ---- soul fragments ----

    @SubscribeEvent
    public void onLivingDrops(LivingDropsEvent event) {
        // Drops only from server-side mobs that implement Enemy.
        if (!enabled()) return;
        LivingEntity mob = event.getEntity();
        if (mob.m_9236_().f_46443_ || !(mob instanceof Enemy)) return;
        // Mobs tagged levelsyncedthreat_spawner are skipped unless soulFragmentsFromSpawners is
        // on.
        if (mob.m_19880_().contains("levelsyncedthreat_spawner")
                && !ThreatConfig.COMMON.soulFragmentsFromSpawners.get()) return;
        Entity killer = event.getSource().m_7639_();
        // The entity from the damage source's m_7639_ must be a server player; other killers and
        // environmental deaths give nothing.
        if (!(killer instanceof ServerPlayer)) return;
        double chance = ThreatConfig.COMMON.soulFragmentChance.get();
        if (MobLevels.hasLevel(mob)) {
            // Level + 1 means level 0 still adds one step. Example: base 0.02 with 0.01 per level
            // at level 4 gives 0.02 + 0.05 = 0.07, before the cap is applied.
            chance += ThreatConfig.COMMON.soulFragmentPerLevel.get() * (MobLevels.getLevel(mob) + 1);
        }
        chance = Math.min(ThreatConfig.COMMON.soulFragmentMaxChance.get(), chance);
        // The random double lies in [0, 1), so a chance of 0 never drops and a chance of 1 always
        // does.
        if (mob.m_217043_().m_188500_() >= chance) return;
        // Adds one fragment half a block above the mob's position, next to the other drops.
        event.getDrops().add(new ItemEntity(mob.m_9236_(), mob.m_20185_(), mob.m_20186_() + 0.5,
                mob.m_20189_(), new ItemStack(ModItems.SOUL_FRAGMENT.get())));
    }
}
