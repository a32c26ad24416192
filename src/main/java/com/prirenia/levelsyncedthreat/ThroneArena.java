/*
 * Runs temporary boss arenas: a builder places blocks around a centre, summons a king, and binds
 * it by giving the king and its retinue the arena's id tag, adding the arena to the static map and
 * rewriting that level's saved list. Mob checks find an arena through that tag, and block checks
 * scan every live arena on the level. Each level tick either counts how long a hall has had no
 * players and abandons it once the configured limit is reached, or counts down after the king's
 * death and then returns players and tears the hall down. The saved list is rewritten after each
 * change to the map or a countdown start, and restore rebuilds a level's arenas from it.
 */
package com.prirenia.levelsyncedthreat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Temporary boss halls: built around or above a player, bound to a summoned king and its retinue,
 * kept in the level's saved data, and torn down after the king dies or when the hall is left empty.
 */
public final class ThroneArena {
    /** Tag marking a king summoned into a sky hall. */
    static final String THRONE_TAG = "levelsyncedthreat_throne";
    /** Tag marking a king summoned on open ground. */
    static final String USURPER_TAG = "levelsyncedthreat_usurper";
    /** Size of an open-ground arena. */
    private static final int GROUND_RADIUS = 10;
    /**
     * Vertical reach of the open-ground containment cylinder; the pillars themselves stand five
     * blocks tall, four stacked blocks plus a cap at y+4.
     */
    private static final int GROUND_HEIGHT = 6;

    /** Tag prefix binding any summoned arena mob (king retinue included) to its arena's id. */
    static final String ARENA_PREFIX = "levelsyncedthreat_arena=";

    /**
     * Ordinary sky hall: floor disc radius 15; HEIGHT sets the containment top and, plus four, the
     * clearance kept under the level top.
     */
    private static final int RADIUS = 15;
    private static final int HEIGHT = 8;
    /** Size of the grand hall. */
    private static final int GRAND_RADIUS = 32;
    /**
     * Also the y offset of the grand hall's ceiling layer; its walls fill the levels from 1 to 13
     * in between.
     */
    private static final int GRAND_HEIGHT = 14;
    private static final int GRAND_PILLARS = 20;
    /** Ticks the hall stands after the king falls before it is torn down. */
    private static final int CLEANUP_DELAY_TICKS = 200;
    /** Every live arena by id, for containment and block protection. */
    private static final Map<UUID, Arena> ARENAS = new HashMap<>();

    /**
     * One live arena. The builders fill placed and placedSet, bind sets the king, and the tick
     * handler drives cleanupTicks and emptyTicks.
     */
    private static final class Arena {
        /**
         * Not final: load replaces this random id with the saved one, so tags on existing mobs
         * still match after a reload.
         */
        UUID id = UUID.randomUUID();
        final ServerLevel world;
        final BlockPos center;
        final Vec3 origin;
        final int radius;
        final int height;
        final boolean grand;
        final boolean ground;
        /**
         * Kept in placement order for saving and teardown; placedSet mirrors it for fast lookups
         * in protects.
         */
        final List<BlockPos> placed = new ArrayList<>();
        final Set<BlockPos> placedSet = new HashSet<>();
        /**
         * Null until bind succeeds; arenaByKing compares against it.
         */
        UUID king;
        /**
         * -1 while the king lives; onKingDeath sets the countdown, and the tick handler tears down
         * when it runs out.
         */
        int cleanupTicks = -1;
        /**
         * Not saved, so after a reload the empty count starts again from zero.
         */
        int emptyTicks;

        Arena(ServerLevel world, BlockPos center, Vec3 origin, int radius, int height, boolean grand,
                boolean ground) {
            this.world = world;
            this.center = center;
            this.origin = origin;
            this.radius = radius;
            this.height = height;
            this.grand = grand;
            this.ground = ground;
        }

