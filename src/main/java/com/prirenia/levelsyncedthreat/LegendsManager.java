package com.prirenia.levelsyncedthreat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.annotation.Nonnull;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The legends themselves: loads the "legends" JSON data, rolls for them at spawn, spawns them
 * with their tags, and announces their arrival and fall.
 */
public final class LegendsManager extends SimpleJsonResourceReloadListener {

    private static final Gson GSON = new GsonBuilder().create();
    private static final Map<ResourceLocation, Legend> LEGENDS = new LinkedHashMap<>();
    /** Raw JSON by resource id, so the server can re-send exactly what it loaded. */
    private static final Map<ResourceLocation, String> RAW = new LinkedHashMap<>();

    /** Tag marking which legend a mob is. */
    static final String LEGEND_PREFIX = "levelsyncedthreat_legend=";
    /** Marks a legend copy that is not tracked as the world's living legend. */
    static final String ECHO_TAG = "levelsyncedthreat_echo";

    public LegendsManager() {
        // Reads every JSON file under the "legends" folder of the data packs.
        super(GSON, "legends");
    }

    @Override
    protected void apply(@Nonnull Map<ResourceLocation, JsonElement> map, @Nonnull ResourceManager manager,
                         @Nonnull ProfilerFiller profiler) {
        // Both maps are wiped first so legends removed from the data packs vanish on reload.
        LEGENDS.clear();
        RAW.clear();
        map.forEach((id, json) -> {
            try {
                LEGENDS.put(id, Legend.fromJson(id, json.getAsJsonObject()));
                RAW.put(id, json.toString());
            } catch (Exception e) {
                LevelSyncedThreat.LOGGER.error("Bad legend {}: {}", id, e.toString());
            }
        });
        LevelSyncedThreat.LOGGER.info("Loaded {} legendary kings", LEGENDS.size());

        // Push the fresh set out to everyone already online.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Null during the first load before the server exists; players who join later get the set
        // from sendTo instead.
        if (server != null) {
            for (ServerPlayer sp : server.m_6846_().m_11314_()) {
                sendTo(sp);
            }
        }
    }

    /** The raw JSON the server loaded, for syncing to clients. */
    static Map<ResourceLocation, String> raw() {
        return RAW;
    }

    /** Rebuild legends from the server's synced JSON. */
    static void applyRemote(Map<ResourceLocation, String> raws) {
        // Runs when a player receives the server's set; the player's own set is fully replaced by
        // it, and entries that fail to parse are dropped.
        LEGENDS.clear();
        RAW.clear();
        for (Map.Entry<ResourceLocation, String> e : raws.entrySet()) {
            try {
                LEGENDS.put(e.getKey(), Legend.fromJson(e.getKey(),
                        new JsonParser().parse(e.getValue()).getAsJsonObject()));
                RAW.put(e.getKey(), e.getValue());
            } catch (Exception ex) {
                LevelSyncedThreat.LOGGER.error("Bad legend from server {}: {}", e.getKey(), ex.toString());
            }
        }
    }

