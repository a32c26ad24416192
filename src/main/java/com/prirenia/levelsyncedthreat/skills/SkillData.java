package com.prirenia.levelsyncedthreat.skills;

import com.prirenia.levelsyncedthreat.ThreatConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

/**
 * Per-player skill progress: level and XP, points invested per category, unlocked milestone
 * tiers, build slots, and runtime counters used by skill effects. Milestone thresholds and the
 * levelling formula come from the server config.
 */
public final class SkillData {
    private static final int N = SkillCategory.ALL.length;

    public long totalXp;
    /** Level reached from totalXp. */
    public int level;
    /** Points not yet invested in any category. */
    public int freePoints;
    public final int[] invested = new int[N];
    /** Unlocked milestone tier per category (0..MAX_TIER). */
    public final int[] tier = new int[N];
    /** Persisted one-time migration flag. */
    public boolean migrated;
    /** Extra points on top of those earned by levels. */
    public int bonusPoints;
    /** Prestige count; each one raises every category's bonus by prestigeBonusPercent. */
    public int prestige;
    /** Saved end time of the rested state. */
    public long restedUntil;
    /** Day of the last loadout change; -1 = never. */
    public long lastLoadoutDay = -1;
    /** Build slots: saved point patterns; loadoutSaved marks which slots hold one. */
    public static final int LOADOUTS = 3;
    public final int[][] loadouts = new int[LOADOUTS][N];
    public final boolean[] loadoutSaved = new boolean[LOADOUTS];

    // ================= runtime counters =================
    // Not part of save()/load(), so copyFrom() and a reload start them fresh.
    public long dodgeWindowUntil;
    public int dodgeHits;

    public int momentumStreak;
    public long lastHitTime;

    public long guardianCooldownUntil;

    public long lastDamagedAt;

    public long cheatDeathUntil;

    public long fullLifestealUntil;

    public long autoPotionUntil;

    /** -1 = never. */
    public long lastMidnightDay = -1;

    public int mightHits;

    /** -1 = unset; reset whenever invested points change. */
    public int attributeStamp = -1;

    /** Per-point values parsed from the skillPointValues config ("id=value" lines); rebuilt
     *  whenever the config list instance changes. Malformed lines and unknown ids are ignored,
     *  and categories without a line keep their default. */
    private static Map<SkillCategory, Double> perPointCache;
    private static Object perPointSource;

    public int tier(SkillCategory c) { return tier[c.ordinal()]; }

    public int invested(SkillCategory c) { return invested[c.ordinal()]; }

    public int spentPoints() { int s = 0; for (int v : invested) s += v; return s; }

    public static double perPoint(SkillCategory c) {
        List<? extends String> list = ThreatConfig.COMMON.skillPointValues.get();
        // The cache is keyed on list identity, not contents: a reloaded config yields a new list
        // instance and forces a rebuild.
        if (perPointCache == null || perPointSource != list) {
            Map<SkillCategory, Double> m = new HashMap<>();
            for (SkillCategory k : SkillCategory.ALL) m.put(k, k.defaultPerPoint);
            for (String line : list) {
                int eq = line.indexOf('=');
                if (eq < 0) continue;
                SkillCategory k = SkillCategory.byId(line.substring(0, eq).trim());
                if (k == null) continue;
                // A later line for the same id overwrites an earlier one; an unparsable value
                // leaves the previous value in place.
                try { m.put(k, Double.parseDouble(line.substring(eq + 1).trim())); }
                catch (NumberFormatException ignored) {}
            }
            perPointCache = m;
            perPointSource = list;
        }
        // The rebuilt map holds every category, so the fallback only covers a map built before a
        // new constant existed.
        return perPointCache.getOrDefault(c, c.defaultPerPoint);
    }

    /** Current point bonus of the category; multiplied by (1 + prestige * bonus%) — every
     *  prestige level adds the server-tunable percent on top of all points. */
    public double bonus(SkillCategory c) {
        // Example: 10 points of MIGHT at 0.25 with prestige 2 and 10 percent gives 10 * 0.25 * 1.2
        // = 3.0.
        return invested(c) * perPoint(c)
            * (1 + prestige * ThreatConfig.COMMON.prestigeBonusPercent.get() / 100.0);
    }

    /** All points — from levels AND bonus. */
    public int totalPoints() { return level + bonusPoints; }

