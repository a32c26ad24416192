package com.prirenia.levelsyncedthreat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;

/**
 * Computes and applies mob levels and tiers (Normal, Elite, Champion, King).
 *
 * <p><b>The level formula</b>:
 *
 * <pre>
 *   level  =  (starting_level − 1) + player term + extra
 *   level  =  |level| + day bonus
 *   level  =  clamp to max_level − 1            only if respectMaxLevel and max_level &gt; 0
 *   level  =  level + global_level_bonus
 *   level  =  max(level, 0)
 * </pre>
 *
 * <p>{@code extra} is banked on the mob at spawn: deepness, structure, lands and random bonuses
 * plus the tier bonus levels.
 */
final class MobLeveler {

    /** Y level below which the deepness bonus applies. */
    private static final int SEA_LEVEL = 64;

    /**
     * Stamp applied to any mob this mod levels; {@link #resync(ServerLevel, LivingEntity, double)}
     * only relevels mobs carrying it (or adopts them if configured).
     */
    static final String OUR_TAG = "levelsyncedthreat_leveled";

    /** Every tiered mob is tagged Elite; Champion/King are tagged on top of it. */
    static final String ELITE_TAG = "levelsyncedthreat_elite";
    static final String CHAMPION_TAG = "levelsyncedthreat_champion";
    static final String KING_TAG = "levelsyncedthreat_king";
    static final String ENRAGED_TAG = "levelsyncedthreat_enraged";
    /**
     * Added by {@link #refreshName} to the name it gives. Lets it tell a generated name (safe to
     * rebuild) from a custom one (left alone).
     */
    static final String NAMED_TAG = "levelsyncedthreat_named";
    /**
     * One-shot force tags that fix the tier a mob is born as. Consumed (removed) when the mob is
     * first tiered.
     */
    static final String FORCE_ELITE_TAG = "levelsyncedthreat_force_elite";
    static final String FORCE_NORMAL_TAG = "levelsyncedthreat_force_normal";
    static final String FORCE_KING_TAG = "levelsyncedthreat_force_king";
    static final String FORCE_CHAMPION_TAG = "levelsyncedthreat_force_champion";
    /** Forces a mob to be tiered with specific affixes. The comma-separated affix ids follow after '='. */
    static final String FORCE_AFFIXES_PREFIX = "levelsyncedthreat_force_affixes=";
    /** Marks a King created by {@link #summonKing}; such Kings don't count toward the wild King cap. */
    static final String SUMMONED_KING_TAG = "levelsyncedthreat_summoned_king";

    /** Marks a spawner-born mob; it rolls no tier unless spawner Elites are enabled. */
    public static final String SPAWNER_TAG = "levelsyncedthreat_spawner";
    static final String PHASED_TAG = "levelsyncedthreat_phased";
    /** Persistent-data key holding the block position a King was crowned at. */
    static final String ANCHOR_KEY = "levelsyncedthreat_anchor";

    /** Tag prefix naming the King a retinue member belongs to. */
    static final String RETINUE_OF_PREFIX = "levelsyncedthreat_retinue_of=";

    static final String SUMMONED_BY_PREFIX = "levelsyncedthreat_summoned_by_";

    /** Persistent-data key holding the banked extra levels (see {@link #levelFresh}). */
    private static final String EXTRA_KEY = "levelsyncedthreat_extra";

    /** Tag added alongside {@link #OUR_TAG} on every mob this mod levels. */
    static final String AUTO_LEVELING_SPAWNED_TAG = "autoleveling_spawned";

    // === Tier attribute modifiers =========================================

    private static final UUID CHAMPION_HEALTH_UUID = UUID.fromString("6f0b2c3e-7a4d-4b1e-9c2a-1d5e8f3a7c01");
    private static final UUID CHAMPION_DAMAGE_UUID = UUID.fromString("6f0b2c3e-7a4d-4b1e-9c2a-1d5e8f3a7c02");
    private static final UUID CHAMPION_KNOCKBACK_UUID = UUID.fromString("6f0b2c3e-7a4d-4b1e-9c2a-1d5e8f3a7c03");

    /** Fixed ids for the King modifiers, so they are only ever added once per mob. */
    private static final UUID KING_HEALTH_UUID = UUID.fromString("6f0b2c3e-7a4d-4b1e-9c2a-1d5e8f3a7d01");
    private static final UUID KING_DAMAGE_UUID = UUID.fromString("6f0b2c3e-7a4d-4b1e-9c2a-1d5e8f3a7d02");
    /** Players within this many blocks of a new Champion get the chat announcement. */
    private static final double CHAMPION_ANNOUNCE_RADIUS = 64.0;

    /** The strength band a mob belongs to. */
    enum Tier {
        NORMAL,
        ELITE,
        CHAMPION,
        KING;

        /** Is this tier at least as strong as {@code other}? */
        boolean atLeast(Tier other) {
            return this.ordinal() >= other.ordinal();
        }

        /** One notch up the ladder, never past {@link #KING}. */
        Tier next() {
            return this == KING ? KING : Tier.values()[this.ordinal() + 1];
        }

        /**
         * Map the configured ceiling onto {@link Tier}. The enums share their constant names, so
         * this is a plain {@link #valueOf(String)}.
         */
        static Tier fromConfig(ThreatConfig.MaxTier max) {
            return Tier.valueOf(max.name());
        }
    }

    private MobLeveler() {}

    // === The level formula =================================================

    /** The settings that govern a mob of {@code type} in {@code world}. */
    static MobLevels.Settings settingsFor(ServerLevel world, EntityType<?> type) {
        return MobLevels.settings(world);
    }

