/*
 * Raises obelisk columns beside kings and tears them down again. Every level's obelisks share one
 * static list, filtered by level identity. After each change, the entries for that level are
 * rewritten into SkyStructuresData under "obelisks". raise and markDeath first remove any obelisk
 * the same king already has on that level, so each king keeps at most one per level. A tick
 * handler runs every 100 ticks: it expires obelisks, sends enter and leave messages for a king's
 * lands, and spawns particles at each cap. Picking up a bound treasury key shortens that king's
 * obelisks. A position counts as inside a king's lands when it lies within the configured radius
 * of an obelisk base whose king is loaded and alive. Lands add bonus levels and an elite
 * multiplier to mobs there. restore must run before a level's saved obelisks are known again in a
 * new session.
 */
package com.prirenia.levelsyncedthreat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * King's Obelisks: a column raised a few blocks from a king, standing a week
 * (168000 ticks) when raised and a day when marking a death, then torn down.
 * Kings inside the throne arena or the treasury get none. Every placed block
 * is remembered and saved so it can be removed again.
 */
public final class Obelisks {

    /** One Minecraft day in ticks. */
    private static final long DAY = 24_000L;
    /**
     * The beam runs from height 10 to 49 above the base, and the cap sits at height 10 +
     * BEAM_HEIGHT = 50.
     */
    private static final int BEAM_HEIGHT = 40;

    /**
     * One king's column. world is compared by reference throughout this class. placed keeps
     * insertion order for saving and teardown, while placedSet gives fast lookups for protects;
     * both are always updated together.
     */
    private static final class Obelisk {
        final ServerLevel world;
        final UUID king;
        final BlockPos base;
        /**
         * Not final because onPickup may pull it earlier; it is always compared against now().
         */
        long expiresAt;
        final List<BlockPos> placed = new ArrayList<>();
        final Set<BlockPos> placedSet = new HashSet<>();

        Obelisk(ServerLevel world, UUID king, BlockPos base, long expiresAt) {
            this.world = world;
            this.king = king;
            this.base = base;
            this.expiresAt = expiresAt;
        }

        /**
         * Positions are stored as packed longs from m_121878_ and decoded with BlockPos.m_122022_
         * in load, so the two must stay paired. Only the ordered list is saved.
         */
        CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128362_("king", king);
            tag.m_128356_("base", base.m_121878_());
            tag.m_128356_("expiresAt", expiresAt);
            long[] blocks = new long[placed.size()];
            for (int i = 0; i < blocks.length; i++) blocks[i] = placed.get(i).m_121878_();
            tag.m_128388_("placed", blocks);
            return tag;
        }

