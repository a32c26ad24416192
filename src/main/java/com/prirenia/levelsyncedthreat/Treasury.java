/*
 * Builds temporary loot rooms above a player, fills their chests, moves the player in, and later
 * removes exactly the blocks it placed. open picks a template or a built-in layout through Style
 * and builds it through buildTemplate or place, so every block lands in the Vault's placed list.
 * It then fills the recorded chests, and only after that adds the Vault to the shared static
 * VAULTS list and persists it. onWorldTick checks every 20 game ticks and moves each vault into a
 * closing countdown once its chests are empty, or toward abandonment while nobody is inside; both
 * paths end in teardown, removal and persist. protects, covers, restore, forget, cleanupAll and
 * onServerStopping all work on the same VAULTS list, filtered by world.
 */
package com.prirenia.levelsyncedthreat;

import com.prirenia.levelsyncedthreat.skills.SkillCategory;
import com.prirenia.levelsyncedthreat.skills.SkillsCapability;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Treasury halls: rooms raised high above a player, filled with loot, and taken down again.
 *
 * The tier picks one of the built-in halls (king, legend, gilgamesh) or, when configured, a
 * structure template for that tier. Once the chests are empty the hall closes after a short delay
 * and players still inside are sent back to where they stood. A hall nobody is in for the
 * configured time is abandoned: what is left spills at the origin and the room comes down.
 * Vaults are saved with the world.
 */
public final class Treasury {

    /**
     * Built-in hall sizes per tier. half is the distance from the center to each side wall, so a
     * hall spans 2*half+1 blocks on x and z: 11 for KING, 15 for LEGEND and 21 for GILGAMESH.
     * height is the ceiling's y offset above the floor. The third value matches how many double
     * chests each builder places: one for KING and two each for LEGEND and GILGAMESH.
     */
    enum Style {
        KING(5, 5, 1),
        LEGEND(7, 7, 2),
        GILGAMESH(10, 9, 2);
        final int half;
        final int height;
        final int doubleChests;
        Style(int half, int height, int chests) { this.half = half; this.height = height; this.doubleChests = chests; }
        /**
         * Exact, case-sensitive match with the constant on the left, so a null or unrecognised
         * tier falls back to KING.
         */
        static Style of(String tier) {
            if (TIER_GILGAMESH.equals(tier)) return GILGAMESH;
            if (TIER_LEGEND.equals(tier)) return LEGEND;
            return KING;
        }
    }

    /** Tier names accepted by {@link #open}. */
    static final String TIER_KING = "king";
    static final String TIER_LEGEND = "legend";
    static final String TIER_GILGAMESH = "gilgamesh";

    /**
     * Delay between the chests being found empty and the hall being removed. It is reduced by 20
     * on each check, so it runs out after ten checks.
     */
    private static final int CLEANUP_DELAY_TICKS = 200;

    /**
     * One open hall. min and max form an inclusive bounding box, and chests holds chest positions
     * in fill order. placed keeps placement order for teardown and saving, while placedSet answers
     * membership for fill and protects; every change to one is made to the other.
     */
    private static final class Vault {
        final ServerLevel world;
        final BlockPos center;
        final Vec3 origin;        // where the player stood: players return here and leftovers spill here
        final Style style;
        BlockPos min, max, arrival;
        final List<BlockPos> chests = new ArrayList<>();
        final List<BlockPos> placed = new ArrayList<>();
        final Set<BlockPos> placedSet = new HashSet<>();
        /**
         * -1 means no closing countdown is running; any other value is the delay still left after
         * the chests were found empty.
         */
        int cleanupTicks = -1;
        /**
         * Game ticks with nobody inside, advanced by 20 per check. It is not saved, so a reload
         * restarts the abandonment clock.
         */
        int emptyTicks;

        Vault(ServerLevel world, BlockPos center, Vec3 origin, Style style) {
            this.world = world;
            this.center = center;
            this.origin = origin;
            this.style = style;
            // Default box for a built-in hall: floor at the center's y, ceiling height blocks up,
            // and half blocks to each side. Arrival is one above the floor, two rows in from the
            // +z wall. For KING at center (0,100,0) this gives min (-5,100,-5), max (5,105,5) and
            // arrival (0,101,3). buildTemplate replaces all three.
            this.min = center.m_7918_(-style.half, 0, -style.half);
            this.max = center.m_7918_(style.half, style.height, style.half);
            this.arrival = center.m_7918_(0, 1, style.half - 2);
        }