    /** The settings governing {@code world}. */
    static MobLevels.Settings dimensionSettings(ServerLevel world) {
        return MobLevels.settings(world);
    }

    /**
     * The player level with the configured offset applied, floored at 0 so the offset can't make
     * the player term negative.
     */
    static double effectivePlayerLevel(double playerLevel) {
        return Math.max(0, playerLevel + ThreatConfig.COMMON.playerLevelOffset.get());
    }

    /**
     * The curved player-power contribution in whole mob levels:
     * {@code floor(effectiveLevel ^ curveExponent × levelsPerPlayerLevel)}.
     */
    static int playerTerm(double playerLevel) {
        ThreatConfig.Common c = ThreatConfig.COMMON;
        double effective = effectivePlayerLevel(playerLevel);
        double curved = Math.pow(effective, c.curveExponent.get())
                * c.levelsPerPlayerLevel.get();
        // The player level is floored after curving, e.g. effective 9, exponent 0.5 and 2 levels
        // per player level gives 3 × 2 = 6.
        return (int) Math.floor(curved);
    }

    /**
     * The deepness bonus, in whole levels. Zero unless the bonus is kept and {@code y} is below
     * sea level.
     */
    static int deepnessTerm(MobLevels.Settings settings, double y) {
        if (!ThreatConfig.COMMON.keepDeepnessBonus.get() || y >= SEA_LEVEL) {
            return 0;
        }
        // How many blocks below sea level?
        double deepness = SEA_LEVEL - y;
        // Linear part.
        int term = (int) (settings.levelsPerDeepness * deepness);
        // Power part.
        term += (int) Math.pow(deepness, deepness * settings.levelPowerPerDeepness) - 1;
        return term;
    }

    /**
     * The structure bonus, in whole levels: the highest bonus among the configured structures that
     * actually contain {@code pos}.
     */
    static int structureBonusAt(ServerLevel world, BlockPos pos) {
        int best = 0;
        for (Map.Entry<ResourceLocation, Integer> entry : ConfigLists.structureBonuses().entrySet()) {
            // Only a strictly higher bonus can replace the best, so the registry lookups are
            // skipped for entries that can't win.
            if (entry.getValue() <= best) {
                continue; // can't beat what we already have
            }
            Structure structure = world.m_9598_()
                    .m_175515_(Registries.f_256944_)
                    .m_7745_(entry.getKey());
            // Ids that don't resolve to a registered structure are skipped.
            if (structure == null) {
                continue;
            }
            StructureStart start = world.m_215010_()
                    .m_220494_(pos, structure);
            // This only checks the start at pos, so any such start counts, not just pieces close
            // to pos.
            if (start.m_73603_()) {
                best = entry.getValue();
            }
        }
        return best;
    }

    /** The world's day bonus. */
    static int worldDayBonus(ServerLevel world) {
        return MobLevels.dayBonus(world);
    }

    /** The flat, config-driven global level bonus, added last. */
    static int globalBonus(ServerLevel world) {
        return ThreatConfig.COMMON.globalLevelBonus.get();
    }

    /**
     * Assemble a level from its ingredients. The one place the formula lives, so
     * {@link #levelFresh}, {@link #promote} and {@link #resync} cannot drift apart.
     */
    static int assemble(ServerLevel world, MobLevels.Settings settings, int playerTerm, int extra) {
        // Math.abs flips a negative sum instead of flooring it, so a level of -3 becomes 3, not 0;
        // the day bonus is added after this.
        int level = settings.startingLevel - 1 + playerTerm + extra;
        // Guard against negatives.
        level = Math.abs(level);
        level += worldDayBonus(world);
        if (ThreatConfig.COMMON.respectMaxLevel.get() && settings.maxLevel > 0) {
            // The clamp runs before the global bonus, so e.g. maxLevel 50 and global bonus 5 can
            // still give level 54.
            level = Math.min(level, settings.maxLevel - 1);
        }
        level += globalBonus(world);
        // Final floor; only a negative global bonus can push the level below zero here.
        return Math.max(level, 0);
    }

    /** Whether this is a mob we level at all. */
    static boolean canHaveLevel(EntityType<?> type) {
        return MobLevels.canHaveLevel(type);
    }