        /**
         * Stores every field except emptyTicks; positions go in as packed longs, and the centre
         * and each placed block use the same packing.
         */
        CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128362_("id", this.id);
            if (this.king != null) {
                tag.m_128362_("king", this.king);
            }
            tag.m_128356_("center", this.center.m_121878_());
            tag.m_128347_("ox", this.origin.f_82479_);
            tag.m_128347_("oy", this.origin.f_82480_);
            tag.m_128347_("oz", this.origin.f_82481_);
            tag.m_128405_("radius", this.radius);
            tag.m_128405_("height", this.height);
            tag.m_128379_("grand", this.grand);
            tag.m_128379_("ground", this.ground);
            tag.m_128405_("cleanupTicks", this.cleanupTicks);
            long[] blocks = new long[this.placed.size()];
            for (int i = 0; i < blocks.length; i++) {
                blocks[i] = this.placed.get(i).m_121878_();
            }
            tag.m_128388_("placed", blocks);
            return tag;
        }

        /**
         * Reverses save. The saved id overwrites the random one after construction, and the king
         * is set only when the key is present.
         */
        static Arena load(ServerLevel world, CompoundTag tag) {
            Arena arena = new Arena(world, BlockPos.m_122022_(tag.m_128454_("center")),
                    new Vec3(tag.m_128459_("ox"), tag.m_128459_("oy"), tag.m_128459_("oz")),
                    tag.m_128451_("radius"), tag.m_128451_("height"), tag.m_128471_("grand"),
                    tag.m_128471_("ground"));
            arena.id = tag.m_128342_("id");
            if (tag.m_128403_("king")) {
                arena.king = tag.m_128342_("king");
            }
            arena.cleanupTicks = tag.m_128451_("cleanupTicks");
            for (long packed : tag.m_128467_("placed")) {
                arena.placed.add(BlockPos.m_122022_(packed));
            }
            // Only the list is saved, so the set is rebuilt from it here.
            arena.placedSet.addAll(arena.placed);
            return arena;
        }

        /**
         * The entity tag that arenaOf parses back into an id by stripping ARENA_PREFIX.
         */
        String tag() {
            return ARENA_PREFIX + this.id;
        }

