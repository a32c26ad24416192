package com.prirenia.levelsyncedthreat;

import java.util.UUID;

import javax.annotation.Nonnull;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Tracks each legend's state across the whole world: alive, slain, or gone.
 */
public final class LegendsData extends SavedData {

    /**
     * Key under which this data is stored in the overworld's saved-data storage; renaming it
     * orphans existing saves.
     */
    private static final String NAME = "levelsyncedthreat_legends";
    static final String GILGAMESH_ID = "gilgamesh";

    private static final int TICKS_PER_DAY = 24000;

    /**
     * One sub-tag per legend id holding status, entity, lastSeen, slainAt, slainBy and kills.
     */
    private CompoundTag entries = new CompoundTag();

    public static LegendsData load(CompoundTag tag) {
        LegendsData data = new LegendsData();
        data.read(tag);
        return data;
    }

    static LegendsData get(MinecraftServer server) {
        // Always stored on the overworld, so every dimension shares one record per legend.
        return server.m_129783_().m_8895_().m_164861_(LegendsData::load, LegendsData::new, NAME);
    }

    private CompoundTag entry(String id) {
        // getCompound returns an empty throwaway if the key is absent, so store it first.
        if (!entries.m_128441_(id)) {
            entries.m_128365_(id, new CompoundTag());
        }
        return entries.m_128469_(id);
    }

    /**
     * An unknown id reads as neither alive nor slain, which counts as spawnable.
     */
    boolean isAlive(String id) {
        return "alive".equals(entry(id).m_128461_("status"));
    }

    boolean isSlain(String id) {
        return "slain".equals(entry(id).m_128461_("status"));
    }

    long slainAt(String id) {
        return entry(id).m_128454_("slainAt");
    }

    String slainBy(String id) {
        return entry(id).m_128461_("slainBy");
    }

    int kills(String id) {
        return entry(id).m_128451_("kills");
    }

    /** Whole game-days left before this legend may return (0 = ready now). */
    int daysUntilReturn(String id, long now, int respawnDays) {
        if (!isSlain(id)) return 0;
        // The cast to long keeps a large respawnDays from overflowing int before multiplying by
        // 24000.
        long deadline = slainAt(id) + (long) respawnDays * TICKS_PER_DAY;
        long left = deadline - now;
        if (left <= 0) return 0;
        // Rounds up so a partial day still counts: 30000 ticks left gives ceil(1.25) = 2 days.
        return (int) Math.ceil(left / (double) TICKS_PER_DAY);
    }

    /**
     * May this legend appear now? Living legends never spawn a second copy, and slain legends
     * stay absent until the respawn timer runs out.
     */
    boolean canSpawn(String id, long now, int respawnDays) {
        if (isAlive(id)) return false;
        return daysUntilReturn(id, now, respawnDays) == 0;
    }

    void markAlive(String id, UUID entity) {
        CompoundTag e = entry(id);
        e.m_128359_("status", "alive");
        e.m_128362_("entity", entity);
        // Fresh copy: not seen yet. The next check starts the gone-clock for them.
        e.m_128356_("lastSeen", -1);
        // Marks the data dirty so the change is written on the next save.
        m_77762_();
    }

    /** The UUID of this world's living copy, or null if there isn't one. */
    UUID aliveEntity(String id) {
        CompoundTag e = entry(id);
        return e.m_128403_("entity") ? e.m_128342_("entity") : null;
    }

    /** The last game time this copy was seen alive (or, on first look, it's a fresh sighting). */
    long lastSeen(String id, long now) {
        CompoundTag e = entry(id);
        // A missing key and the -1 written by markAlive both mean "not seen yet".
        long stored = e.m_128441_("lastSeen") ? e.m_128454_("lastSeen") : -1;
        if (stored < 0) {
            // Start counting the gone-clock from now; a first check should never read as "lost".
            e.m_128356_("lastSeen", now);
            m_77762_();
            return now;
        }
        return stored;
    }

    void touch(String id, long now) {
        entry(id).m_128356_("lastSeen", now);
        m_77762_();
    }

    /** Forget the copy — it is no longer in the world. Does NOT bump the kill count. */
    void markGone(String id) {
        CompoundTag e = entry(id);
        // Empty status is neither "alive" nor "slain", so the legend can spawn again at once with
        // no respawn wait.
        e.m_128359_("status", "");
        e.m_128473_("entity");
        e.m_128473_("lastSeen");
        m_77762_();
    }

    void markSlain(String id, long now, String killer) {
        CompoundTag e = entry(id);
        e.m_128359_("status", "slain");
        e.m_128356_("slainAt", now);
        e.m_128359_("slainBy", killer);
        e.m_128405_("kills", e.m_128451_("kills") + 1);
        // lastSeen is left in place; markAlive overwrites it on the next spawn.
        e.m_128473_("entity");
        m_77762_();
    }

    /** Admin reset of a single legend back to "untouched". */
    void reset(String id) {
        // Removes the kill count and slain time too, not just the status.
        entries.m_128473_(id);
        m_77762_();
    }

    public void read(CompoundTag tag) {
        // A missing "entries" key yields an empty tag, so an old or blank save loads with no
        // legends recorded.
        entries = tag.m_128469_("entries");
    }

    @Nonnull
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128365_("entries", entries);
        return tag;
    }
}