    /**
     * Level a freshly spawned mob: roll its extra levels and tier, bank the extra, and apply the
     * resulting level.
     *
     * @param playerLevel the player level the mob is scaled against.
     */
    static int levelFresh(ServerLevel world, LivingEntity mob, double playerLevel) {
        MobLevels.Settings settings = settingsFor(world, mob.m_6095_());
        int extra = deepnessTerm(settings, mob.m_20186_());
        extra += structureBonusAt(world, mob.m_20183_());
        extra += Obelisks.landsBonus(world, mob.m_20183_());
        // randomLevelBonus 0 gives a range of 1, so nextInt returns 0 and nothing is added. A
        // negative setting skips the roll.
        int randomBonus = settings.randomLevelBonus + 1;
        if (randomBonus > 0) {
            extra += mob.m_217043_().m_188503_(randomBonus);
        }

        Tier tier = rollTierFor(world, mob, playerLevel);

        // Counted from Normal, so the bonus levels of every tier up to the rolled one are added,
        // e.g. a King gets the Elite, Champion and King bonuses.
        extra += tierBonusLevels(Tier.NORMAL, tier);

        // Gilgamesh and Legends replace the King bonus levels with their own.
        if (tier == Tier.KING) {
            Legend legend = LegendsManager.of(mob);

            if (Gilgamesh.is(mob)) {
                // King bonus levels were already added above, so only the difference is added. The
                // net bonus is the Gilgamesh or Legend value, not the sum of both.
                extra += ThreatConfig.COMMON.gilgameshBonusLevels.get()
                        - ThreatConfig.COMMON.kingBonusLevels.get();
            } else if (legend != null) {
                extra += legend.bonusLevels - ThreatConfig.COMMON.kingBonusLevels.get();
            }
        }

        // Bank the extra levels so a resync can re-derive the level without re-rolling them.
        mob.getPersistentData().m_128405_(EXTRA_KEY, extra);

        // grantTier runs before apply so its health and damage modifiers are in place when the
        // level attributes are applied. The full heal after apply sees the final max health.
        if (tier != Tier.NORMAL) {
            grantTier(mob, tier);
        }

        int level = assemble(world, settings, playerTerm(playerLevel), extra);

        apply(mob, level);
        // The mob is healed to the new max health, since apply may have raised it.
        mob.m_21153_(mob.m_21233_());
        MobLevels.addEquipment(mob);
        mob.m_20049_(AUTO_LEVELING_SPAWNED_TAG);
        mob.m_20049_(OUR_TAG);

        onTierGained(world, mob, tier);

        return level;
    }

    /**
     * The bonus levels gained going from one tier to another — used wherever the banked extra is
     * updated ({@link #levelFresh}, {@link #promote}).
     */
    private static int tierBonusLevels(Tier from, Tier to) {
        ThreatConfig.Common c = ThreatConfig.COMMON;
        int bonus = 0;
        if (from.ordinal() < Tier.ELITE.ordinal() && to.atLeast(Tier.ELITE)) {
            bonus += c.eliteBonusLevels.get();
        }
        if (from.ordinal() < Tier.CHAMPION.ordinal() && to.atLeast(Tier.CHAMPION)) {
            bonus += c.championBonusLevels.get();
        }
        if (from.ordinal() < Tier.KING.ordinal() && to.atLeast(Tier.KING)) {
            bonus += c.kingBonusLevels.get();
        }
        return bonus;
    }

    /**
     * Roll which tier a freshly-created mob is born as. Force tags win and are consumed; otherwise
     * only eligible enemies can roll above Normal.
     */
    private static Tier rollTierFor(ServerLevel world, LivingEntity mob, double playerLevel) {
        ThreatConfig.Common c = ThreatConfig.COMMON;
        // The force tags are checked in a fixed order and each removal consumes its tag. Force
        // King and Champion skip the Enemy and exclusion checks; force Elite still honours them.
        if (mob.m_19880_().remove(FORCE_KING_TAG)) {
            return Tier.KING;
        }
        if (mob.m_19880_().remove(FORCE_CHAMPION_TAG)) {
            return Tier.CHAMPION;
        }
        if (mob.m_19880_().remove(FORCE_NORMAL_TAG)) {
            return Tier.NORMAL;
        }
        if (mob.m_19880_().remove(FORCE_ELITE_TAG)) {
            return mob instanceof Enemy && !ConfigLists.isEliteExcluded(mob.m_6095_())
                    ? Tier.ELITE
                    : Tier.NORMAL;
        }

        boolean eligible = mob instanceof Enemy && !ConfigLists.isEliteExcluded(mob.m_6095_());
        if (!eligible) {
            return Tier.NORMAL;
        }

        // Spawner mobs stay Normal unless spawner Elites are enabled. A force tag checked above
        // still wins.
        if (mob.m_19880_().contains(SPAWNER_TAG) && !c.spawnerElites.get()) {
            return Tier.NORMAL;
        }

        // A King roll falls back to Champion once the dimension's wild King cap is reached.
        if (playerLevel >= EnchantmentHandler.kingMinLevelNear(world, mob)
                && mob.m_217043_().m_188500_() < c.kingChance.get()) {
            // The cap counts loaded Kings only, so unloaded Kings don't block new ones.
            if (wildKings(world) < c.maxWildKingsPerDimension.get()) {
                return Tier.KING;
            }
            return Tier.CHAMPION;
        }

        // The multipliers scale the Champion and Elite chances but not the King chance.
        double heat = PlayerProgressHandler.heatMultiplierNear(world, mob)
                * EnchantmentHandler.challengeMultiplierNear(world, mob)
                * Obelisks.landsEliteMultiplier(world, mob.m_20183_());

        // Champion is rolled before Elite with separate draws, so the effective Elite chance is (1
        // - champion) × elite.
        if (mob.m_217043_().m_188500_() < c.championChance.get() * heat) {
            return Tier.CHAMPION;
        }
        if (mob.m_217043_().m_188500_() < c.eliteChance.get() * heat) {
            return Tier.ELITE;
        }
        return Tier.NORMAL;
    }