    /** Send the loaded legends to one player. */
    public static void sendTo(ServerPlayer player) {
        ThreatNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player), new ThreatNetwork.LegendsMessage(RAW));
    }

    static Map<ResourceLocation, Legend> all() {
        return LEGENDS;
    }

    /** Legend by bare id (the part inside the tag, without the namespace). */
    static Legend byPath(String path) {
        // Only the path is compared, so two legends with the same path in different namespaces
        // collide and the first in load order wins.
        for (Legend l : LEGENDS.values()) {
            if (l.id.m_135815_().equals(path)) return l;
        }
        return null;
    }

    static Legend of(LivingEntity mob) {
        // Only the first legend tag counts; an id that no longer exists in the data gives null.
        for (String tag : mob.m_19880_()) {
            if (tag.startsWith(LEGEND_PREFIX)) {
                return byPath(tag.substring(LEGEND_PREFIX.length()));
            }
        }
        return null;
    }

    static boolean isLegend(LivingEntity mob) {
        return of(mob) != null;
    }

    static boolean isEcho(LivingEntity mob) {
        return mob.m_19880_().contains(ECHO_TAG);
    }

    /**
     * Decide whether a legend spawns under this player right now.
     * Returns null when none qualifies so the caller just spawns a normal mob.
     */
    static Legend pick(ServerLevel world, BlockPos pos, double playerLevel) {
        if (!ThreatConfig.COMMON.legendsEnabled.get() || LEGENDS.isEmpty()) return null;

        LegendsData data = LegendsData.get(world.m_7654_());
        long now = world.m_7654_().m_129783_().m_46467_();

        // Shuffled so no legend is favoured by JSON ordering.
        List<Legend> pool = new ArrayList<>(LEGENDS.values());
        // The seed comes from the level's random, so the shuffle follows the world's own random
        // sequence.
        Collections.shuffle(pool, new Random(world.f_46441_.m_188505_()));
        for (Legend legend : pool) {
            if (!legend.matches(world, pos, playerLevel)) continue;
            // A legend that is alive or still awaiting its return never spawns.
            if (!data.canSpawn(legend.id.m_135815_(), now, respawnDays(legend))) continue;
            // Each matching legend gets its own roll in shuffled order; chance times the
            // multiplier at 1 or more always passes.
            if (world.f_46441_.m_188500_() < legend.chance * ThreatConfig.COMMON.legendChanceMultiplier.get()) {
                return legend;
            }
        }
        return null;
    }

    /** Config overrides the legend's own number when it is set; a negative value defers to the legend. */
    static int respawnDays(Legend legend) {
        int override = ThreatConfig.COMMON.legendRespawnDays.get();
        // 0 from config means a slain legend may return at once.
        return override >= 0 ? override : legend.respawnDays;
    }

    /**
     * Create and place a legend at the given position.
     *
     * @param echo true for a copy that is not recorded as the world's living legend.
     * @return the spawned entity, or null if it could not be created.
     */
    static LivingEntity spawn(ServerLevel world, Legend legend, double x, double y, double z, boolean echo) {
        Entity entity = legend.entity.m_20615_(world);
        // Entity types that are not living are rejected and nothing is added to the world.
        if (!(entity instanceof LivingEntity mob)) return null;

        mob.m_7678_(x, y, z, world.f_46441_.m_188501_() * 360F, 0F);

        // Force the king treatment and the legend's own affixes instead of a random roll.
        mob.m_20049_("levelsyncedthreat_force_king");
        mob.m_20049_(LEGEND_PREFIX + legend.id.m_135815_());
        if (echo) mob.m_20049_(ECHO_TAG);

        if (!legend.affixes.isEmpty()) {
            List<String> tags = new ArrayList<>();
            for (EliteAffix a : legend.affixes) {
                tags.add(a.id);
            }
            // Comma-joined affix ids, e.g. "a,b"; an empty list adds no tag at all so the normal
            // roll is not overridden with nothing.
            mob.m_20049_("levelsyncedthreat_force_affixes=" + String.join(",", tags));
        }

        if (mob instanceof Mob m) {
            // Finalize spawn runs before the mob is added, with EVENT as the spawn reason.
            m.m_6518_(world, world.m_6436_(mob.m_20183_()),
                    MobSpawnType.EVENT, null, null);
        }

        world.m_7967_(mob);

        // An echo is not the world's legend and must never be recorded as alive.
        if (!echo) {
            // Recorded after the mob is added, so the stored UUID belongs to the entity actually
            // placed.
            LegendsData.get(world.m_7654_())
                    .markAlive(legend.id.m_135815_(), mob.m_20148_());
        }
        return mob;
    }

    /** Everything that should happen the moment a legend is born. */
    static void announceSpawn(ServerLevel world, LivingEntity mob, Legend legend) {
        // Only players in this level get the title and sound; other dimensions hear nothing.
        for (ServerPlayer p : world.m_6907_()) {
            MobLeveler.showTitle(p, Component.m_237115_("levelsyncedthreat.legend_title")
                            .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD),
                    mob.m_5446_());
            p.m_6330_(SoundEvents.f_11894_, SoundSource.HOSTILE, 1f, 0.6f);
            p.m_5661_(Component.m_237110_("levelsyncedthreat.legend_spawned",
                            mob.m_5446_(),
                            mob.m_20183_().m_123341_(),
                            mob.m_20183_().m_123342_(),
                            mob.m_20183_().m_123343_())
                    .m_130940_(ChatFormatting.GOLD), false);
        }
    }

    /** A legend has fallen — record it and tell the realm. */
    static void onSlain(ServerLevel world, LivingEntity mob, Legend legend) {
        LivingEntity killerEntity = mob.m_21232_();
        // With no killer, an empty string is stored as slainBy.
        String killer = killerEntity != null ? killerEntity.m_5446_().getString() : "";
        LegendsData.get(world.m_7654_()).markSlain(
                legend.id.m_135815_(), world.m_7654_().m_129783_().m_46467_(), killer);
        Chronicle.refreshAll(world.m_7654_()); // the kill was recorded before this status changed

        // Unlike the spawn notice, the death notice reaches every player online in every
        // dimension.
        for (ServerPlayer p : world.m_7654_().m_6846_().m_11314_()) {
            p.m_5661_(Component.m_237110_("levelsyncedthreat.legend_slain",
                            legend.displayName(),
                            killerEntity != null ? killerEntity.m_5446_() : Component.m_237115_("levelsyncedthreat.unknown"),
                            respawnDays(legend))
                    .m_130940_(ChatFormatting.GOLD), false);
        }
    }
}