        /** True when the point sits inside the dome (horizontally and vertically), with margin. */
        boolean holds(double x, double y, double z, int margin) {
            double dx = x - (this.center.m_123341_() + 0.5);
            double dz = z - (this.center.m_123343_() + 0.5);
            int reach = this.radius + margin;
            // The check is a vertical cylinder, not a true dome: the horizontal distance is
            // measured from the block centre, and y runs from the floor to floor plus height. A
            // negative margin shrinks the radius and the top but never raises the floor; contain
            // uses -1 so a mob is pulled back before it reaches the wall.
            return dx * dx + dz * dz <= (double) reach * reach
                    && y >= this.center.m_123342_() - Math.max(margin, 0)
                    && y <= this.center.m_123342_() + this.height + margin;
        }
    }

    /**
     * Only the first tag with the prefix is used: a bad UUID, an id missing from the map, or an
     * arena on another level all return null, without looking at any later tags.
     */
    private static Arena arenaOf(LivingEntity mob) {
        for (String tag : mob.m_19880_()) {
            if (!tag.startsWith(ARENA_PREFIX)) {
                continue;
            }
            try {
                Arena arena = ARENAS.get(UUID.fromString(tag.substring(ARENA_PREFIX.length())));
                return arena != null && arena.world == mob.m_9236_() ? arena : null;
            } catch (IllegalArgumentException ignored) {
                return null;
            }
        }
        return null;
    }

    /**
     * Linear search over arenas on all levels, matching the stored king UUID.
     */
    private static Arena arenaByKing(UUID king) {
        for (Arena arena : ARENAS.values()) {
            if (king.equals(arena.king)) {
                return arena;
            }
        }
        return null;
    }

    /** Binds a courtier to the same arena(s) as its king, so containment and cleanup reach it. */
    static void adopt(LivingEntity king, Entity courtier) {
        for (String tag : king.m_19880_()) {
            if (tag.startsWith(ARENA_PREFIX)) {
                courtier.m_20049_(tag);
            }
        }
    }

    /** Binds every nearby mob carrying this king's retinue mark to the king's arena. */
    static void adoptRetinue(ServerLevel world, LivingEntity king) {
        // Returns early unless the king already carries a live arena tag, so this only works after
        // bind has tagged and registered the king.
        Arena arena = arenaOf(king);
        if (arena == null) {
            return;
        }
        String retinue = "levelsyncedthreat_retinue_of=" + king.m_20148_();
        // Searches a box around the centre, widened by radius+8 and height+8 in each direction;
        // for a sky hall that is 23 blocks each way horizontally.
        for (LivingEntity mob : world.m_6443_(LivingEntity.class,
                new AABB(arena.center).m_82377_(arena.radius + 8, arena.height + 8, arena.radius + 8),
                candidate -> candidate.m_19880_().contains(retinue))) {
            mob.m_20049_(arena.tag());
        }
    }

    // -- storage -----------------------------------------------------------------------------------

    private static void bind(Arena arena, LivingEntity king) {
        arena.king = king.m_20148_();
        king.m_20049_(arena.tag());
        ARENAS.put(arena.id, arena);
        adoptRetinue(arena.world, king);
        persist(arena.world);
    }

    /**
     * Rebuilds the whole list for this level from the map and replaces the stored entry, so
     * removed arenas disappear from the saved data too.
     */
    private static void persist(ServerLevel world) {
        ListTag list = new ListTag();
        for (Arena arena : ARENAS.values()) {
            if (arena.world == world) {
                list.add(arena.save());
            }
        }
        SkyStructuresData.get(world).set("arenas", list);
    }

    /** Reloads this level's arenas from its saved data. */
    static void restore(ServerLevel world) {
        // Drops this level's in-memory arenas first, so reloading does not duplicate them; the
        // reloaded arenas keep their saved ids.
        ARENAS.values().removeIf(arena -> arena.world == world);
        ListTag list = SkyStructuresData.get(world).list("arenas");
        for (int i = 0; i < list.size(); i++) {
            Arena arena = Arena.load(world, list.m_128728_(i));
            ARENAS.put(arena.id, arena);
        }
    }

    /** Drops this level's arenas from memory (they stay saved for a later restore). */
    static void forget(ServerLevel world) {
        ARENAS.values().removeIf(arena -> arena.world == world);
    }

    /**
     * Tears down every arena in the world, alive or dead, sending players in sky halls back to
     * where they came from. Returns the number of arenas removed.
     */
    static int cleanupAll(ServerLevel world) {
        // Uses the iterator to remove entries while looping, and persists once at the end instead
        // of once per arena.
        int count = 0;
        for (var iterator = ARENAS.entrySet().iterator(); iterator.hasNext();) {
            Arena arena = iterator.next().getValue();
            if (arena.world != world) {
                continue;
            }
            // Sky-hall players are moved before teardown removes the floor under them; open-ground
            // players are left where they stand.
            for (ServerPlayer player : playersInside(arena)) {
                if (!arena.ground) {
                    player.m_6021_(arena.origin.f_82479_, arena.origin.f_82480_, arena.origin.f_82481_);
                }
            }
            teardown(arena);
            iterator.remove();
            count++;
        }
        persist(world);
        return count;
    }

    /** A ring of pillars at the player's feet with a summoned king, no sky required. */
    static boolean openGround(ServerPlayer player) {
        ServerLevel world = player.m_284548_();
        List<EntityType<?>> types = summonsTypes();
        // Gives up before placing any block when no configured king type resolves.
        if (types.isEmpty()) {
            return false;
        }
        BlockPos center = player.m_20183_();
        // The centre is the player's block and the origin their exact position; open-ground arenas
        // never send anyone back to the origin on abandonment.
        Arena arena = new Arena(world, center, player.m_20182_(), GROUND_RADIUS, GROUND_HEIGHT, false, true);
        // Eight pillars at 45° steps, each at distance 9. For example i=1 gives cos(π/4)·9 ≈ 6.36,
        // which rounds to 6, so that pillar sits at (6, 6).
        for (int i = 0; i < 8; i++) {
            double angle = Math.PI * i / 4.0;
            int px = (int) Math.round(Math.cos(angle) * (GROUND_RADIUS - 1));
            int pz = (int) Math.round(Math.sin(angle) * (GROUND_RADIUS - 1));
            for (int h = 0; h < 4; h++) {
                place(arena, center.m_7918_(px, h, pz), Blocks.f_50706_);
            }
            place(arena, center.m_7918_(px, 4, pz), Blocks.f_50386_);
        }
        EntityType<?> type = types.get(world.f_46441_.m_188503_(types.size()));
        // The king appears at a random angle five blocks from the block centre, at floor level.
        double angle = world.f_46441_.m_188500_() * Math.PI * 2.0;
        LivingEntity king = MobLeveler.summonKing(world, type, center.m_123341_() + 0.5 + Math.cos(angle) * 5.0,
                center.m_123342_(), center.m_123343_() + 0.5 + Math.sin(angle) * 5.0, USURPER_TAG);
        // The arena is not yet in the map, so tearing it down here removes the pillars and nothing
        // is saved.
        if (king == null) {
            teardown(arena);
            return false;
        }
        // The retinue is summoned before bind so that adoptRetinue can tag it.
        MobLeveler.summonRetinue(world, king, ThreatConfig.COMMON.kingRetinue.get());
        bind(arena, king);
        MobLeveler.showTitle(player, Component.m_237115_("levelsyncedthreat.usurper_title")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD),
                king.m_5446_());
        player.m_6330_(SoundEvents.f_12563_, SoundSource.HOSTILE, 1.0f, 0.6f);
        return true;
    }

    // -- containment ------------------------------------------------------------------------------

    /** Pulls an arena mob that strayed outside back to the hall centre; true when the mob belongs to an arena. */
    static boolean contain(LivingEntity mob) {
        // Returns true for any arena mob, whether it was inside or had to be pulled back.
        Arena arena = arenaOf(mob);
        if (arena == null) {
            return false;
        }
        // Margin -1 shrinks the radius and the top by one block, so a mob is moved before it
        // reaches the wall.
        if (arena.holds(mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), -1)) {
            return true;
        }
        // Sends the mob one block above the centre floor block, then sets a float field on it to
        // zero and plays a sound where it lands.
        mob.m_6021_(arena.center.m_123341_() + 0.5, arena.center.m_123342_() + 1, arena.center.m_123343_() + 0.5);
        mob.f_19789_ = 0.0f;
        arena.world.m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), SoundEvents.f_11852_,
                SoundSource.HOSTILE, 1.0f, 0.6f);
        return true;
    }

    /** An arena mob may only blink to a point inside its dome. */
    static boolean allowsBlink(LivingEntity mob, double x, double y, double z) {
        Arena arena = arenaOf(mob);
        // Margin -2 is stricter than contain's -1, so a blink target cannot end next to the wall;
        // mobs with no arena may blink anywhere.
        return arena == null || arena.holds(x, y, z, -2);
    }

    // -- building ---------------------------------------------------------------------------------

    private static List<EntityType<?>> summonsTypes() {
        // Config ids that are not registered entity types are skipped, so the list may be shorter
        // than the config or empty.
        List<EntityType<?>> types = new ArrayList<>();
        for (String id : ThreatConfig.COMMON.summonsKingTypes.get()) {
            ResourceLocation key = ResourceLocation.m_135820_(id);
            EntityType<?> type = !ForgeRegistries.ENTITY_TYPES.containsKey(key) ? null : ForgeRegistries.ENTITY_TYPES.getValue(key);
            if (type != null) {
                types.add(type);
            }
        }
        return types;
    }

    /** Refuses, with a message to the player, when their dimension has a ceiling. */
    private static boolean refuseUnderCeiling(ServerPlayer player) {
        // Returns true when it refuses, and the callers then stop before building anything.
        if (!player.m_284548_().m_6042_().f_63856_()) {
            return false;
        }
        player.m_5661_(Component.m_237115_("levelsyncedthreat.no_sky").m_130940_(ChatFormatting.RED), true);
        return true;
    }

    private static BlockPos centerAbove(ServerPlayer player, int clearance) {
        ServerLevel world = player.m_284548_();
        // Aims 50 blocks above the player's feet, passed with the bounds 100 and the level top
        // minus clearance, which is the hall height plus four.
        int y = Mth.m_14045_((int) player.m_20186_() + 50, 100, world.m_151558_() - clearance);
        return new BlockPos(player.m_20183_().m_123341_(), y, player.m_20183_().m_123343_());
    }

    /** Builds a hall in the sky above the player with a summoned king at the throne. */
    static boolean open(ServerPlayer player) {
        ServerLevel world = player.m_284548_();
        // The ceiling check comes first, then the king types; both fail before any block is
        // placed.
        if (refuseUnderCeiling(player)) {
            return false;
        }
        List<EntityType<?>> types = summonsTypes();
        if (types.isEmpty()) {
            return false;
        }
        Arena arena = new Arena(world, centerAbove(player, HEIGHT + 4), player.m_20182_(), RADIUS, HEIGHT, false,
                false);
        // The hall is built before the summon so the king spawns onto a finished floor.
        buildHall(arena);
        EntityType<?> type = types.get(world.f_46441_.m_188503_(types.size()));
        // One block above the floor and nine blocks toward negative z, three in front of the
        // throne blocks at z-12.
        BlockPos throne = arena.center.m_7918_(0, 1, -(RADIUS - 6));
        LivingEntity king = MobLeveler.summonKing(world, type, throne.m_123341_() + 0.5, throne.m_123342_(),
                throne.m_123343_() + 0.5, THRONE_TAG);
        if (king == null) {
            // The summon failed: the hall just built is removed, and the arena is never registered
            // or saved.
            teardown(arena);
            return false;
        }
        MobLeveler.summonRetinue(world, king, ThreatConfig.COMMON.kingRetinue.get());
        bind(arena, king);
        enter(player, arena, king, "levelsyncedthreat.throne_title", ChatFormatting.GOLD);
        return true;
    }

    /** Builds the grand hall in the sky above the player with Gilgamesh at the throne. */
    static boolean openGrand(ServerPlayer player) {
        ServerLevel world = player.m_284548_();
        if (refuseUnderCeiling(player)) {
            return false;
        }
        // No type list is checked here: the grand hall always uses Gilgamesh.spawn.
        Arena arena = new Arena(world, centerAbove(player, GRAND_HEIGHT + 4), player.m_20182_(), GRAND_RADIUS,
                GRAND_HEIGHT, true, false);
        buildGrandHall(arena);
        // Gilgamesh stands on the dais, which is one block above the floor.
        BlockPos throne = arena.center.m_7918_(0, 2, -(GRAND_RADIUS - 8));
        LivingEntity king = Gilgamesh.spawn(world, throne.m_123341_() + 0.5, throne.m_123342_(),
                throne.m_123343_() + 0.5, THRONE_TAG);
        if (king == null) {
            teardown(arena);
            return false;
        }
        MobLeveler.summonRetinue(world, king, ThreatConfig.COMMON.kingRetinue.get());
        bind(arena, king);
        enter(player, arena, king, "levelsyncedthreat.gilgamesh_title", ChatFormatting.DARK_PURPLE);
        return true;
    }

    private static void enter(ServerPlayer player, Arena arena, LivingEntity king, String titleKey,
            ChatFormatting color) {
        BlockPos c = arena.center;
        // Places the player on the opposite side from the throne at z+radius-6: z+9 in the
        // ordinary hall, 18 blocks from the king, and z+26 in the grand hall.
        player.m_6021_(c.m_123341_() + 0.5, c.m_123342_() + 1, c.m_123343_() + arena.radius - 6 + 0.5);
        MobLeveler.showTitle(player,
                Component.m_237115_(titleKey).m_130944_(color, ChatFormatting.BOLD),
                king.m_5446_());
        player.m_6330_(SoundEvents.f_11860_, SoundSource.HOSTILE, 1.0f, 0.8f);
    }

    private static void place(Arena arena, BlockPos pos, Block block) {
        // Positions that fail this level check are neither changed nor recorded, so teardown only
        // ever resets blocks this arena set.
        if (!arena.world.m_46859_(pos)) {
            return;
        }
        arena.world.m_46597_(pos, block.m_49966_());
        arena.placed.add(pos.m_7949_());
        arena.placedSet.add(pos.m_7949_());
    }

    /**
     * A disc floor of radius r, with one rim block at y+1 where d² > (r-1)². For r=15: (15,0)
     * gives d²=225, which is rim, while (14,0) gives 196, which is not.
     */
    private static void buildHall(Arena arena) {
        BlockPos c = arena.center;
        int r = arena.radius;
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                int d2 = dx * dx + dz * dz;
                if (d2 <= r * r) {
                    place(arena, c.m_7918_(dx, 0, dz), Blocks.f_50735_);
                    if (d2 > (r - 1) * (r - 1)) {
                        place(arena, c.m_7918_(dx, 1, dz), Blocks.f_50740_);
                    }
                }
            }
        }
        // Four pillars at (±9, ±9), five blocks tall, each with a cap at y+6.
        for (int sx = -1; sx <= 1; sx += 2) {
            for (int sz = -1; sz <= 1; sz += 2) {
                for (int h = 1; h <= 5; h++) {
                    place(arena, c.m_7918_(sx * 9, h, sz * 9), Blocks.f_50706_);
                }
                place(arena, c.m_7918_(sx * 9, 6, sz * 9), Blocks.f_50141_);
            }
        }
        // Throne blocks at z-12, three wide at y+1 and one at y+2, with a different block in front
        // at z-11.
        place(arena, c.m_7918_(0, 1, -12), Blocks.f_50333_);
        place(arena, c.m_7918_(0, 2, -12), Blocks.f_50333_);
        place(arena, c.m_7918_(-1, 1, -12), Blocks.f_50333_);
        place(arena, c.m_7918_(1, 1, -12), Blocks.f_50333_);
        place(arena, c.m_7918_(0, 1, -11), Blocks.f_50074_);
    }

    /**
     * The cathedral: a patterned floor, a lantern-hung ceiling, a wall with window bands, a ring of
     * twelve pillars, and a raised dais at the far end.
     */
    private static void buildGrandHall(Arena arena) {
        BlockPos c = arena.center;
        int r = arena.radius;
        int r2 = r * r;
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                int d2 = dx * dx + dz * dz;
                if (d2 > r2) {
                    continue;
                }
                boolean ring = d2 > (r - 1) * (r - 1);
                int ringIndex = (int) Math.round(Math.sqrt(d2));
                // Within four blocks of the centre (d² ≤ 16) one block; elsewhere, rings whose
                // rounded distance is a multiple of 8 (8, 16, 24, 32) get another.
                Block floor = d2 <= 16 ? Blocks.f_50074_ : ringIndex % 8 == 0 ? Blocks.f_50706_ : Blocks.f_50735_;
                place(arena, c.m_7918_(dx, 0, dz), floor);
                // Every fourth column in both x and z gets a different ceiling block; the rest are
                // plain ceiling.
                boolean lantern = dx % 4 == 0 && dz % 4 == 0;
                place(arena, c.m_7918_(dx, GRAND_HEIGHT, dz), lantern ? Blocks.f_50386_ : Blocks.f_50735_);
                if (ring) {
                    for (int h = 1; h < GRAND_HEIGHT; h++) {
                        // Window bands at heights 3, 7 and 11, on rim columns where |dx|+|dz| is a
                        // multiple of 4.
                        boolean window = (h == 3 || h == 7 || h == 11) && (Math.abs(dx) + Math.abs(dz)) % 4 == 0;
                        place(arena, c.m_7918_(dx, h, dz), window ? Blocks.f_50701_ : Blocks.f_50735_);
                    }
                }
            }
        }
        for (int i = 0; i < 12; i++) {
            double angle = Math.PI * i / 6.0;
            // Pillars at distance r-12 = 20, every 30°: i=0 gives (20,0), and i=1 gives cos30°·20
            // ≈ 17.3 → 17 and sin30°·20 = 10, so (17,10).
            int px = (int) Math.round(Math.cos(angle) * (r - 12));
            int pz = (int) Math.round(Math.sin(angle) * (r - 12));
            for (int h = 1; h < GRAND_HEIGHT; h++) {
                place(arena, c.m_7918_(px, h, pz), h % 3 == 0 ? Blocks.f_50074_ : Blocks.f_50706_);
            }
            // At heights 4 and 9 each pillar gets one block on each of its four sides.
            for (int h : new int[] { 4, 9 }) {
                place(arena, c.m_7918_(px + 1, h, pz), Blocks.f_50141_);
                place(arena, c.m_7918_(px - 1, h, pz), Blocks.f_50141_);
                place(arena, c.m_7918_(px, h, pz + 1), Blocks.f_50141_);
                place(arena, c.m_7918_(px, h, pz - 1), Blocks.f_50141_);
            }
        }
        // The dais is 9×7 at y+1, spanning z-27 to z-21, with a 5×3 core in another block; steps
        // at z-27 narrow from 5 to 3 to 1 wide at heights 2 to 4.
        int tz = -(r - 8);
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                place(arena, c.m_7918_(dx, 1, tz + dz),
                        Math.abs(dx) <= 2 && Math.abs(dz) <= 1 ? Blocks.f_50074_ : Blocks.f_50735_);
            }
        }
        for (int dx = -2; dx <= 2; dx++) {
            place(arena, c.m_7918_(dx, 2, tz - 3), Blocks.f_50333_);
        }
        for (int dx = -1; dx <= 1; dx++) {
            place(arena, c.m_7918_(dx, 3, tz - 3), Blocks.f_50333_);
        }
        place(arena, c.m_7918_(0, 4, tz - 3), Blocks.f_50074_);
        place(arena, c.m_7918_(-3, 2, tz - 3), Blocks.f_50386_);
        place(arena, c.m_7918_(3, 2, tz - 3), Blocks.f_50386_);
    }

    // -- lifecycle --------------------------------------------------------------------------------

    private static void teardown(Arena arena) {
        // First pass removes every non-player living entity carrying this arena's tag within
        // radius+96 horizontally and 256 blocks up or down, so mobs pulled far away still go.
        String tag = arena.tag();
        for (LivingEntity mob : arena.world.m_6443_(LivingEntity.class,
                new AABB(arena.center).m_82377_(arena.radius + 96, 256, arena.radius + 96),
                candidate -> candidate.m_19880_().contains(tag) && !(candidate instanceof ServerPlayer))) {
            mob.m_146870_();
        }
        // Sky halls also clear every other non-player living entity near the hall. A TamableAnimal
        // for which the check is true is kept.
        if (!arena.ground) {
            for (LivingEntity mob : arena.world.m_6443_(LivingEntity.class,
                    new AABB(arena.center).m_82377_(arena.radius + 2, arena.height + 4, arena.radius + 2),
                    candidate -> !(candidate instanceof ServerPlayer)
                            && (!(candidate instanceof TamableAnimal tamable)
                                    || !tamable.m_21824_()))) {
                mob.m_146870_();
            }
        }
        // Each recorded position is reset to the default state of a single block type. Clearing
        // both collections afterwards means a second teardown touches no blocks.
        for (BlockPos pos : arena.placed) {
            arena.world.m_46597_(pos, Blocks.f_50016_.m_49966_());
        }
        arena.placed.clear();
        arena.placedSet.clear();
    }

    /** True for blocks placed by a live arena on this world. */
    static boolean protects(ServerLevel world, BlockPos pos) {
        // Checks only arenas still in the map, so blocks stop being protected once their arena is
        // removed.
        for (Arena arena : ARENAS.values()) {
            if (arena.world == world && arena.placedSet.contains(pos)) {
                return true;
            }
        }
        return false;
    }

    /** True when a position lies inside any arena's dome (plus margin) on this world. */
    static boolean covers(ServerLevel world, BlockPos pos) {
        for (Arena arena : ARENAS.values()) {
            // Margin 2 widens the radius, lowers the floor and raises the top by two blocks each.
            if (arena.world == world && arena.holds(pos.m_123341_() + 0.5, pos.m_123342_(),
                    pos.m_123343_() + 0.5, 2)) {
                return true;
            }
        }
        return false;
    }

    private static List<ServerPlayer> playersInside(Arena arena) {
        List<ServerPlayer> result = new ArrayList<>();
        // Scans every player on the arena's level.
        for (ServerPlayer player : arena.world.m_6907_()) {
            // Five blocks of margin beyond the walls still count as inside.
            if (arena.holds(player.m_20185_(), player.m_20186_(), player.m_20189_(), 5)) {
                result.add(player);
            }
        }
        return result;
    }

    /** Nobody stayed: the king and the walls are removed and every player is told. */
    private static void abandon(Arena arena) {
        ServerLevel world = arena.world;
        // If the king entity cannot be found by its UUID, the message falls back to a generic name
        // key.
        Entity king = arena.king == null ? null : world.m_8791_(arena.king);
        Component name = king != null ? king.m_5446_() : Component.m_237115_("levelsyncedthreat.unknown");
        // An abandoned grand hall marks Gilgamesh as gone.
        if (arena.grand) {
            LegendsData.get(world.m_7654_()).markGone("gilgamesh");
        }
        // Teardown runs before the refund is dropped, so the item is not caught by the hall's
        // cleanup.
        teardown(arena);
        if (!arena.ground) {
            // Sky halls give their summoning item back at the player's starting point.
            ItemStack refund = new ItemStack(
                    arena.grand ? ModItems.IMPERIAL_SUMMONS.get() : ModItems.THRONE_KEY.get());
            world.m_7967_(KingsTreasureItem.drop(world, arena.origin.f_82479_, arena.origin.f_82480_ + 0.5,
                    arena.origin.f_82481_, refund));
        }
        // Every player on the level is told, not only those near the hall.
        for (ServerPlayer player : world.m_6907_()) {
            player.m_5661_(Component.m_237110_(
                    arena.ground ? "levelsyncedthreat.ground_abandoned"
                    : arena.grand ? "levelsyncedthreat.grand_abandoned" : "levelsyncedthreat.arena_abandoned", name)
                    .m_130940_(ChatFormatting.GOLD), false);
        }
    }

    /** Starts the post-victory clock: see {@link #CLEANUP_DELAY_TICKS}. */
    static void onKingDeath(LivingEntity king) {
        // Only an arena whose stored king matches starts counting; persisting keeps the countdown
        // start across a save.
        Arena arena = arenaByKing(king.m_20148_());
        if (arena != null) {
            arena.cleanupTicks = CLEANUP_DELAY_TICKS;
            persist(arena.world);
        }
    }

    @SubscribeEvent
    public void onWorldTick(TickEvent.LevelTickEvent event) {
        // Only at the end of a server level tick, and only when some arena exists on any level.
        if (event.phase == TickEvent.Phase.END && event.level instanceof ServerLevel && !ARENAS.isEmpty()) {
            for (var iterator = ARENAS.entrySet().iterator(); iterator.hasNext();) {
                Arena arena = iterator.next().getValue();
                if (arena.world != event.level) {
                    continue;
                }
                if (arena.cleanupTicks < 0) {
                    // Checked once a second: a hall left empty for too long is abandoned.
                    if (event.level.m_46467_() % 20 != 0) {
                        continue;
                    }
                    // A config of 0 seconds or less sets a limit of 0, which turns abandonment
                    // off. With 60 seconds the limit is 1200 ticks, reached on the 60th empty
                    // check in a row; any player inside resets the count.
                    int limit = ThreatConfig.COMMON.arenaAbandonSeconds.get() * 20;
                    arena.emptyTicks = playersInside(arena).isEmpty() ? arena.emptyTicks + 20 : 0;
                    if (limit > 0 && arena.emptyTicks >= limit) {
                        abandon(arena);
                        iterator.remove();
                        persist((ServerLevel) event.level);
                    }
                    continue;
                }
                // Post-decrement: starting from 200 the hall stands while the values 200 down to 1
                // are read, and teardown happens on the tick that reads 0, the 201st after the
                // king's death.
                if (arena.cleanupTicks-- > 0) {
                    continue;
                }
                // Unlike cleanupAll, open-ground players are sent to the origin here as well.
                for (ServerPlayer player : playersInside(arena)) {
                    player.m_6021_(arena.origin.f_82479_, arena.origin.f_82480_, arena.origin.f_82481_);
                    player.m_5661_(Component.m_237115_("levelsyncedthreat.throne_return")
                            .m_130940_(ChatFormatting.GOLD), false);
                }
                teardown(arena);
                iterator.remove();
                persist((ServerLevel) event.level);
            }
        }
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Clears memory only; each level's saved list stays, ready for restore.
        ARENAS.clear();
    }
}
