/*
 * Spawns and runs a legendary boss whose reappearance is limited by a respawn cooldown kept in
 * LegendsData. spawn builds the configured entity type, falls back to a fixed type when the
 * configured id is unknown, tags and equips it, adds it to the world, records it as alive, and may
 * rescale it through a command. Callers are expected to check canSpawn first, since spawn does
 * not. tickPhases is fed a health fraction on repeated calls and keeps counters in the entity's
 * persistent data, so each threshold fires once; onSlain records the kill and announces it to
 * every player.
 */
package com.prirenia.levelsyncedthreat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Gilgamesh — a legendary boss with a respawn cooldown.
 *
 * Advances through phases at 80/60/40/20% health, calls one random legend to
 * his side at half health, and enrages at 70/40/15%.
 */
public final class Gilgamesh {

    /** Marker tag shared by every Gilgamesh entity. */
    static final String TAG = "levelsyncedthreat_gilgamesh";
    /**
     * Persistent-data keys stored on the boss itself: how many phase thresholds and rage
     * thresholds have been crossed, and whether the echo has already been summoned.
     */
    private static final String PHASES_KEY = "levelsyncedthreat_kok_phases";
    private static final String RAGE_KEY = "levelsyncedthreat_kok_rage";
    private static final String ECHO_DONE_KEY = "levelsyncedthreat_kok_echo";

    /**
     * Both arrays must stay in descending order, because the stored counter is used as an index
     * and only ever moves forward.
     */
    private static final double[] PHASE_THRESHOLDS = {0.80, 0.60, 0.40, 0.20};
    private static final double[] RAGE_THRESHOLDS = {0.70, 0.40, 0.15};

    private Gilgamesh() {}

    static boolean is(LivingEntity mob) {
        return mob.m_19880_().contains(TAG);
    }

    /** @return whether the respawn cooldown allows the king to spawn. */
    static boolean canSpawn(MinecraftServer server) {
        // "gilgamesh" is the record key shared with markAlive and markSlain; the current game time
        // and the configured day count are passed so LegendsData can make the cooldown check.
        return LegendsData.get(server).canSpawn("gilgamesh",
                server.m_129783_().m_46467_(), ThreatConfig.COMMON.gilgameshRespawnDays.get());
    }