    /** Loaded, living wild Kings in a dimension, for the spawn cap. */
    static int wildKings(ServerLevel world) {
        int n = 0;
        for (var entity : world.m_8583_()) {
            if (entity instanceof LivingEntity living && living.m_6084_()) {
                var tags = living.m_19880_();
                // Summoned, throne and echo Kings are left out of the wild King count.
                if (tags.contains(KING_TAG)
                        && !tags.contains(SUMMONED_KING_TAG)
                        && !tags.contains("levelsyncedthreat_throne")
                        && !tags.contains("levelsyncedthreat_echo")) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Side effects once a mob gains a tier: King setup and announcements, Champion broadcast, Elite sound. */
    private static void onTierGained(ServerLevel world, LivingEntity mob, Tier tier) {
        if (tier == Tier.KING) {
            if (mob instanceof Mob m) {
                // m_21530_ is called on Kings that are Mobs before the anchor is stored.
                m.m_21530_();
            }
            // The anchor is stored as an int array of x, y, z.
            mob.getPersistentData().m_128385_(ANCHOR_KEY,
                    new int[] {mob.m_20183_().m_123341_(), mob.m_20183_().m_123342_(), mob.m_20183_().m_123343_()});

            summonRetinue(world, mob, ThreatConfig.COMMON.kingRetinue.get());

            Legend legend = LegendsManager.of(mob);
            // Gilgamesh and Legends bring their own gear.
            if (legend == null && !Gilgamesh.is(mob)) {
                KingArmory.arm(world, mob);
            }

            if (!mob.m_19880_().contains(SUMMONED_KING_TAG)
                    && !mob.m_19880_().contains("levelsyncedthreat_throne")
                    && !LegendsManager.isEcho(mob)) {
                Obelisks.raise(world, mob);
            }

            if (Gilgamesh.is(mob)) {
                Gilgamesh.announce(world, mob);
            } else if (legend != null && !LegendsManager.isEcho(mob)) {

                LegendsManager.announceSpawn(world, mob, legend);
            } else if (legend == null) {
                announceKing(world, mob);
            }
        } else if (tier == Tier.CHAMPION) {
            announceChampion(world, mob);
        } else if (tier == Tier.ELITE && ThreatConfig.COMMON.ambientSounds.get()) {
            for (ServerPlayer player : world.m_6907_()) {
                // m_20280_ returns the squared distance, so 256 is 16 blocks squared.
                if (player.m_20280_(mob) <= 256.0) { // 16 blocks
                    player.m_6330_(SoundEvents.f_12619_, SoundSource.HOSTILE, 0.8f, 0.5f);
                }
            }
        }
    }

    // === Promotion ==========================================================

    /**
     * Push a live, levelled mob up to {@code target} tier, adding the missing tier bonus levels to
     * its banked extra and relevelling it.
     *
     * @return {@code true} if the mob changed.
     */
    static boolean promote(ServerLevel world, LivingEntity mob, Tier target) {
        Tier current = tierOf(mob);
        // Same tier or a lower one is refused, so promote never demotes.
        if (!target.atLeast(current) || target == current) {
            return false;
        }
        if (!(mob instanceof Enemy) || ConfigLists.isEliteExcluded(mob.m_6095_())) {
            return false;
        }
        if (!MobLevels.hasLevel(mob)) {
            return false;
        }

        // Only the bonuses between the current tier and the target are added, e.g. Elite to King
        // adds the Champion and King bonuses. Promote doesn't add the Gilgamesh or Legend
        // adjustment that levelFresh adds.
        int extra = mob.getPersistentData().m_128451_(EXTRA_KEY) + tierBonusLevels(current, target);
        mob.getPersistentData().m_128405_(EXTRA_KEY, extra);
        if (!mob.m_19880_().contains(OUR_TAG)) { // adopted foreign mob
            mob.m_20049_(AUTO_LEVELING_SPAWNED_TAG);
            mob.m_20049_(OUR_TAG);
        }
        grantTier(mob, target);
        int level = assemble(world, settingsFor(world, mob.m_6095_()),
                playerTerm(Math.max(0.0, PlayerLevelSource.resolveForMob(world, mob))), extra);

        apply(mob, level);

        mob.m_21153_(mob.m_21233_());

        syncToClients(mob);

        onTierGained(world, mob, target);
        return true;
    }

    /**
     * Tag a mob with its tier, grant its affixes, add the Champion/King attribute modifiers,
     * rename it and set its glow.
     */
    private static void grantTier(LivingEntity mob, Tier tier) {
        ThreatConfig.Common c = ThreatConfig.COMMON;
        // Every tier is tagged Elite, including the Normal tier, if grantTier is ever called with
        // it. Callers only pass tiers above Normal.
        mob.m_20049_(ELITE_TAG);

        if (tier.atLeast(Tier.CHAMPION)) {
            mob.m_20049_(CHAMPION_TAG);
        }
        if (tier == Tier.KING) {
            mob.m_20049_(KING_TAG);
        }

        int need;
        switch (tier) {
            case KING -> need = c.kingAffixes.get();
            case CHAMPION -> need = c.championAffixes.get();
            default -> {
                // The min and max are swapped if they were given in the wrong order. When they are
                // equal, no roll is made.
                int lo = Math.min(c.eliteAffixesMin.get(), c.eliteAffixesMax.get());
                int hi = Math.max(c.eliteAffixesMin.get(), c.eliteAffixesMax.get());
                need = lo + (hi > lo ? mob.m_217043_().m_188503_(hi - lo + 1) : 0);
            }
        }

        List<EliteAffix> affixes = EliteAffix.rawOf(mob);

        // Forced affixes replace the random roll.
        List<EliteAffix> forced = takeForcedAffixes(mob);
        // When forced affixes are present they are merged without the count check, so a mob can
        // end up above or below need.
        if (forced != null) {
            for (EliteAffix affix : forced) {
                if (!affixes.contains(affix)) {
                    affixes.add(affix);
                }
            }
        } else if (affixes.size() < need) {
            affixes.addAll(EliteAffix.roll(mob.m_217043_(), need - affixes.size(), affixes));
        }

        EliteAffix.grant(mob, affixes);

        if (tier.atLeast(Tier.CHAMPION)) {
            boolean king = (tier == Tier.KING);
            if (king) {
                // The King multipliers replace the Champion ones.
                removeModifier(mob, Attributes.f_22276_, CHAMPION_HEALTH_UUID);
                removeModifier(mob, Attributes.f_22281_, CHAMPION_DAMAGE_UUID);
            }

            double[] mult = king
                    ? bossMultipliers(mob)
                    : new double[]{
                    c.championHealthMultiplier.get(), c.championDamageMultiplier.get()};

            // MULTIPLY_TOTAL takes (multiplier - 1), e.g. a 3× health setting becomes +2.0.
            addModifier(mob, Attributes.f_22276_, king ? KING_HEALTH_UUID : CHAMPION_HEALTH_UUID,
                    king ? "King health" : "Champion health", mult[0] - 1.0, AttributeModifier.Operation.MULTIPLY_TOTAL);
            addModifier(mob, Attributes.f_22281_, king ? KING_DAMAGE_UUID : CHAMPION_DAMAGE_UUID,
                    king ? "King damage" : "Champion damage", mult[1] - 1.0, AttributeModifier.Operation.MULTIPLY_TOTAL);
            // The knockback modifier shares its id between Champion and King, so a promoted
            // Champion keeps a single +1.0.
            addModifier(mob, Attributes.f_22278_, CHAMPION_KNOCKBACK_UUID,
                    "Champion knockback", 1.0, AttributeModifier.Operation.ADDITION);
            // Healing to the raised max here leaves the mob at full health.
            mob.m_21153_(mob.m_21233_());
        }

        refreshName(mob, tier);

        // Kings always glow, while Champions and Elites follow their own setting.
        boolean glow = (tier == Tier.KING)
                || (tier == Tier.CHAMPION ? c.championGlowing.get() : c.eliteGlowing.get());
        if (glow)
            mob.m_146915_(true);
    }

    /**
     * Takes the {@link #FORCE_AFFIXES_PREFIX} tag, if there is one, removes it and returns the
     * affixes it names; {@code null} if there is none.
     */
    private static List<EliteAffix> takeForcedAffixes(LivingEntity mob) {
        String found = null;
        for (String tag : mob.m_19880_()) {
            if (tag.startsWith(FORCE_AFFIXES_PREFIX)) {
                found = tag;
                break;
            }
        }
        if (found == null) {
            return null;
        }
        // The tag is removed on first use so a later grantTier or promote doesn't reapply it.
        mob.m_19880_().remove(found);

        List<EliteAffix> result = new ArrayList<>();
        for (String id : found.substring(FORCE_AFFIXES_PREFIX.length()).split(",")) {
            EliteAffix affix = EliteAffix.byId(id.trim());
            // Unknown ids are dropped and duplicates are collapsed. A tag with no valid ids gives
            // an empty list, which still suppresses the random roll.
            if (affix != null && !result.contains(affix)) {
                result.add(affix);
            }
        }
        return result;
    }

    // === Summoning ============================================================

    /**
     * Spawn a mob born at a specific tier with specific affixes. The force tags
     * are set before the entity joins the world, so {@link #rollTierFor} and
     * affix granting both honour them.
     */
    static LivingEntity summonTiered(ServerLevel world, EntityType<?> type, Tier tier,
            List<String> affixIds, double x, double y, double z) {
        var entity = type.m_20615_(world);
        if (!(entity instanceof LivingEntity living)) {
            return null;
        }
        entity.m_7678_(x, y, z, world.f_46441_.m_188501_() * 360.0F, 0.0F);
        switch (tier) {
            case KING -> entity.m_20049_(FORCE_KING_TAG);
            case CHAMPION -> entity.m_20049_(FORCE_CHAMPION_TAG);
            case ELITE -> entity.m_20049_(FORCE_ELITE_TAG);
            case NORMAL -> entity.m_20049_(FORCE_NORMAL_TAG);
        }
        // The tags must be set before m_7967_ adds the entity; the join-time levelling reads them
        // then.
        if (affixIds != null && !affixIds.isEmpty()) {
            entity.m_20049_(FORCE_AFFIXES_PREFIX + String.join(",", affixIds));
        }
        if (entity instanceof Mob mob) {
            mob.m_6518_(world, world.m_6436_(entity.m_20183_()),
                    MobSpawnType.COMMAND, null, null);
        }
        world.m_7967_(entity);
        return living;
    }

    /**
     * (Re)name a tiered mob from its kind, tier, Legend or King name and its affixes. A custom name
     * not given by this method is left alone.
     */
    static void refreshName(LivingEntity mob, Tier tier) {
        // A name set by anything other than this method (no NAMED_TAG) is never overwritten.
        if (mob.m_8077_() && !mob.m_19880_().contains(NAMED_TAG)) {
            return;
        }
        List<EliteAffix> affixes = EliteAffix.rawOf(mob);
        Legend legend = tier == Tier.KING ? LegendsManager.of(mob) : null;
        MutableComponent name;
        if (tier == Tier.KING && Gilgamesh.is(mob)) {
            name = affixes.isEmpty()
                    ? Component.m_237110_("levelsyncedthreat.gilgamesh_name", mob.m_6095_().m_20676_())
                    : Component.m_237110_("levelsyncedthreat.gilgamesh_name_affixed",
                    mob.m_6095_().m_20676_(), EliteAffix.joinNames(affixes));
            name.m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD);
        } else if (legend != null) {
            String key = LegendsManager.isEcho(mob) ? "levelsyncedthreat.echo_full" : "levelsyncedthreat.legend_full";
            name = affixes.isEmpty()
                    ? Component.m_237110_(key, legend.displayName(), mob.m_6095_().m_20676_())
                    : Component.m_237110_(key + "_affixed",
                    legend.displayName(), mob.m_6095_().m_20676_(), EliteAffix.joinNames(affixes));
            name.m_130944_(LegendsManager.isEcho(mob) ? ChatFormatting.DARK_AQUA : ChatFormatting.GOLD,
                    ChatFormatting.BOLD);
        } else if (tier == Tier.KING) {
            name = affixes.isEmpty()
                    ? Component.m_237110_("levelsyncedthreat.king_full",
                    KingNames.nameOf(mob), KingNames.titleOf(mob), mob.m_6095_().m_20676_())
                    : Component.m_237110_("levelsyncedthreat.king_full_affixed",
                    KingNames.nameOf(mob), KingNames.titleOf(mob), mob.m_6095_().m_20676_(),
                    EliteAffix.joinNames(affixes));
            name.m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD);
        } else {
            String key = tier == Tier.CHAMPION
                    ? "levelsyncedthreat.champion_name" : "levelsyncedthreat.elite_name";
            name = affixes.isEmpty()
                    ? Component.m_237110_(key, mob.m_6095_().m_20676_())
                    : Component.m_237110_(key + "_affixed",
                    mob.m_6095_().m_20676_(), EliteAffix.joinNames(affixes));
            String role = RetinueRoles.roleOf(mob);
            if (role != null) {
                // The role wrapper applies only to Elite and Champion names, and wraps the whole
                // name.
                name = Component.m_237110_("levelsyncedthreat.role." + role, name);
            }
            if (tier == Tier.CHAMPION) {
                name.m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
            }
        }
        mob.m_6593_(name);
        mob.m_20049_(NAMED_TAG);
    }

    /**
     * The King's health/damage multipliers: Gilgamesh's, a Legend's (halved for echoes, never
     * below 1), or the plain King ones.
     */
    static double[] bossMultipliers(LivingEntity mob) {
        ThreatConfig.Common c = ThreatConfig.COMMON;
        if (Gilgamesh.is(mob)) {
            return new double[]{c.gilgameshHealthMultiplier.get(), c.gilgameshDamageMultiplier.get()};
        }
        Legend legend = LegendsManager.of(mob);
        if (legend != null) {
            // Echoes get half the Legend multipliers, floored at 1, e.g. 3× becomes 1.5×, and 1.5×
            // becomes 1×.
            double echo = LegendsManager.isEcho(mob) ? 0.5 : 1.0;
            return new double[]{Math.max(1.0, legend.healthMultiplier * echo),
                    Math.max(1.0, legend.damageMultiplier * echo)};
        }
        return new double[]{c.kingHealthMultiplier.get(), c.kingDamageMultiplier.get()};
    }

    /**
     * King phase change: strip every affix and roll at least as many fresh ones, excluding the old.
     */
    static MutableComponent replaceAllAffixes(LivingEntity mob) {
        List<EliteAffix> old = EliteAffix.rawOf(mob);
        for (EliteAffix affix : old) {
            affix.removePassive(mob);
        }
        // At least one affix is rolled even if the mob had none. The old ones are excluded, so a
        // phase always changes the set when the roll can find any.
        List<EliteAffix> fresh = EliteAffix.roll(mob.m_217043_(), Math.max(1, old.size()), old);
        EliteAffix.grant(mob, fresh);
        refreshName(mob, tierOf(mob));
        return Component.m_237110_("levelsyncedthreat.king_phase",
                mob.m_5446_(), EliteAffix.joinNames(old), EliteAffix.joinNames(fresh));
    }

    /**
     * King phase change that swaps one random affix for up to two new ones. Returns {@code null}
     * if nothing changed.
     */
    static MutableComponent reshapeAffixes(LivingEntity mob) {
        List<EliteAffix> affixes = EliteAffix.rawOf(mob);
        List<EliteAffix> lost = new ArrayList<>();
        if (!affixes.isEmpty()) {
            // The lost affix is removed from the list before rolling, but it is also passed in the
            // exclude list, so it can't come straight back.
            lost.add(affixes.remove(mob.m_217043_().m_188503_(affixes.size())));
        }
        List<EliteAffix> exclude = new ArrayList<>(affixes);
        exclude.addAll(lost);
        List<EliteAffix> gained = EliteAffix.roll(mob.m_217043_(), 2, exclude);
        // This returns null only when the mob had no affixes and none could be rolled.
        if (lost.isEmpty() && gained.isEmpty()) {
            return null;
        }
        for (EliteAffix affix : lost) {
            affix.removePassive(mob);
        }
        affixes.addAll(gained);
        EliteAffix.grant(mob, affixes);
        refreshName(mob, tierOf(mob));
        return Component.m_237110_("levelsyncedthreat.king_phase",
                mob.m_5446_(), EliteAffix.joinNames(lost), EliteAffix.joinNames(gained));
    }

    /**
     * Add an attribute modifier unless one with this UUID is already present.
     */
    private static void addModifier(LivingEntity mob, Attribute attribute, UUID id, String name, double amount,
                                    AttributeModifier.Operation operation) {
        var instance = mob.m_21051_(attribute);
        // A present id returns early, so calling this again doesn't stack modifiers, and the
        // amount is not updated.
        if (instance == null || instance.m_22111_(id) != null) {
            return; // already applied
        }
        instance.m_22125_(new AttributeModifier(id, name, amount, operation));
    }

    private static void removeModifier(LivingEntity mob, Attribute attribute, UUID id) {
        var instance = mob.m_21051_(attribute);
        if (instance == null) {
            return;
        }
        AttributeModifier existing = instance.m_22111_(id);
        if (existing != null) {
            instance.m_22130_(existing);
        }
    }

    // === The King's retinue =================================================

    /**
     * Summon {@code count} forced-Elite mobs of the King's own type in a ring around him.
     */
    static void summonRetinue(ServerLevel world, LivingEntity king, int count) {
        for (int i = 0; i < count; i++) {
            var entity = king.m_6095_().m_20615_(world);
            // When the King's type can't make a Mob, the loop returns and no further minions are
            // made.
            if (!(entity instanceof Mob minion)) {
                return;
            }
            double angle = king.m_217043_().m_188500_() * 2 * Math.PI;
            double ring = 2.0 + king.m_217043_().m_188500_() * 2.0;
            minion.m_7678_(king.m_20185_() + Math.cos(angle) * ring, king.m_20186_(),
                    king.m_20189_() + Math.sin(angle) * ring, king.m_217043_().m_188501_() * 360.0F, 0.0F);
            minion.m_20049_(FORCE_ELITE_TAG); // tiered as Elite when levelled
            // The retinue tag carries the King's UUID so members can be traced back to him.
            minion.m_20049_(RETINUE_OF_PREFIX + king.m_20148_());

            // Keep nether retinues from zombifying in other dimensions.
            if (minion instanceof AbstractPiglin piglin) {
                piglin.m_34670_(true);
            }
            if (minion instanceof Hoglin hoglin) {
                hoglin.m_34564_(true);
            }

            // The minion is adopted, given a role and finalized before m_7967_, so all of this is
            // in place when it joins the world and gets levelled.
            ThroneArena.adopt(king, minion);

            RetinueRoles.assign(minion, i);

            minion.m_6518_(world, world.m_6436_(minion.m_20183_()),
                    MobSpawnType.REINFORCEMENT, null, null);
            world.m_7967_(minion);
        }
    }

    /**
     * Summon a King directly at a specific position, overriding the player-level requirement.
     */
    static LivingEntity summonKing(ServerLevel world, EntityType<?> type, double x, double y, double z, String... extraTags) {
        var entity = type.m_20615_(world);
        if (!(entity instanceof LivingEntity living)) {
            return null;
        }
        entity.m_7678_(x, y, z, world.f_46441_.m_188501_() * 360.0F, 0.0F);
        entity.m_20049_(FORCE_KING_TAG);
        // The summoned tag keeps this King out of the wild King cap and stops an obelisk from
        // being raised.
        entity.m_20049_(SUMMONED_KING_TAG);
        for (String tag : extraTags) {
            entity.m_20049_(tag);
        }
        if (entity instanceof Mob mob) {
            mob.m_6518_(world, world.m_6436_(entity.m_20183_()),
                    MobSpawnType.EVENT, null, null);
        }
        world.m_7967_(entity);
        return living;
    }

    /**
     * The Champion spawn broadcast: one chat line to every player within
     * {@link #CHAMPION_ANNOUNCE_RADIUS}.
     */
    private static void announceChampion(ServerLevel world, LivingEntity mob) {
        if (!ThreatConfig.COMMON.championAnnounce.get()) {
            return;
        }
        double radiusSq = CHAMPION_ANNOUNCE_RADIUS * CHAMPION_ANNOUNCE_RADIUS;
        for (ServerPlayer player : world.m_6907_()) {
            if (player.m_20280_(mob) > radiusSq) {
                continue;
            }
            player.m_5661_(Component.m_237110_("levelsyncedthreat.champion_spawned", mob.m_5446_())
                    .m_130940_(ChatFormatting.DARK_RED), false);
        }
    }

    /**
     * The King spawn broadcast: title in the configured style + sound + one chat line, to every
     * player in the dimension.
     */
    private static void announceKing(ServerLevel world, LivingEntity mob) {
        if (!ThreatConfig.COMMON.kingAnnounce.get()) {
            return;
        }

        for (ServerPlayer player : world.m_6907_()) {
            showTitle(player,
                    Component.m_237115_("levelsyncedthreat.king_title")
                            .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD),
                    mob.m_5446_());
            player.m_6330_(SoundEvents.f_12563_, SoundSource.HOSTILE, 0.8f, 1.0f);
            player.m_5661_(Component.m_237110_("levelsyncedthreat.king_spawned",
                    mob.m_5446_(),
                    mob.m_20183_().m_123341_(),
                    mob.m_20183_().m_123342_(),
                    mob.m_20183_().m_123343_())
                    .m_130940_(ChatFormatting.LIGHT_PURPLE), false);
        }
    }

