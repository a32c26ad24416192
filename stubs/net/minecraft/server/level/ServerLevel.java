// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: a dimension on the integrated server.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final DimensionDataStorage dataStorage;
    private final StructureManager structureManager = new StructureManager();
    private final StructureTemplateManager templates = new StructureTemplateManager();
    private final Path folder;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path folder) {
        super(dimension, false);
        this.server = server;
        this.folder = folder;
        this.dataStorage = new DimensionDataStorage(folder.resolve("data"));
    }

    /** A superflat floor: bedrock at the bottom, two dirt, then grass; air above. */
    @Override
    protected BlockState defaultBlock(BlockPos pos) {
        // Minecraft's ServerLevel takes its terrain from the dimension's chunk generator, but here
        // every column is the same, counted up from the minimum build height; with a minimum of
        // -64, bedrock sits at y -64 and grass at y -61.
        int layer = pos.m_123342_() - getMinBuildHeight();
        if (layer == 0) return Blocks.BEDROCK.m_49966_();
        if (layer == 1 || layer == 2) return Blocks.DIRT.m_49966_();
        if (layer == 3) return Blocks.GRASS_BLOCK.m_49966_();
        return Blocks.f_50016_.m_49966_();
    }

    /** Saves this dimension's saved data and its changed blocks with their block entities. */
    public void save() {
        dataStorage.save();
        standin.LevelBlocks.save(this, folder.resolve("blocks.dat"));
    }

    /** Reads back the blocks saved by {@link #save()}. */
    public void loadBlocks() {
        standin.LevelBlocks.load(this, folder.resolve("blocks.dat"));
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    @Override
    public List<ServerPlayer> players() {
        return players;
    }

    public List<ServerPlayer> m_6907_() {
        return players;
    }

    public Entity m_8791_(UUID id) {
        return getEntityByUUID(id);
    }

    public Iterable<Entity> m_8583_() {
        return entityList();
    }

    /** Particles are dropped; the count of players who would see them is returned. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy,
            double dz, double speed) {
        // Every player in the dimension counts here, however far away they are, unlike Minecraft,
        // which counts only the players close enough to be sent the particles.
        return players.size();
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    public StructureManager m_215010_() {
        return structureManager;
    }

    public StructureTemplateManager m_215082_() {
        return templates;
    }

    @Override
    protected void onEntityAdded(Entity entity) {
        if (entity instanceof ServerPlayer player && !players.contains(player)) players.add(player);
        // Tracking starts between every player and every entity in the dimension at once, with no
        // distance check, unlike Minecraft, where tracking follows each player's view range.
        for (ServerPlayer player : new ArrayList<>(players)) {
            if (player != entity) player.startTracking(entity);
        }
        if (entity instanceof ServerPlayer player) {
            for (Entity other : entityList()) {
                if (other != player) player.startTracking(other);
            }
        }
    }

    @Override
    public void removeEntity(Entity entity) {
        super.removeEntity(entity);
        if (entity instanceof ServerPlayer player) players.remove(player);
    }

    /** Sends the block entity's update packet to every player here (the stand-in client reads it). */
    @Override
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity be = m_7702_(pos);
        if (be == null) return;
        var packet = be.m_58483_();
        if (packet == null) return;
        for (ServerPlayer player : players) player.f_8906_.m_9829_(packet);
    }

    /** One tick of the dimension: time, entities (players through their own tick), block entity tickers. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, this, () -> true));
        gameTime++;
        if (m_46469_().m_46207_(GameRules.RULE_DAYLIGHT)) dayTime++;
        for (Entity entity : entityList()) {
            if (!entity.isRemoved()) entity.tick();
        }
        // Night is skipped only when every player here is sleeping long enough; Minecraft instead
        // goes by the playersSleepingPercentage game rule and leaves spectators out.
        if (!players.isEmpty() && players.stream().allMatch(Player::isSleepingLongEnough)) {
            // everyone slept through: morning comes and they wake up
            dayTime = dayTime + 24000L - dayTime % 24000L;
            for (ServerPlayer player : new ArrayList<>(players)) player.stopSleepInBed(false, true);
        }
        for (BlockEntity be : new ArrayList<>(blockEntities())) {
            if (be.m_58901_()) continue;
            BlockState state = be.m_58900_();
            if (state.m_60734_() instanceof EntityBlock block) {
                BlockEntityTicker ticker = block.m_142354_(this, state, be.getType());
                if (ticker != null) ticker.tick(this, be.f_58858_, state, be);
            }
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, this, () -> true));
    }

    @Override
    public String toString() {
        return "ServerLevel[" + m_46472_().m_135782_() + "]";
    }
}