        /**
         * Positions are stored as packed longs and the origin as three doubles. The world and
         * emptyTicks are not written; load gets the world from its caller.
         */
        CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128356_("center", center.m_121878_());
            tag.m_128347_("ox", origin.f_82479_);
            tag.m_128347_("oy", origin.f_82480_);
            tag.m_128347_("oz", origin.f_82481_);
            tag.m_128359_("style", style.name());
            tag.m_128405_("cleanupTicks", cleanupTicks);
            tag.m_128356_("min", min.m_121878_());
            tag.m_128356_("max", max.m_121878_());
            tag.m_128356_("arrival", arrival.m_121878_());
            long[] c = new long[chests.size()];
            for (int i = 0; i < c.length; i++) c[i] = chests.get(i).m_121878_();
            tag.m_128388_("chests", c);
            long[] p = new long[placed.size()];
            for (int i = 0; i < p.length; i++) p[i] = placed.get(i).m_121878_();
            tag.m_128388_("placed", p);
            return tag;
        }

        /**
         * The constructor first derives min, max and arrival from the style. The saved values
         * replace them only when the tag has a min entry, so a tag without one keeps the style's
         * default box.
         */
        static Vault load(ServerLevel world, CompoundTag tag) {
            Style style;
            try { style = Style.valueOf(tag.m_128461_("style")); }
            catch (IllegalArgumentException e) { style = Style.KING; }
            Vault vault = new Vault(world, BlockPos.m_122022_(tag.m_128454_("center")), new Vec3(
                    tag.m_128459_("ox"), tag.m_128459_("oy"), tag.m_128459_("oz")), style);
            vault.cleanupTicks = tag.m_128451_("cleanupTicks");
            if (tag.m_128441_("min")) {
                vault.min = BlockPos.m_122022_(tag.m_128454_("min"));
                vault.max = BlockPos.m_122022_(tag.m_128454_("max"));
                vault.arrival = BlockPos.m_122022_(tag.m_128454_("arrival"));
            }
            for (long c : tag.m_128467_("chests")) vault.chests.add(BlockPos.m_122022_(c));
            for (long p : tag.m_128467_("placed")) vault.placed.add(BlockPos.m_122022_(p));
            // placedSet is rebuilt from the saved placed list rather than stored separately, which
            // keeps the two in step.
            vault.placedSet.addAll(vault.placed);
            return vault;
        }
    }

    /**
     * Open vaults of every world on the server, shared by the static methods and both event
     * handlers; each use filters by world.
     */
    private static final List<Vault> VAULTS = new ArrayList<>();

    /**
     * Writes only this world's vaults under the vaults key of its saved data. It is called after
     * each add or removal so the save matches VAULTS.
     */
    private static void persist(ServerLevel world) {
        ListTag list = new ListTag();
        for (Vault vault : VAULTS) if (vault.world == world) list.add(vault.save());
        SkyStructuresData.get(world).set("vaults", list);
    }

    /** Forget the vaults held in memory for this world, then load its vaults from the save. */
    static void restore(ServerLevel world) {
        // Removing the world's entries first means a repeated restore does not duplicate them.
        VAULTS.removeIf(vault -> vault.world == world);
        ListTag list = SkyStructuresData.get(world).list("vaults");
        for (int i = 0; i < list.size(); i++) VAULTS.add(Vault.load(world, list.m_128728_(i)));
    }

    /** Forget a world's vaults without touching its blocks. */
    static void forget(ServerLevel world) {
        VAULTS.removeIf(vault -> vault.world == world);
    }

    /**
     * Clear every vault in this world: players inside are sent back, leftovers spill at the
     * origin and the blocks are removed. Returns how many vaults were cleared.
     */
    static int cleanupAll(ServerLevel world) {
        int count = 0;
        // The explicit iterator allows removal inside the loop. The order matters: players leave
        // before teardown takes away the floor under them, and spill reads the chests before
        // teardown removes them.
        for (Iterator<Vault> it = VAULTS.iterator(); it.hasNext();) {
            Vault vault = it.next();
            if (vault.world != world) continue;
            for (ServerPlayer player : inside(vault)) {
                player.m_6021_(vault.origin.f_82479_, vault.origin.f_82480_, vault.origin.f_82481_);
            }
            spill(vault);
            teardown(vault);
            it.remove();
            count++;
        }
        // Runs even when no vault matched, rewriting the world's list from what remains.
        persist(world);
        return count;
    }

    /**
     * Raise the hall above the player, fill its chests with the items and bring the player in.
     * Returns false if no hall could be opened here.
     */
    static boolean open(ServerPlayer player, List<ItemStack> items, Component source, String tier) {
        ServerLevel world = player.m_284548_();
        Style style = Style.of(tier);
        // When this dimension-type flag is set, no hall is built and the player gets the red
        // no_sky message.
        if (world.m_6042_().f_63856_()) {
            player.m_5661_(Component.m_237115_("levelsyncedthreat.no_sky")
                    .m_130940_(ChatFormatting.RED), true);
            return false;
        }
        StructureTemplate template = template(world, style);
        // Used only for the headroom bound below: the template's y size, or the style's height for
        // a built-in hall.
        int roomHeight = template != null ? template.m_163801_().m_123342_() : style.height;
        // Forty blocks above the player, no lower than y 90, with headroom below the build limit.
        int y = Mth.m_14045_((int) player.m_20186_() + 40, 90, world.m_151558_() - roomHeight - 3);
        // Example: a player at y 64 gives 104, which is above 90, so the hall floor is at 104
        // unless the upper bound is lower. A player at y 20 gives 60, which is raised to 90. The
        // hall keeps the player's block x and z.
        BlockPos center = new BlockPos(player.m_20183_().m_123341_(), y, player.m_20183_().m_123343_());
        // The player's exact position is kept as origin for returning players and spilling
        // leftovers.
        Vault vault = new Vault(world, center, player.m_20182_(), style);
        if (template != null) {
            buildTemplate(vault, template);
        } else {
            switch (style) {
                case GILGAMESH -> buildGilgamesh(vault);
                case LEGEND -> buildLegend(vault);
                default -> buildKing(vault);
            }
        }
        // Fortune tier 8 and up: one time in ten every stack comes twice.
        if (SkillsCapability.tier(player, SkillCategory.FORTUNE) >= 8
                && world.f_46441_.m_188500_() < 0.10) {
            // The new list holds the originals followed by one copy of each, in the same order, so
            // five stacks become ten and fill places them in that sequence.
            List<ItemStack> doubled = new ArrayList<>(items);
            for (ItemStack stack : items) doubled.add(stack.m_41777_());
            items = doubled;
            player.m_5661_(Component.m_237115_("levelsyncedthreat.skills.fortune_double")
                    .m_130940_(ChatFormatting.GOLD), true);
        }
        if (!fill(vault, items)) {
            teardown(vault);   // a chest is missing: take down what was built
            return false;
        }
        // The vault is registered and saved only after a successful fill, so a failed open leaves
        // nothing in VAULTS.
        VAULTS.add(vault);
        persist(world);
        // Adding 0.5 on x and z puts the player at the middle of the arrival block.
        player.m_6021_(vault.arrival.m_123341_() + 0.5, vault.arrival.m_123342_(), vault.arrival.m_123343_() + 0.5);
        player.m_6330_(style == Style.KING ? SoundEvents.f_11749_ : SoundEvents.f_11860_,
                SoundSource.PLAYERS, 1f, 0.8f);
        // A null source is replaced by the unknown translation so the message always has its
        // argument.
        player.m_5661_(Component.m_237110_("levelsyncedthreat.treasury_opened",
                source != null ? source : Component.m_237115_("levelsyncedthreat.unknown"))
                .m_130940_(ChatFormatting.GOLD), false);
        return true;
    }

    /**
     * The configured structure template for this tier, or null to use the built-in hall.
     * Invalid ids and missing or empty templates are logged.
     */
    private static StructureTemplate template(ServerLevel world, Style style) {
        // The config entry follows the tier; a null, empty or whitespace-only value means the
        // built-in hall is used.
        String configured = style == Style.GILGAMESH ? ThreatConfig.COMMON.treasuryStructureGilgamesh.get()
                : style == Style.LEGEND ? ThreatConfig.COMMON.treasuryStructureLegend.get()
                : ThreatConfig.COMMON.treasuryStructureKing.get();
        if (configured == null || configured.trim().isEmpty()) return null;
        // A null result here is treated as an invalid id: it is logged and the built-in hall is
        // used.
        ResourceLocation id = ResourceLocation.m_135820_(configured.trim());
        if (id == null) {
            LevelSyncedThreat.LOGGER.warn("Treasury structure id '{}' is not a valid resource location;"
                    + " using the built-in hall", configured);
            return null;
        }
        StructureTemplate found = world.m_215082_().m_230407_(id).orElse(null);
        // A template whose x size is 0 is handled the same as one that was not found.
        if (found == null || found.m_163801_().m_123341_() == 0) {
            LevelSyncedThreat.LOGGER.warn(
                    "Treasury structure {} not found (data/{}/structures/{}.nbt or the world's generated folder); using the built-in hall",
                    id, id.m_135827_(), id.m_135815_());
            return null;
        }
        return found;
    }

    /**
     * Place the template hall, moving it up in steps of four (at most twelve times) until its box
     * is empty, then record its blocks, its chests and the arrival spot.
     */
    private static void buildTemplate(Vault vault, StructureTemplate template) {
        ServerLevel world = vault.world;
        Vec3i size = template.m_163801_();
        StructurePlaceSettings settings = new StructurePlaceSettings().m_74392_(true);
        // Centers the template on x and z around the vault center, with its floor at the center's
        // y. With an odd size 9 the corner is at -4 and the far side at +4; with an even size 10
        // it is -5 to +4, so the extra column falls on the low side.
        BlockPos corner = vault.center.m_7918_(-size.m_123341_() / 2, 0, -size.m_123343_() / 2);
        int ceiling = world.m_151558_() - size.m_123342_() - 2;
        int lift = 0;
        // Lifts by 4 while the box is occupied, at most 12 times (48 blocks), and stops before the
        // top would pass the ceiling. If the box is still occupied, the template is placed at the
        // last position reached. vault.center itself is not moved.
        while (lift < 12 && corner.m_123342_() + 4 <= ceiling && !areaEmpty(world, corner, size)) {
            corner = corner.m_6630_(4);
            lift++;
        }
        template.m_230328_(world, corner, corner, settings, world.f_46441_, 2);
        vault.min = corner;
        // max is inclusive, hence the -1 on each axis: a 9x6x9 template at corner (0,104,0) ends
        // at (8,109,8).
        vault.max = corner.m_7918_(size.m_123341_() - 1, size.m_123342_() - 1, size.m_123343_() - 1);
        List<BlockPos> chests = new ArrayList<>();
        // After placement, every non-air block in the box is recorded as placed, and each chest
        // entity found there is collected.
        for (BlockPos pos : BlockPos.m_121940_(vault.min, vault.max)) {
            BlockState state = world.m_8055_(pos);
            if (state.m_60795_()) continue;
            vault.placed.add(pos.m_7949_());
            vault.placedSet.add(pos.m_7949_());
            if (world.m_7702_(pos) instanceof ChestBlockEntity) chests.add(pos.m_7949_());
        }
        // Fill order: bottom-up, then by x, then by z.
        chests.sort(java.util.Comparator.<BlockPos>comparingInt(BlockPos::m_123342_)
                .thenComparingInt(BlockPos::m_123341_)
                .thenComparingInt(BlockPos::m_123343_));
        vault.chests.addAll(chests);
        // Arrival: at the hall's center, the lowest spot with a floor below and two blocks of air.
        int cx = corner.m_123341_() + size.m_123341_() / 2;
        int cz = corner.m_123343_() + size.m_123343_() / 2;
        vault.arrival = new BlockPos(cx, corner.m_123342_() + 1, cz);
        for (int y = 1; y < size.m_123342_() - 1; y++) {
            BlockPos feet = new BlockPos(cx, corner.m_123342_() + y, cz);
            if (!world.m_8055_(feet.m_7495_()).m_60795_()
                    && world.m_8055_(feet).m_60795_()
                    && world.m_8055_(feet.m_7494_()).m_60795_()) {
                vault.arrival = feet;
                break;
            }
        }
    }

    /**
     * True only if every position in the template-sized box at corner is air; it returns false at
     * the first non-air block.
     */
    private static boolean areaEmpty(ServerLevel world, BlockPos corner, Vec3i size) {
        for (BlockPos pos : BlockPos.m_121940_(corner, corner.m_7918_(size.m_123341_() - 1, size.m_123342_() - 1, size.m_123343_() - 1))) {
            if (!world.m_8055_(pos).m_60795_()) return false;
        }
        return true;
    }

    /** Every placed block goes through here so teardown can undo exactly what was built. */
    private static void place(Vault vault, BlockPos pos, BlockState state) {
        // Never overwrite a block that is already there.
        if (!vault.world.m_46859_(pos)) return;
        // Positions skipped above are not recorded. teardown leaves them alone, and fill's
        // placedSet check catches a chest position that was skipped.
        vault.world.m_46597_(pos, state);
        vault.placed.add(pos.m_7949_());
        vault.placedSet.add(pos.m_7949_());
    }

    private static void place(Vault vault, BlockPos pos, Block block) {
        place(vault, pos, block.m_49966_());
    }

    /**
     * Two south-facing chests at x and x+1, set as the two halves of one double chest. Both are
     * added to chests, a before b, so fill loads the x half first. They are added even if place
     * skipped them, which fill then rejects.
     */
    private static void doubleChest(Vault vault, int x, int y, int z) {
        BlockState facingSouth = Blocks.f_50087_.m_49966_()
                .m_61124_(ChestBlock.f_51478_, Direction.SOUTH);
        BlockPos a = vault.center.m_7918_(x, y, z);
        BlockPos b = vault.center.m_7918_(x + 1, y, z);
        place(vault, a, facingSouth.m_61124_(ChestBlock.f_51479_, ChestType.RIGHT));
        place(vault, b, facingSouth.m_61124_(ChestBlock.f_51479_, ChestType.LEFT));
        vault.chests.add(a);
        vault.chests.add(b);
    }

    /** A rod pointing down at the given offset from the center. */
    private static void hangingRod(Vault vault, int x, int y, int z) {
        place(vault, vault.center.m_7918_(x, y, z),
                Blocks.f_50489_.m_49966_()
                        .m_61124_(DirectionalBlock.f_52588_, Direction.DOWN));
    }

    // Z runs from the back wall (-half) toward +half. The chests stand along the back wall
    // and a carpet runs from them toward +half; the tiers differ in size, materials and adornments.

    private static void buildKing(Vault vault) {
        // Square shell with a two-block checkerboard floor by (x+z) parity. Java keeps the sign of
        // the remainder, so a negative odd sum gives -1 and still takes the second block. The
        // ceiling is at height, with lanterns at the four (±2,±2) spots and the center. Walls fill
        // only the edge ring, from y 1 to height-1.
        BlockPos c = vault.center;
        int half = vault.style.half, height = vault.style.height;
        for (int x = -half; x <= half; x++) {
            for (int z = -half; z <= half; z++) {
                boolean edge = Math.abs(x) == half || Math.abs(z) == half;
                boolean corner = Math.abs(x) == half && Math.abs(z) == half;
                place(vault, c.m_7918_(x, 0, z), (x + z) % 2 == 0 ? Blocks.f_50735_ : Blocks.f_50706_);
                boolean lantern = (Math.abs(x) == 2 && Math.abs(z) == 2) || (x == 0 && z == 0);
                place(vault, c.m_7918_(x, height, z), lantern ? Blocks.f_50386_ : Blocks.f_50735_);
                if (edge) {
                    for (int y = 1; y < height; y++) {
                        Block wall;
                        // Corners come first for every y; then the y 2 block on each wall's
                        // centerline (x or z equal to 0); then the band at height-1.
                        if (corner) wall = Blocks.f_50074_;
                        else if (y == 2 && (x == 0 || z == 0)) wall = Blocks.f_50141_;
                        else if (y == height - 1) wall = Blocks.f_50706_;
                        else wall = Blocks.f_50735_;
                        place(vault, c.m_7918_(x, y, z), wall);
                    }
                }
            }
        }
        // wallZ is the first row inside the back wall, -4 for KING. A seven-wide base at y 1
        // carries the double chest at x 0 and 1 on y 2, with lanterns at x ±3. The carpet runs
        // from -3 to 4.
        final int wallZ = -half + 1;
        for (int x = -3; x <= 3; x++) place(vault, c.m_7918_(x, 1, wallZ), Blocks.f_50074_);
        place(vault, c.m_7918_(-3, 2, wallZ), Blocks.f_50386_);
        place(vault, c.m_7918_(3, 2, wallZ), Blocks.f_50386_);
        doubleChest(vault, 0, 2, wallZ);
        carpet(vault, Blocks.f_50350_, wallZ + 1, half - 1);
    }

    /** A one-wide carpet on the floor along x = 0, from fromZ to toZ. */
    private static void carpet(Vault vault, Block carpet, int fromZ, int toZ) {
        // Inclusive range from fromZ to toZ; nothing is placed when fromZ is greater than toZ.
        // Spots that are already taken are skipped by place.
        for (int z = fromZ; z <= toZ; z++) {
            place(vault, vault.center.m_7918_(0, 1, z), carpet);
        }
    }

    /**
     * The 3x3 floor at the center uses its own block, and the rest is a checkerboard. Ceiling
     * lanterns sit where x and z are both multiples of 3, negatives included, since -3 % 3 is 0 in
     * Java. Corner columns use their own block for the full height, with bands at y 1 and
     * height-1.
     */
    private static void buildLegend(Vault vault) {
        BlockPos c = vault.center;
        int half = vault.style.half, height = vault.style.height;
        for (int x = -half; x <= half; x++) {
            for (int z = -half; z <= half; z++) {
                boolean edge = Math.abs(x) == half || Math.abs(z) == half;
                boolean corner = Math.abs(x) == half && Math.abs(z) == half;
                Block floor = (Math.abs(x) <= 1 && Math.abs(z) <= 1) ? Blocks.f_50074_
                        : (((x + z) % 2 == 0) ? Blocks.f_50735_ : Blocks.f_50333_);
                place(vault, c.m_7918_(x, 0, z), floor);
                boolean lantern = x % 3 == 0 && z % 3 == 0;
                place(vault, c.m_7918_(x, height, z), lantern ? Blocks.f_50386_ : Blocks.f_50333_);
                if (edge) {
                    boolean column = corner || (x % 3 == 0 && z % 3 == 0);
                    for (int y = 1; y < height; y++) {
                        Block wall;
                        if (corner) wall = Blocks.f_50282_;
                        else if (y == 1 || y == height - 1) wall = Blocks.f_50706_;
                        else if (column) wall = Blocks.f_50283_;
                        else wall = Blocks.f_50210_;
                        place(vault, c.m_7918_(x, y, z), wall);
                    }
                }
            }
        }
        // Rods hanging from the ceiling.
        hangingRod(vault, 0, height - 1, 0);
        for (int dx = -1; dx <= 1; dx += 2) for (int dz = -1; dz <= 1; dz += 2) {
            hangingRod(vault, dx * 3, height - 1, dz * 3);
        }
        // A dais along the back wall with a block at its center between the chests.
        final int wallZ = -half + 1;
        // A 9 by 3 platform at y 1 spanning x -4 to 4 and z -6 to -4 for half 7. On it at y 2 are
        // chests at x -3,-2 and 1,2 around the block at x 0, with lanterns at x ±4. The carpet
        // runs from z -3 to 6.
        for (int x = -4; x <= 4; x++) for (int z = wallZ; z <= wallZ + 2; z++) {
            place(vault, c.m_7918_(x, 1, z), Blocks.f_50333_);
        }
        place(vault, c.m_7918_(-4, 2, wallZ), Blocks.f_50386_);
        place(vault, c.m_7918_(4, 2, wallZ), Blocks.f_50386_);
        place(vault, c.m_7918_(0, 2, wallZ), Blocks.f_50074_);

        doubleChest(vault, -3, 2, wallZ);
        doubleChest(vault, 1, 2, wallZ);
        carpet(vault, Blocks.f_50346_, wallZ + 3, half - 1);
    }

    /**
     * The floor follows the square ring distance from the center. Rings 0 to 2 use a center block,
     * rings 4 and 8 a band block, and the rest a checkerboard; ring 10 is the wall line. The four
     * ceiling corners get their own block.
     */
    private static void buildGilgamesh(Vault vault) {
        BlockPos c = vault.center;
        int half = vault.style.half, height = vault.style.height;
        for (int x = -half; x <= half; x++) {
            for (int z = -half; z <= half; z++) {
                boolean edge = Math.abs(x) == half || Math.abs(z) == half;
                boolean corner = Math.abs(x) == half && Math.abs(z) == half;
                int ring = Math.max(Math.abs(x), Math.abs(z));
                Block floor;
                if (ring <= 2) floor = Blocks.f_50074_;
                else if (ring % 4 == 0) floor = Blocks.f_50706_;
                else floor = (x + z) % 2 == 0 ? Blocks.f_50735_ : Blocks.f_50333_;
                place(vault, c.m_7918_(x, 0, z), floor);
                boolean lantern = x % 3 == 0 && z % 3 == 0;
                place(vault, c.m_7918_(x, height, z),
                        corner ? Blocks.f_50141_ : (lantern ? Blocks.f_50386_ : Blocks.f_50333_));
                if (edge) {
                    boolean column = corner || (x % 4 == 0 && z % 4 == 0);
                    for (int y = 1; y < height; y++) {
                        Block wall;
                        if (corner) wall = Blocks.f_50282_;
                        else if (y == 1 || y == height - 1) wall = Blocks.f_50074_;
                        else if (column) wall = (y % 2 == 0) ? Blocks.f_50074_ : Blocks.f_50283_;
                        else wall = Blocks.f_50210_;
                        place(vault, c.m_7918_(x, y, z), wall);
                    }
                }
            }
        }
        // Four inner columns with lanterns, and a rod above each quadrant.
        for (int dx = -1; dx <= 1; dx += 2) for (int dz = -1; dz <= 1; dz += 2) {
            for (int y = 1; y < height; y++) {
                place(vault, c.m_7918_(dx * 6, y, dz * 6), (y % 3 == 0) ? Blocks.f_50074_ : Blocks.f_50283_);
            }
            place(vault, c.m_7918_(dx * 6 + dx, 3, dz * 6), Blocks.f_50386_);
            place(vault, c.m_7918_(dx * 6, 3, dz * 6 + dz), Blocks.f_50386_);
            hangingRod(vault, dx * 3, height - 1, dz * 3);
        }
        // Rods clustered at the center of the ceiling.
        hangingRod(vault, 0, height - 1, 0);
        hangingRod(vault, 0, height - 2, 0);
        for (int d = -1; d <= 1; d += 2) {
            hangingRod(vault, d, height - 1, 0);
            hangingRod(vault, 0, height - 1, d);
        }
        // A stepped dais along the back wall carrying the chests.
        final int wallZ = -half + 1;
        // Three steps against the back wall: 13x5 at y 1 (x -6 to 6, z -9 to -5), 11x3 at y 2 with
        // its inner x -3 to 3 in a different block, and x -1 to 1 at y 3. Chests stand at y 3 on x
        // -4,-3 and 2,3. The carpet runs from z -4 to 9.
        for (int x = -6; x <= 6; x++) for (int z = wallZ; z <= wallZ + 4; z++) {
            place(vault, c.m_7918_(x, 1, z), Blocks.f_50333_);
        }
        for (int x = -5; x <= 5; x++) for (int z = wallZ; z <= wallZ + 2; z++) {
            place(vault, c.m_7918_(x, 2, z), Math.abs(x) <= 3 ? Blocks.f_50074_ : Blocks.f_50333_);
        }
        for (int x = -1; x <= 1; x++) place(vault, c.m_7918_(x, 3, wallZ), Blocks.f_50074_);
        place(vault, c.m_7918_(0, 4, wallZ), Blocks.f_50386_);
        place(vault, c.m_7918_(-5, 3, wallZ), Blocks.f_50386_);
        place(vault, c.m_7918_(5, 3, wallZ), Blocks.f_50386_);
        place(vault, c.m_7918_(-6, 2, wallZ), Blocks.f_50723_);
        place(vault, c.m_7918_(6, 2, wallZ), Blocks.f_50723_);

        doubleChest(vault, -4, 3, wallZ);
        doubleChest(vault, 2, 3, wallZ);
        carpet(vault, Blocks.f_50346_, wallZ + 5, half - 1);
    }

    /**
     * Gets the chest entities in chests order, then puts one stack per slot: stack n goes to half
     * n/27, slot n%27, so stack 30 lands in the second half's slot 3. Each stack takes a whole
     * slot whatever its count. Stacks beyond capacity (54 for two halves) drop as item entities
     * 1.2 above the floor center.
     */
    private static boolean fill(Vault vault, List<ItemStack> items) {
        List<ChestBlockEntity> halves = new ArrayList<>();
        for (BlockPos pos : vault.chests) {
            BlockEntity tile = vault.world.m_7702_(pos);
            // Any recorded chest position without a chest entity, or with one this hall did not
            // place, fails the whole fill. This happens when place() skipped an occupied spot, such
            // as another hall's chest. The caller then takes the hall down.
            if (!(tile instanceof ChestBlockEntity chest) || !vault.placedSet.contains(pos)) return false;
            halves.add(chest);
        }
        // A hall with no chest positions at all, such as a template without chests, also fails and
        // is taken down by open.
        if (halves.isEmpty()) return false;
        int capacity = halves.size() * 27;
        int filled = 0;
        for (ItemStack stack : items) {
            if (filled >= capacity) {
                vault.world.m_7967_(new ItemEntity(vault.world, vault.center.m_123341_() + 0.5,
                        vault.center.m_123342_() + 1.2, vault.center.m_123343_() + 0.5, stack));
                continue;
            }
            halves.get(filled / 27).m_6836_(filled % 27, stack);
            filled++;
        }
        for (ChestBlockEntity chest : halves) chest.m_6596_();
        return true;
    }

    /** Drop whatever is still in the chests at the vault's origin and empty them. */
    private static void spill(Vault vault) {
        ServerLevel world = vault.world;
        for (BlockPos pos : vault.chests) {
            BlockEntity tile = world.m_7702_(pos);
            if (!(tile instanceof ChestBlockEntity chest)) continue;
            for (int i = 0; i < chest.m_6643_(); i++) {
                ItemStack stack = chest.m_8020_(i);
                if (!stack.m_41619_()) {
                    world.m_7967_(new ItemEntity(world, vault.origin.f_82479_, vault.origin.f_82480_ + 0.5,
                            vault.origin.f_82481_, stack.m_41777_()));
                }
                chest.m_6836_(i, ItemStack.f_41583_);
            }
        }
    }

    /** True for positions where a vault placed a block. */
    static boolean protects(ServerLevel world, BlockPos pos) {
        // Linear scan over all vaults. Only recorded positions match, so spots that place skipped
        // are not protected.
        for (Vault vault : VAULTS) {
            if (vault.world == world && vault.placedSet.contains(pos)) return true;
        }
        return false;
    }

    /** True inside a vault's bounding box, including a 1-block margin. */
    static boolean covers(ServerLevel world, BlockPos pos) {
        for (Vault vault : VAULTS) {
            if (vault.world == world
                    && pos.m_123341_() >= vault.min.m_123341_() - 1 && pos.m_123341_() <= vault.max.m_123341_() + 1
                    && pos.m_123342_() >= vault.min.m_123342_() - 1 && pos.m_123342_() <= vault.max.m_123342_() + 1
                    && pos.m_123343_() >= vault.min.m_123343_() - 1 && pos.m_123343_() <= vault.max.m_123343_() + 1) {
                return true;
            }
        }
        return false;
    }

    private static boolean chestsEmpty(Vault vault) {
        // An unloaded hall never counts as empty.
        if (!vault.world.m_46805_(vault.center)) return false;
        for (BlockPos pos : vault.chests) {
            BlockEntity tile = vault.world.m_7702_(pos);
            // A recorded position with no chest entity counts as empty, so a missing chest does
            // not hold the hall open.
            if (tile instanceof ChestBlockEntity chest && !chest.m_7983_()) return false;
        }
        return true;
    }

    /**
     * Resets every recorded position in placement order, then clears both lists so a second
     * teardown does nothing.
     */
    private static void teardown(Vault vault) {
        for (BlockPos pos : vault.placed) {
            vault.world.m_46597_(pos, Blocks.f_50016_.m_49966_());
        }
        vault.placed.clear();
        vault.placedSet.clear();
    }

    /**
     * Works only at the end of a server world's tick, and only when game time is a multiple of 20,
     * so every counter below moves in steps of 20. A vault without a countdown either starts one
     * when its chests are empty or advances its idle clock. A vault with a countdown counts down
     * and, at the end, is removed.
     */
    @SubscribeEvent
    public void onWorldTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel world)
                || VAULTS.isEmpty() || world.m_46467_() % 20 != 0) return;
        for (Iterator<Vault> it = VAULTS.iterator(); it.hasNext();) {
            Vault vault = it.next();
            if (vault.world != world) continue;
            if (vault.cleanupTicks < 0) {
                if (chestsEmpty(vault)) {
                    vault.cleanupTicks = CLEANUP_DELAY_TICKS;
                    for (ServerPlayer player : inside(vault)) {
                        player.m_5661_(Component.m_237115_("levelsyncedthreat.treasury_closing")
                                .m_130940_(ChatFormatting.GOLD), true);
                    }
                } else {
                    // With nobody inside for the configured time the hall is abandoned:
                    // leftovers spill at the origin and it comes down. Anyone inside resets the clock.
                    int idleLimit = ThreatConfig.COMMON.treasuryAbandonSeconds.get() * 20;
                    vault.emptyTicks = inside(vault).isEmpty() ? vault.emptyTicks + 20 : 0;
                    if (idleLimit > 0 && vault.emptyTicks >= idleLimit && vault.world.m_46805_(vault.center)) {
                        spill(vault);
                        teardown(vault);
                        it.remove();
                        persist(vault.world);
                        for (ServerPlayer nearby : vault.world.m_6907_()) {
                            // Compares squared distance, so 128*128 means within 128 blocks of the
                            // origin.
                            if (nearby.m_20238_(vault.origin) <= 128 * 128) {  // within 128 blocks of the origin
                                nearby.m_5661_(Component.m_237115_("levelsyncedthreat.treasury_abandoned")
                                        .m_130940_(ChatFormatting.GOLD), false);
                            }
                        }
                    }
                }
                continue;
            }
            // Starting from 200, the countdown reaches 0 on the tenth check.
            vault.cleanupTicks -= 20;
            if (vault.cleanupTicks > 0) continue;
            // Players are moved to the origin before teardown removes the blocks under them. Chest
            // contents are not spilled on this path.
            for (ServerPlayer player : inside(vault)) {
                player.m_6021_(vault.origin.f_82479_, vault.origin.f_82480_, vault.origin.f_82481_);
                player.m_5661_(Component.m_237115_("levelsyncedthreat.throne_return")
                        .m_130940_(ChatFormatting.GOLD), false);
            }
            teardown(vault);
            it.remove();
            persist(vault.world);
        }
    }

    /**
     * Box test on player position with a margin of 1 below min and 2 above max on each axis. For
     * example, a KING hall from y 100 to 105 accepts y 99 to 107.
     */
    private static List<ServerPlayer> inside(Vault vault) {
        List<ServerPlayer> result = new ArrayList<>();
        for (ServerPlayer player : vault.world.m_6907_()) {
            if (player.m_20185_() >= vault.min.m_123341_() - 1 && player.m_20185_() <= vault.max.m_123341_() + 2
                    && player.m_20189_() >= vault.min.m_123343_() - 1 && player.m_20189_() <= vault.max.m_123343_() + 2
                    && player.m_20186_() >= vault.min.m_123342_() - 1 && player.m_20186_() <= vault.max.m_123342_() + 2) {
                result.add(player);
            }
        }
        return result;
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Drops every vault from memory without tearing anything down. The blocks stay, and each
        // world's saved list is left for restore.
        VAULTS.clear();
    }
}