    /** Spawns and equips the king. Caller is responsible for {@link #canSpawn}. */
    static LivingEntity spawn(ServerLevel world, double x, double y, double z, String... extraTags) {
        ResourceLocation typeId = ResourceLocation.m_135820_(ThreatConfig.COMMON.gilgameshEntity.get());
        // Checking containsKey first makes an unknown configured id yield null, which selects the
        // fixed fallback type below.
        EntityType<?> type = !ForgeRegistries.ENTITY_TYPES.containsKey(typeId) ? null : ForgeRegistries.ENTITY_TYPES.getValue(typeId);
        if (type == null) type = EntityType.f_20512_;
        Entity entity = type.m_20615_(world);
        // A type that creates a non-living entity makes spawn return null with nothing added, so
        // callers must handle null.
        if (!(entity instanceof LivingEntity living)) return null;

        entity.m_7678_(x, y, z, 180.0F, 0.0F);
        entity.m_20049_("levelsyncedthreat_force_king");
        entity.m_20049_(TAG);
        for (String tag : extraTags) entity.m_20049_(tag);
        if (entity instanceof AbstractPiglin piglin) piglin.m_34670_(true); // stays a piglin outside the Nether

        if (entity instanceof Mob mob) {
            // The spawn setup runs before the fixed gear is assigned, so the items set below are
            // the ones the boss ends up with.
            mob.m_6518_(world, world.m_6436_(entity.m_20183_()), MobSpawnType.EVENT, null, null);
            mob.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42396_));
            mob.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42476_));
            mob.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42477_));
            mob.m_8061_(EquipmentSlot.LEGS, new ItemStack(Items.f_42478_));
            mob.m_8061_(EquipmentSlot.FEET, new ItemStack(Items.f_42479_));
            // A drop chance of zero on every slot keeps the fixed gear from dropping on death.
            for (EquipmentSlot slot : EquipmentSlot.values()) mob.m_21409_(slot, 0.0F);
        }

        // The entity is added to the world before it is recorded as alive and before applyScale,
        // whose command refers to the entity and can only find it once it exists in the world.
        world.m_7967_(entity);
        LegendsData.get(world.m_7654_()).markAlive("gilgamesh", entity.m_20148_());
        applyScale(world, entity);
        return living;
    }

    /** Sets the Pehkui base scale by command when Pehkui is loaded. */
    private static void applyScale(ServerLevel world, Entity entity) {
        double scale = ThreatConfig.COMMON.gilgameshScale.get();
        // A scale of exactly 1.0 needs no command, and without Pehkui loaded the command would not
        // exist.
        if (scale == 1.0 || !ModList.get().isLoaded("pehkui")) return;
        MinecraftServer server = world.m_7654_();
        // Locale.ROOT keeps a dot as the decimal mark whatever the server locale, so a scale of
        // 2.5 is written as "2.50".
        String command = String.format(Locale.ROOT, "scale set pehkui:base %.2f %s", scale, entity.m_20149_());
        // The command runs from the server's command source raised to permission level 4, so
        // player permissions have no effect on it.
        server.m_129892_().m_230957_(server.m_129893_().m_81324_().m_81325_(4), command);
    }

    /** World-wide call-out when the king takes the field. */
    static void announce(ServerLevel world, LivingEntity mob) {
        for (ServerPlayer player : world.m_7654_().m_6846_().m_11314_()) {
            MobLeveler.showTitle(player,
                    Component.m_237115_("levelsyncedthreat.gilgamesh_title")
                            .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD),
                    mob.m_5446_());
            player.m_6330_(SoundEvents.f_11891_, SoundSource.HOSTILE, 1.0F, 0.5F);
            player.m_5661_(Component.m_237110_("levelsyncedthreat.gilgamesh_spawned", mob.m_5446_())
                    .m_130940_(ChatFormatting.DARK_PURPLE), false);
        }
    }

    /** Health-threshold beats: phase calls, the echo, and the three rages. */
    static void tickPhases(ServerLevel world, LivingEntity king, float percent, ServerBossEvent bar) {
        // A missing key reads as 0, so a fresh boss starts at the 0.80 threshold. The counter
        // rises by at most one per call, so a single hit from 90% down to 10% still needs four
        // calls to run through all four phases.
        int phases = king.getPersistentData().m_128451_(PHASES_KEY);
        if (phases < PHASE_THRESHOLDS.length && percent <= PHASE_THRESHOLDS[phases]) {
            king.getPersistentData().m_128405_(PHASES_KEY, phases + 1);
            // The reroll can return null; in that case viewers still hear the sound but get no
            // chat message.
            MutableComponent message = MobLeveler.replaceAllAffixes(king); // reroll affixes
            // The bar title goes back to the boss's current name, which replaces any rage title
            // set below.
            bar.m_6456_(king.m_5446_());
            for (ServerPlayer viewer : bar.m_8324_()) {
                if (message != null) viewer.m_5661_(message.m_130940_(ChatFormatting.DARK_PURPLE), false);
                viewer.m_6330_(SoundEvents.f_12563_, SoundSource.HOSTILE, 0.8F, 0.6F);
            }
        }
        // The flag is set before summoning, so a failed summon is not retried on later calls.
        if (percent <= 0.5 && !king.getPersistentData().m_128471_(ECHO_DONE_KEY)) {
            king.getPersistentData().m_128379_(ECHO_DONE_KEY, true);
            summonEcho(world, king, bar);
        }
        int rage = king.getPersistentData().m_128451_(RAGE_KEY);
        if (rage < RAGE_THRESHOLDS.length && percent <= RAGE_THRESHOLDS[rage]) {
            king.getPersistentData().m_128405_(RAGE_KEY, rage + 1);
            // The amplifier follows the rage counter: the third rage, at 15%, gives amplifier 2
            // here and amplifier min(1, 2) = 1 on the next effect. An Integer.MAX_VALUE duration
            // keeps both for the rest of the fight.
            king.m_7292_(new MobEffectInstance(MobEffects.f_19600_, Integer.MAX_VALUE, rage, true, false));
            king.m_7292_(new MobEffectInstance(MobEffects.f_19596_, Integer.MAX_VALUE, Math.min(1, rage), true, false));
            // The title shows the rage number counting from 1, and it stays until the next phase
            // crossing resets it.
            bar.m_6456_(Component.m_237110_("levelsyncedthreat.gilgamesh_rage", king.m_5446_(), rage + 1)
                    .m_130940_(ChatFormatting.RED));
            for (ServerPlayer viewer : bar.m_8324_()) {
                viewer.m_6330_(SoundEvents.f_11894_, SoundSource.HOSTILE, 1.0F, 0.6F);
            }
        }
    }

    /** Half health: one random legend answers the king's call. */
    private static void summonEcho(ServerLevel world, LivingEntity king, ServerBossEvent bar) {
        // The values are copied into a list so one of them can be chosen by a random index.
        List<Legend> legends = new ArrayList<>(LegendsManager.all().values());
        if (legends.isEmpty()) return;
        Legend legend = legends.get(world.f_46441_.m_188503_(legends.size()));
        LivingEntity echo = LegendsManager.spawn(world, legend,
                king.m_20185_() + 3.0, king.m_20186_(), king.m_20189_() + 3.0, true);
        // When the legend fails to spawn, nothing is adopted and no message is sent.
        if (echo == null) return;
        ThroneArena.adopt(king, echo);
        ThroneArena.adoptRetinue(world, echo); // the legend's own pack joins the king too
        for (ServerPlayer viewer : bar.m_8324_()) {
            viewer.m_5661_(Component.m_237110_("levelsyncedthreat.gilgamesh_echo", legend.displayName())
                    .m_130940_(ChatFormatting.DARK_PURPLE), false);
        }
    }

    /** Records the kill and announces it world-wide. */
    static void onSlain(ServerLevel world, LivingEntity mob) {
        // When there is no credited entity, the kill is recorded with an empty killer name and the
        // chat message uses the "unknown" text.
        LivingEntity credit = mob.m_21232_();
        String killer = credit != null ? credit.m_5446_().getString() : "";
        LegendsData.get(world.m_7654_()).markSlain("gilgamesh",
                world.m_7654_().m_129783_().m_46467_(), killer);
        Chronicle.refreshAll(world.m_7654_()); // the kill was recorded before this status changed

        for (ServerPlayer player : world.m_7654_().m_6846_().m_11314_()) {
            // The message also includes the configured respawn day count.
            player.m_5661_(Component.m_237110_("levelsyncedthreat.gilgamesh_slain",
                    credit != null ? credit.m_5446_() : Component.m_237115_("levelsyncedthreat.unknown"),
                    ThreatConfig.COMMON.gilgameshRespawnDays.get())
                    .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD), false);
            player.m_6330_(SoundEvents.f_12496_, SoundSource.MASTER, 1.0F, 1.0F);
        }
    }
}
