// Stand-in for Minecraft's net.minecraft.world.level.Level: blocks, block entities, entities and time of one dimension.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("minecraft", "overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("minecraft", "the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("minecraft", "the_end"));

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<Long, BlockState> blocks = new HashMap<>();
    protected final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<Long, ResourceLocation> biomes = new HashMap<>();
    protected long gameTime;
    protected long dayTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.dimensionType = dimension == NETHER ? DimensionType.NETHER : dimension == END ? DimensionType.END : DimensionType.OVERWORLD;
    }

    @Override
    public boolean m_5776_() {
        return f_46443_;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public DimensionType m_6042_() {
        return dimensionType;
    }

    public abstract MinecraftServer m_7654_();

    public RegistryAccess m_9598_() {
        return m_7654_().registryAccess();
    }

    public GameRules m_46469_() {
        return m_7654_().getGameRules();
    }

    // ---- time ----

    public long m_46467_() {
        return gameTime;
    }

    public long m_46468_() {
        return dayTime;
    }

    public void setDayTime(long time) {
        dayTime = time;
    }

    public void setGameTime(long time) {
        gameTime = time;
    }

    /** Day is the light part of the overworld's cycle; dimensions with fixed light have no day. */
    public boolean m_46461_() {
        // Reads day from a fixed time window; Minecraft derives it from sky darkness, which
        // weather also raises, so thunder can make it night there.
        if (dimensionType != DimensionType.OVERWORLD) return false;
        long t = dayTime % 24000L;
        return t < 13000L || t >= 23000L;
    }

    public DifficultyInstance m_6436_(BlockPos pos) {
        // A fixed difficulty; Minecraft's depends on the world difficulty, the chunk's inhabited
        // time and the moon phase.
        return new DifficultyInstance(2.0F);
    }

    // ---- blocks ----

    public int m_151558_() {
        return dimensionType == DimensionType.OVERWORLD ? 320 : 256;
    }

    public int getMinBuildHeight() {
        return dimensionType == DimensionType.OVERWORLD ? -64 : 0;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos.m_121878_());
        return state == null ? defaultBlock(pos) : state;
    }

    /** The block of a position nothing was ever set at. */
    protected BlockState defaultBlock(BlockPos pos) {
        return Blocks.f_50016_.m_49966_();
    }

    /** Every position whose block was set, with its block. */
    public Map<Long, BlockState> changedBlocks() {
        return blocks;
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos.m_121878_());
    }

    public boolean m_46859_(BlockPos pos) {
        return m_8055_(pos).m_60795_();
    }

    /** A chunk is loaded while a player is within ten chunks of it. */
    public boolean m_46805_(BlockPos pos) {
        // Ignores height and judges by player distance; Minecraft returns false outside the build
        // height and otherwise asks its chunk source whether the chunk is loaded.
        int cx = pos.m_123341_() >> 4;
        int cz = pos.m_123343_() >> 4;
        for (Player player : players()) {
            BlockPos at = player.m_20183_();
            if (Math.abs((at.m_123341_() >> 4) - cx) <= 10 && Math.abs((at.m_123343_() >> 4) - cz) <= 10) return true;
        }
        return false;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    /** Sets a block: the old block's onRemove runs, a block entity comes and goes with its block. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // flags is ignored here, so there are none of the neighbour updates or client sync that
        // Minecraft's flags govern.
        if (pos.m_123342_() < getMinBuildHeight() || pos.m_123342_() >= m_151558_()) return false;
        long key = pos.m_121878_();
        BlockState old = m_8055_(pos);
        if (old.equals(state)) return false;
        if (state.m_60795_() && defaultBlock(pos).m_60795_()) blocks.remove(key);
        else blocks.put(key, state);
        if (old.m_60734_() != state.m_60734_()) {
            old.m_60734_().m_6810_(old, this, pos, state, false);
            BlockEntity be = blockEntities.get(key);
            if (be != null && old.m_60734_() != state.m_60734_()) {
                blockEntities.remove(key);
                be.m_7651_();
            }
        }
        // The new block's onPlace is never called, which Minecraft runs after the change.
        if (state.m_60734_() instanceof EntityBlock entityBlock && !blockEntities.containsKey(key)) {
            BlockEntity be = entityBlock.m_142194_(pos.m_7949_(), state);
            if (be != null) setBlockEntity(be);
        } else if (blockEntities.get(key) != null) {
            blockEntities.get(key).setBlockState(state);
        }
        return true;
    }

    public void setBlockEntity(BlockEntity be) {
        be.setLevel(this);
        blockEntities.put(be.f_58858_.m_121878_(), be);
        be.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos.m_121878_());
        if (be != null) be.m_7651_();
    }

    public Collection<BlockEntity> blockEntities() {
        return blockEntities.values();
    }

    public boolean m_46961_(BlockPos pos, boolean drop) {
        return m_46953_(pos, drop, null);
    }

    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (drop && this instanceof net.minecraft.server.level.ServerLevel server) {
            BlockEntity be = m_7702_(pos);
            for (net.minecraft.world.item.ItemStack stack : Block.m_49874_(state, server, pos, be, breaker,
                    net.minecraft.world.item.ItemStack.f_41583_)) {
                Block.m_49840_(this, pos, stack);
            }
        }
        // Always leaves air; Minecraft leaves the block's fluid, so a waterlogged block turns to
        // water, and also plays break effects.
        return setBlock(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** The first position above the highest non-air block of the column. */
    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        // The heightmap type is ignored and any non-air block counts; Minecraft's types differ,
        // such as skipping leaves or blocks that don't block motion.
        int x = pos.m_123341_();
        int z = pos.m_123343_();
        for (int y = m_151558_() - 1; y >= getMinBuildHeight(); y--) {
            if (!m_8055_(new BlockPos(x, y, z)).m_60795_()) return new BlockPos(x, y + 1, z);
        }
        return new BlockPos(x, getMinBuildHeight(), z);
    }

    /** Sends a changed block entity's update packet to the client. */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    // ---- biomes (one per 16x16 column, set by the host or a test) ----

    public void setBiome(BlockPos pos, ResourceLocation biome) {
        biomes.put(columnKey(pos), biome);
    }

    public Holder<Biome> m_204166_(BlockPos pos) {
        // One biome per 16x16 column with a per-dimension default; Minecraft keeps biomes per
        // 4x4x4 cell as generated.
        ResourceLocation id = biomes.get(columnKey(pos));
        if (id == null) {
            id = new ResourceLocation("minecraft",
                    dimensionType == DimensionType.NETHER ? "nether_wastes" : dimensionType == DimensionType.END ? "the_end" : "plains");
        }
        Registry<Biome> registry = BuiltInRegistries.registry(Registries.BIOME);
        return registry.getHolderOrThrow(ResourceKey.create(Registries.BIOME, id));
    }

    private static long columnKey(BlockPos pos) {
        return ((long) (pos.m_123341_() >> 4) << 32) ^ ((pos.m_123343_() >> 4) & 0xFFFFFFFFL);
    }

    // ---- entities ----

    public abstract List<? extends Player> players();

    /** Adds an entity: Forge's EntityJoinLevelEvent may refuse it. */
    public boolean m_7967_(Entity entity) {
        if (entity.isRemoved() && entity.getRemovalReason() != Entity.RemovalReason.CHANGED_DIMENSION) return false;
        entity.setLevel(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false))) return false;
        entities.put(entity.m_19879_(), entity);
        onEntityAdded(entity);
        return true;
    }

    protected void onEntityAdded(Entity entity) {
    }

    /** Called by Entity.remove: the entity leaves this level. */
    public void removeEntity(Entity entity) {
        if (entities.remove(entity.m_19879_()) != null) {
            MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        }
    }

    public Entity getEntity(int id) {
        return entities.get(id);
    }

    public Entity getEntityByUUID(UUID id) {
        for (Entity e : entities.values()) {
            if (e.m_20148_().equals(id)) return e;
        }
        return null;
    }

    public Collection<Entity> entityList() {
        return new ArrayList<>(entities.values());
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (type.isInstance(e) && !e.isRemoved() && e.m_20191_().intersects(box)) {
                T t = type.cast(e);
                if (filter.test(t)) found.add(t);
            }
        }
        return found;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> true);
    }

    public Player m_45930_(Entity from, double maxDistance) {
        Player nearest = null;
        double best = -1;
        for (Player player : players()) {
            if (player.m_5833_() || !player.m_6084_()) continue;
            double d = player.m_20280_(from);
            if ((maxDistance < 0 || d < maxDistance * maxDistance) && (best < 0 || d < best)) {
                best = d;
                nearest = player;
            }
        }
        return nearest;
    }

    public Player m_46003_(UUID id) {
        for (Player player : players()) {
            if (player.m_20148_().equals(id)) return player;
        }
        return null;
    }

    // ---- sounds, particles, entity events: accepted and dropped ----

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_7605_(Entity entity, byte event) {
    }

    // ---- explosions ----

    public Explosion m_254849_(Entity source, double x, double y, double z, float power, ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(this, source, x, y, z, power, interaction);
        if (!explosion.start()) return explosion;
        explosion.explode();
        explosion.finalizeExplosion();
        return explosion;
    }
}