    /** Records the current point spend in the given slot. */
    public void saveLoadout(int slot) {
        System.arraycopy(invested, 0, loadouts[slot], 0, N); loadoutSaved[slot] = true;
    }

    /** Applies a saved pattern; returns false if the slot is empty or the pattern needs more
     *  points than the character has in total. */
    public boolean applyLoadout(int slot) {
        if (!loadoutSaved[slot]) return false;
        int want = 0;
        for (int v : loadouts[slot]) want += v;
        // want is compared with the total, not freePoints, because the current spend is replaced
        // rather than added to.
        if (want > totalPoints()) return false;
        System.arraycopy(loadouts[slot], 0, invested, 0, N);
        freePoints = totalPoints() - want;
        attributeStamp = -1;
        return true;
    }

    /** A respec that keeps the milestones already unlocked: all points go back to the pool,
     *  while the tiers stay earned. */
    public void respecKeepTiers() {
        freePoints = totalPoints();
        for (int i = 0; i < N; i++) invested[i] = 0;
        attributeStamp = -1;
    }

    /** Prestige: a new "star" — level, XP and points from zero, with a higher bonus per point. */
    public void prestigeUp() {
        prestige++;
        level = 0;
        totalXp = 0;
        respecKeepTiers(); // in the new prestige the old milestones are kept
    }

    /** XP needed to go from level to level + 1: base + step*level + quad*level^2, at least 1. */
    public static long xpToNext(int level) {
        double base = ThreatConfig.COMMON.skillXpBase.get();
        double step = ThreatConfig.COMMON.skillXpStep.get();
        double quad = ThreatConfig.COMMON.skillXpQuad.get();
        return Math.max(1, Math.round(base + step * level + quad * level * level));
    }

    /** Cumulative XP per level, extended on demand and reset whenever the levelling config
     *  values change. */
    private static long[] xpCache = new long[0];
    private static double cacheBase = Double.NaN, cacheStep, cacheQuad;

    /** Cumulative XP needed to reach level from level 0. */
    public static long xpForLevel(int level) {
        if (level <= 0) return 0;
        double b = ThreatConfig.COMMON.skillXpBase.get();
        double s = ThreatConfig.COMMON.skillXpStep.get();
        double q = ThreatConfig.COMMON.skillXpQuad.get();
        // A changed levelling config drops the whole table, since every cumulative entry depends
        // on all three values.
        if (b != cacheBase || s != cacheStep || q != cacheQuad) {
            xpCache = new long[] { 0 };
            cacheBase = b; cacheStep = s; cacheQuad = q;
        }
        if (level >= xpCache.length) {
            int old = xpCache.length;
            // Grows to at least double to keep repeated level-ups amortised; entry n = entry n-1 +
            // xpToNext(n-1).
            long[] grown = Arrays.copyOf(xpCache, Math.max(level + 1, old * 2));
            for (int n = old; n < grown.length; n++) grown[n] = grown[n - 1] + xpToNext(n - 1);
            xpCache = grown;
        }
        return xpCache[level];
    }

    /** Gives XP and levels up as far as the total allows; returns how many levels were gained.
     *  Each level-up = +1 free point. */
    public int addXp(long amount) {
        if (amount <= 0) return 0;
        totalXp += amount;
        int gained = 0;
        // Starts from the cumulative threshold and then steps with xpToNext, so one cache lookup
        // covers any number of level-ups.
        long next = xpForLevel(level + 1);
        while (totalXp >= next) {
            level++; freePoints++; gained++;
            next += xpToNext(level);
        }
        return gained;
    }

    /** Points needed for a category to advance to tier (1..MAX_TIER) — server config. */
    public static int pointsForTier(int tier) {
        switch (tier) {
            case 1: return ThreatConfig.COMMON.skillTier1Points.get();
            case 2: return ThreatConfig.COMMON.skillTier2Points.get();
            case 3: return ThreatConfig.COMMON.skillTier3Points.get();
            case 4: return ThreatConfig.COMMON.skillTier4Points.get();
            case 5: return ThreatConfig.COMMON.skillTier5Points.get();
            case 6: return ThreatConfig.COMMON.skillTier6Points.get();
            case 7: return ThreatConfig.COMMON.skillTier7Points.get();
            case 8: return ThreatConfig.COMMON.skillTier8Points.get();
            // Any tier outside 1..8 is unreachable: no invested count can meet Integer.MAX_VALUE.
            default: return Integer.MAX_VALUE;
        }
    }