        /**
         * The level is not saved; the caller supplies it, tying the obelisk to the level whose
         * data held it. placedSet is rebuilt from the loaded list.
         */
        static Obelisk load(ServerLevel world, CompoundTag tag) {
            Obelisk obelisk = new Obelisk(world, tag.m_128342_("king"),
                    BlockPos.m_122022_(tag.m_128454_("base")), tag.m_128454_("expiresAt"));
            for (long packed : tag.m_128467_("placed")) {
                obelisk.placed.add(BlockPos.m_122022_(packed));
            }
            obelisk.placedSet.addAll(obelisk.placed);
            return obelisk;
        }
    }

    /**
     * Shared by every level; each operation filters on obelisk.world == world.
     */
    private static final List<Obelisk> OBELISKS = new ArrayList<>();

    private static long now(ServerLevel world) {
        return world.m_7654_().m_129783_().m_46467_();
    }

    /** Raise (or re-raise) the king's week-long obelisk near their feet. */
    static void raise(ServerLevel world, LivingEntity king) {
        // When lands are disabled by config or the king stands in the throne arena or treasury,
        // nothing changes, and any existing obelisk keeps standing.
        if (!ThreatConfig.COMMON.powerPlaces.get()
                || insideStructure(world, king)) return;
        // The old column is removed before the new one is built, so its freed blocks can be reused
        // and the king never holds two.
        removeFor(world, king.m_20148_());
        BlockPos base = findBase(world, king.m_20183_());
        // 168_000 ticks is 7 × DAY.
        Obelisk obelisk = new Obelisk(world, king.m_20148_(), base, now(world) + 168_000);
        build(obelisk);
        OBELISKS.add(obelisk);
        persist(world);
    }

    /** A day-long obelisk marking a king's death. */
    static void markDeath(ServerLevel world, LivingEntity king) {
        if (!ThreatConfig.COMMON.powerPlaces.get()
                || insideStructure(world, king)) return;
        // A death mark replaces whatever obelisk the king had, cutting a week-long one down to one
        // day.
        removeFor(world, king.m_20148_());
        Obelisk obelisk = new Obelisk(world, king.m_20148_(),
                findBase(world, king.m_20183_()), now(world) + DAY);
        build(obelisk);
        OBELISKS.add(obelisk);
        persist(world);
    }

    /**
     * The first of the ring offsets 4 blocks out with no living entity around
     * it; falls back to the eastern spot.
     */
    private static BlockPos findBase(ServerLevel world, BlockPos origin) {
        // Cardinal spots come first, then the diagonals, which lie about 5.66 blocks away. For a
        // king at x=100, z=100, the first candidate is x=104, z=100.
        int[][] offsets = {{4, 0}, {0, 4}, {-4, 0}, {0, -4}, {4, 4}, {-4, -4}, {4, -4}, {-4, 4}};
        for (int[] offset : offsets) {
            BlockPos candidate = surface(world, origin.m_7918_(offset[0], 0, offset[1]));
            // Box check: a candidate at (104,70,100) gives x 102.5 to 106.5, y 70 to 74, z 98.5 to
            // 102.5. Any living entity inside it, player or mob, rejects the spot.
            AABB box = new AABB(candidate)
                    .m_82377_(1.5, 0.0, 1.5).m_82363_(0.0, 3.0, 0.0);
            if (world.m_45976_(LivingEntity.class, box).isEmpty()) return candidate;
        }
        // When all eight spots are occupied, the eastern one is used anyway.
        return surface(world, origin.m_7918_(4, 0, 0));
    }

    /** The surface above pos; roofed dimensions keep pos as it is. */
    private static BlockPos surface(ServerLevel world, BlockPos pos) {
        if (world.m_6042_().f_63856_()) return pos;
        BlockPos top = world.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos);
        // A heightmap result at y 0 or below is treated as no surface, and pos is kept.
        return top.m_123342_() <= 0 ? pos : top;
    }

    /**
     * Public-facing removal that also saves, unlike removeFor.
     */
    static void dismiss(ServerLevel world, UUID king) {
        removeFor(world, king);
        persist(world);
    }

    /**
     * Tears down and drops every obelisk of this king on this level without persisting; callers
     * save afterwards.
     */
    private static void removeFor(ServerLevel world, UUID king) {
        Iterator<Obelisk> it = OBELISKS.iterator();
        while (it.hasNext()) {
            Obelisk obelisk = it.next();
            if (obelisk.world == world && obelisk.king.equals(king)) {
                teardown(obelisk);
                it.remove();
            }
        }
    }

    /**
     * Places a block only into empty space, remembering it for
     * {@link #teardown} and {@link #protects}.
     */
    private static void place(Obelisk obelisk, BlockPos pos, Block block) {
        // Occupied positions are skipped and never recorded, so teardown only clears blocks this
        // obelisk placed itself, and the column may have gaps.
        if (!obelisk.world.m_46859_(pos)) return;
        obelisk.world.m_46597_(pos, block.m_49966_());
        obelisk.placed.add(pos.m_7949_());
        obelisk.placedSet.add(pos.m_7949_());
    }

    private static void build(Obelisk obelisk) {
        BlockPos b = obelisk.base;
        // 3×3 footprint level with the base.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                place(obelisk, b.m_7918_(dx, 0, dz), Blocks.f_50706_);
            }
        }
        // Shaft at heights 1 to 8; heights 3 and 6 use f_50386_.
        for (int h = 1; h <= 8; h++) {
            place(obelisk, b.m_7918_(0, h, 0),
                    h % 3 == 0 ? Blocks.f_50386_ : Blocks.f_50735_);
        }
        // Height 9 sits between the shaft and the beam.
        place(obelisk, b.m_7918_(0, 9, 0), Blocks.f_50074_);
        // Beam at heights 10 to 49; each height divisible by 3 (12, 15, … 48, thirteen blocks)
        // uses f_50386_.
        for (int h = 10; h < 10 + BEAM_HEIGHT; h++) {
            place(obelisk, b.m_7918_(0, h, 0),
                    h % 3 == 0 ? Blocks.f_50386_ : Blocks.f_50210_);
        }
        // The cap, whose position tickPlayers recomputes for particles.
        place(obelisk, b.m_7918_(0, 10 + BEAM_HEIGHT, 0), Blocks.f_50386_);

        // Only players on this level within 256 blocks are told; squared distance is compared with
        // 65536 to avoid a square root.
        for (ServerPlayer player : obelisk.world.m_6907_()) {
            if (player.m_20275_(b.m_123341_(), b.m_123342_(), b.m_123343_()) <= 256.0 * 256.0) {
                player.m_5661_(Component.m_237110_(
                        "levelsyncedthreat.obelisk_raised", b.m_123341_(), b.m_123342_(), b.m_123343_())
                        .m_130940_(ChatFormatting.LIGHT_PURPLE), false);
            }
        }
    }

    /**
     * Every recorded position is overwritten regardless of what now stands there; both collections
     * are then emptied.
     */
    private static void teardown(Obelisk obelisk) {
        for (BlockPos pos : obelisk.placed) {
            obelisk.world.m_46597_(pos, Blocks.f_50016_.m_49966_());
        }
        obelisk.placed.clear();
        obelisk.placedSet.clear();
    }

    /** True if pos is a block placed by any obelisk on this level. */
    static boolean protects(ServerLevel world, BlockPos pos) {
        for (Obelisk obelisk : OBELISKS) {
            if (obelisk.world == world && obelisk.placedSet.contains(pos)) return true;
        }
        return false;
    }

    private static boolean insideStructure(ServerLevel world, LivingEntity king) {
        BlockPos pos = king.m_20183_();
        return ThroneArena.covers(world, pos) || Treasury.covers(world, pos);
    }

    /**
     * Rewrites the whole saved list for this level, so one call after any batch of changes is
     * enough.
     */
    private static void persist(ServerLevel world) {
        ListTag list = new ListTag();
        for (Obelisk obelisk : OBELISKS) {
            if (obelisk.world == world) list.add(obelisk.save());
        }
        SkyStructuresData.get(world).set("obelisks", list);
    }

    /** Reload this world's obelisks from the saved data. */
    static void restore(ServerLevel world) {
        // Clears this level's entries first, so calling restore twice does not duplicate obelisks;
        // no blocks are touched.
        OBELISKS.removeIf(obelisk -> obelisk.world == world);
        ListTag list = SkyStructuresData.get(world).list("obelisks");
        for (int i = 0; i < list.size(); i++) {
            OBELISKS.add(Obelisk.load(world, list.m_128728_(i)));
        }
    }

    /** Forget this world's obelisks without touching their blocks. */
    static void forget(ServerLevel world) {
        // The saved data is left as is, so a later restore brings these obelisks back.
        OBELISKS.removeIf(obelisk -> obelisk.world == world);
    }

    /**
     * Tear down every obelisk of this world, save the now empty list and
     * return how many were removed.
     */
    static int cleanupAll(ServerLevel world) {
        // Saves even when nothing was removed, leaving an empty list.
        int count = 0;
        Iterator<Obelisk> it = OBELISKS.iterator();
        while (it.hasNext()) {
            Obelisk obelisk = it.next();
            if (obelisk.world != world) continue;
            teardown(obelisk);
            it.remove();
            count++;
        }
        persist(world);
        return count;
    }

    @SubscribeEvent
    public void onWorldTick(TickEvent.LevelTickEvent event) {
        // Because && binds tighter than ||, the handler is skipped only when both OBELISKS and
        // IN_LANDS are empty.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel world)
                || OBELISKS.isEmpty() && IN_LANDS.isEmpty()) {
            return;
        }
        // The level's own time gates the work to every 100 ticks, so expiry can lag by up to 99
        // ticks.
        if (world.m_46467_() % 100 != 0) return;
        tickPlayers(world);
        long now = now(world);
        boolean changed = false;
        Iterator<Obelisk> it = OBELISKS.iterator();
        while (it.hasNext()) {
            Obelisk obelisk = it.next();
            if (obelisk.world != world) continue;
            // Expiry uses now(), the same clock used to set expiresAt.
            if (now >= obelisk.expiresAt) {
                teardown(obelisk);
                it.remove();
                changed = true;
            }
        }
        // One save per pass, and only when something expired.
        if (changed) persist(world);
    }

    /**
     * Picking up a bound treasury key leaves that king's obelisks at most
     * half a day to stand.
     */
    @SubscribeEvent
    public void onPickup(EntityItemPickupEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        ItemStack stack = event.getItem().m_32055_();
        if (!(stack.m_41720_() instanceof KingsTreasureItem) || !KingsTreasureItem.isBound(stack)) return;
        ServerLevel world = (ServerLevel) event.getEntity().m_9236_();
        // isBound was checked above, so the bound tag is present. Its UUID matches the king ids
        // stored in obelisks.
        UUID king = stack.m_41783_().m_128342_("levelsyncedthreat_bound");
        // Example: at now 50_000 the limit is 62_000. An obelisk due at 200_000 drops to 62_000,
        // while one due at 60_000 is left alone.
        long limit = now(world) + 12_000L; // half a day
        boolean changed = false;
        for (Obelisk obelisk : OBELISKS) {
            if (obelisk.world != world || !obelisk.king.equals(king) || obelisk.expiresAt <= limit) continue;
            obelisk.expiresAt = limit;
            changed = true;
        }
        if (changed) persist(world);
    }

    /** Bonus levels for mobs inside a living king's lands (0 outside). */
    static int landsBonus(ServerLevel world, BlockPos pos) {
        // The bonus comes from config and does not depend on which king's lands hold pos.
        return inLands(world, pos) != null ? ThreatConfig.COMMON.kingLandsBonusLevels.get() : 0;
    }

    /** Elite chance multiplier for mobs spawning inside lands (1.0 outside). */
    static double landsEliteMultiplier(ServerLevel world, BlockPos pos) {
        return inLands(world, pos) != null
                ? ThreatConfig.COMMON.kingLandsEliteMultiplier.get() : 1.0;
    }

    /** The living king whose obelisk stands within the lands radius, if any. */
    static LivingEntity inLands(ServerLevel world, BlockPos pos) {
        int radius = ThreatConfig.COMMON.kingLandsRadius.get();
        // A radius of 0 or less turns lands off entirely.
        if (radius <= 0) return null;
        for (Obelisk obelisk : OBELISKS) {
            if (obelisk.world != world) continue;
            // Squared distances are compared; the radius is cast to double before squaring to
            // avoid int overflow.
            if (obelisk.base.m_123331_(pos) > (double) radius * radius) continue;
            // The king must be loaded on this level and alive. Obelisks of dead or unloaded kings
            // grant nothing, and the first match in list order wins.
            Entity entity = world.m_8791_(obelisk.king);
            if (entity instanceof LivingEntity living && living.m_6084_()) return living;
        }
        return null;
    }

    /**
     * Player UUIDs currently inside some king's lands, shared across all levels and used only to
     * detect transitions.
     */
    private static final Set<UUID> IN_LANDS = new HashSet<>();

    /** Enter/leave messages for the king's lands and particles atop each obelisk. */
    private static void tickPlayers(ServerLevel world) {
        for (ServerPlayer player : world.m_6907_()) {
            LivingEntity king = inLands(world, player.m_20183_());
            boolean inside = king != null;
            boolean was = IN_LANDS.contains(player.m_20148_());
            // Messages are sent only on a change of state, not on every check.
            if (inside && !was) {
                IN_LANDS.add(player.m_20148_());
                player.m_5661_(Component.m_237110_(
                        "levelsyncedthreat.king_lands_enter", king.m_5446_(),
                        ThreatConfig.COMMON.kingLandsBonusLevels.get())
                        .m_130940_(ChatFormatting.DARK_PURPLE), true);
            } else if (!inside && was) {
                IN_LANDS.remove(player.m_20148_());
                player.m_5661_(Component.m_237115_(
                        "levelsyncedthreat.king_lands_leave").m_130940_(ChatFormatting.GRAY), true);
            }
        }
        for (Obelisk obelisk : OBELISKS) {
            if (obelisk.world != world) continue;
            // Particles appear just above the cap block, at height 10 + BEAM_HEIGHT + 1.
            BlockPos top = obelisk.base.m_7918_(0, 10 + BEAM_HEIGHT, 0);
            world.m_8767_(ParticleTypes.f_123810_,
                    top.m_123341_() + 0.5, top.m_123342_() + 1.0, top.m_123343_() + 0.5,
                    12, 0.3, 0.6, 0.3, 0.02);
        }
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Static state would otherwise outlive the server; the saved data is untouched, and
        // restore rebuilds the list on the next start.
        OBELISKS.clear();
        IN_LANDS.clear();
    }
}