    /**
     * Show a title/subtitle in the configured {@link ThreatConfig.TitleStyle}.
     */
    static void showTitle(ServerPlayer player, MutableComponent title, Component subtitle) {
        switch (ThreatConfig.COMMON.kingTitleStyle.get()) {
            case OVERLAY -> ThreatNetwork.sendBanner(player,
                    Component.m_237113_("").m_7220_(title)
                            .m_7220_(Component.m_237113_(": ").m_130940_(ChatFormatting.RESET))
                            .m_7220_(subtitle),
                    ThreatConfig.COMMON.kingTitleSeconds.get() * 20,
                    ThreatConfig.COMMON.kingTitleScale.get().floatValue());
            case TITLE -> {
                // Fade in, stay and fade out are in ticks: 10, 70 and 20, about 0.5 s, 3.5 s and 1
                // s.
                player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 70, 20));
                player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(title));
                player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(subtitle));
            }
            case SUBTITLE -> {
                player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 70, 20));
                // An empty title is sent so the subtitle shows; the client shows a subtitle only
                // alongside a title.
                player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_("")));
                MutableComponent line = Component.m_237113_("")
                        .m_7220_(title)
                        .m_7220_(Component.m_237113_(": ").m_130940_(ChatFormatting.RESET))
                        .m_7220_(subtitle);
                player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(line));
            }
            case ACTIONBAR -> {
                MutableComponent line = Component.m_237113_("")
                        .m_7220_(title)
                        .m_130946_(": ")
                        .m_7220_(subtitle);
                player.f_8906_.m_9829_(new ClientboundSetActionBarTextPacket(line));
            }
            default -> {}
        }
    }

    // === Tier queries ========================================================

    /** {@code mob}'s tier, read off its tags. A never-tiered mob is {@link Tier#NORMAL}. */
    static Tier tierOf(LivingEntity mob) {
        if (mob.m_19880_().contains(KING_TAG)) {
            return Tier.KING;
        }
        if (mob.m_19880_().contains(CHAMPION_TAG)) {
            return Tier.CHAMPION;
        }
        if (mob.m_19880_().contains(ELITE_TAG)) {
            return Tier.ELITE;
        }
        return Tier.NORMAL;
    }

    static boolean isChampion(LivingEntity mob) {
        return mob.m_19880_().contains(CHAMPION_TAG);
    }

    /** Whether this mob is a King. */
    static boolean isKing(LivingEntity mob) {
        return mob.m_19880_().contains(KING_TAG);
    }

    // === Resync ==========================================================

    /**
     * Re-derive an already-levelled mob's level from the current formula and config, using its
     * banked extra levels, and write it back only if it changed. The mob keeps its health fraction.
     *
     * @param playerLevel the player level the mob is scaled against.
     * @return {@code true} if the level actually changed.
     */
    static boolean resync(ServerLevel world, LivingEntity mob, double playerLevel) {
        if (!MobLevels.hasLevel(mob)) {
            return false;
        }
        // Levelled by something else: left alone unless adoption is enabled.
        if (!mob.m_19880_().contains(OUR_TAG)) {
            if (!ThreatConfig.COMMON.adoptForeignMobs.get()) {
                return false;
            }
            adopt(mob);
        }

        MobLevels.Settings settings = settingsFor(world, mob.m_6095_());
        int extra = mob.getPersistentData().m_128451_(EXTRA_KEY);
        int level = assemble(world, settings, playerTerm(playerLevel), extra);

        // An unchanged level leaves the mob untouched, and nothing is sent to clients.
        if (level == MobLevels.getLevel(mob)) {
            return false;
        }
        // Keep the fraction of health the mob had.
        float maxHealth = mob.m_21233_();
        // A max health of 0 is treated as full health to avoid dividing by zero.
        float ratio = maxHealth > 0 ? mob.m_21223_() / maxHealth : 1f;
        apply(mob, level);

        // Health is floored at 1 so a relevel never kills the mob, e.g. 5/20 health becomes 10/40
        // after max health doubles.
        mob.m_21153_(Math.max(1f, mob.m_21233_() * ratio));

        syncToClients(mob);
        return true;
    }

    /**
     * Take over a mob levelled by something else, with no banked extra levels.
     */
    private static void adopt(LivingEntity mob) {
        // Adopted mobs start with no banked extra, so their old bonus levels are not carried over.
        mob.getPersistentData().m_128405_(EXTRA_KEY, 0);
        mob.m_20049_(AUTO_LEVELING_SPAWNED_TAG);
        mob.m_20049_(OUR_TAG);
    }

    /**
     * Resync every levelled, levelable, non-excluded mob inside {@code area} (Kings only if
     * configured), skipping kept tamed mobs and mobs with no player level to scale against.
     *
     * @return how many mobs actually changed.
     */
    static int relevelWithin(ServerLevel world, AABB area) {
        List<LivingEntity> inside = world.m_6443_(LivingEntity.class, area,
                mob -> MobLevels.hasLevel(mob)
                        && canHaveLevel(mob.m_6095_())
                        && !ConfigLists.isResyncExcluded(mob.m_6095_())
                        && !PlayerLevelSource.isKeptTamed(mob)
                        && (ThreatConfig.COMMON.resyncKings.get() || !isKing(mob)));
        int changed = 0;
        for (LivingEntity mob : inside) {
            double playerLevel = PlayerLevelSource.resolveForMob(world, mob);
            // A negative value from the resolver means no player level is available.
            if (playerLevel < 0) {
                continue; // no player level available
            }
            if (resync(world, mob, playerLevel)) {
                changed++;
            }
        }
        return changed;
    }

    /**
     * Store {@code level} on the mob and re-apply every attribute the level controls.
     */
    static void apply(LivingEntity mob, int level) {
        MobLevels.setLevel(mob, level);
        MobLevels.applyAttributes(mob);
    }

    /**
     * Tell clients the mob's level changed.
     */
    static void syncToClients(LivingEntity mob) {
        ThreatNetwork.sendMobLevel(mob);
    }

    /**
     * The nearest player as a {@link ServerPlayer}, or {@code null} if none is found.
     */
    static ServerPlayer nearestPlayer(ServerLevel world, LivingEntity mob) {
        // A distance of -1 means no range limit in the lookup.
        Player nearest = world.m_45930_(mob, -1);
        return nearest instanceof ServerPlayer sp ? sp : null;
    }

}