    /** Per-category point cap: the larger of the last milestone's threshold and
     *  skillMaxPointsPerCategory. */
    public static int maxPoints() {
        return Math.max(pointsForTier(8), ThreatConfig.COMMON.skillMaxPointsPerCategory.get());
    }

    /** A free point is available and the category is below its cap. */
    public boolean canInvest(SkillCategory c) {
        return freePoints > 0 && invested(c) < maxPoints();
    }

    /** Puts a point into a category; returns success. */
    public boolean invest(SkillCategory c) {
        if (!canInvest(c)) return false;
        freePoints--;
        invested[c.ordinal()]++;
        return true;
    }

    /** Enough points invested for the NEXT milestone. */
    public boolean pointsReadyForNextTier(SkillCategory c) {
        int next = tier(c) + 1;
        // Stops at MAX_TIER so tier 9 is never asked for.
        return next <= SkillCategory.MAX_TIER && invested(c) >= pointsForTier(next);
    }

    /** Full respec (refund): all points back, milestones reset to zero. */
    public void respec() {
        freePoints = totalPoints();
        for (int i = 0; i < N; i++) { invested[i] = 0; tier[i] = 0; }
        attributeStamp = -1;
    }

    // ================= saving =================

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128356_("totalXp", totalXp);
        tag.m_128405_("level", level);
        tag.m_128405_("freePoints", freePoints);
        tag.m_128379_("migrated", migrated);
        tag.m_128405_("bonusPoints", bonusPoints);
        tag.m_128405_("prestige", prestige);
        tag.m_128356_("restedUntil", restedUntil);
        tag.m_128356_("lastLoadoutDay", lastLoadoutDay);
        for (int l = 0; l < LOADOUTS; l++)
            if (loadoutSaved[l]) tag.m_128385_("loadout" + l, loadouts[l]);
        CompoundTag cats = new CompoundTag();
        for (SkillCategory c : SkillCategory.ALL) {
            CompoundTag e = new CompoundTag();
            e.m_128405_("invested", invested[c.ordinal()]);
            e.m_128405_("tier", tier[c.ordinal()]);
            cats.m_128365_(c.id, e);
        }
        tag.m_128365_("categories", cats);
        return tag;
    }

    public void load(CompoundTag tag) {
        totalXp = tag.m_128454_("totalXp");
        level = tag.m_128451_("level");
        freePoints = tag.m_128451_("freePoints");
        migrated = tag.m_128471_("migrated");
        bonusPoints = tag.m_128451_("bonusPoints");
        prestige = tag.m_128451_("prestige");
        restedUntil = tag.m_128454_("restedUntil");
        // The presence check keeps -1 for saves without this key instead of reading 0.
        lastLoadoutDay = tag.m_128441_("lastLoadoutDay") ? tag.m_128454_("lastLoadoutDay") : -1;
        for (int l = 0; l < LOADOUTS; l++) {
            int[] v = tag.m_128465_("loadout" + l);
            // A stored array whose length differs from the current category count is treated as an
            // empty slot.
            loadoutSaved[l] = v.length == N;
            if (loadoutSaved[l]) System.arraycopy(v, 0, loadouts[l], 0, N);
        }
        CompoundTag cats = tag.m_128469_("categories");
        for (SkillCategory c : SkillCategory.ALL) {
            CompoundTag e = cats.m_128469_(c.id);
            invested[c.ordinal()] = e.m_128451_("invested");
            // clamp the stored tier to 0..MAX_TIER
            tier[c.ordinal()] = Math.min(SkillCategory.MAX_TIER, Math.max(0, e.m_128451_("tier")));
        }
        // Integrity: the level cannot hold LESS XP than it requires.
        long floor = xpForLevel(level);
        // Raises XP to the level floor but never lowers the level; XP above the next threshold is
        // not levelled up here.
        if (totalXp < floor) totalXp = floor;
        attributeStamp = -1;
    }

    /**
     * Round-trips through NBT, so only saved fields are copied and runtime counters keep this
     * instance's values.
     */
    public void copyFrom(SkillData other) { load(other.save()); }
}
