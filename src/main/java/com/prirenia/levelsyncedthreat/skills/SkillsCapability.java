package com.prirenia.levelsyncedthreat.skills;

import com.prirenia.levelsyncedthreat.LegendsManager;
import com.prirenia.levelsyncedthreat.LevelSyncedThreat;
import com.prirenia.levelsyncedthreat.ThreatConfig;

import java.util.Optional;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Attaches SkillData to players, syncs it on join, carries it across clone, and shows levels
 * in chat and tab-list names ([level★★] Name).
 */
public final class SkillsCapability {

    public static final Capability<SkillData> CAP =
        CapabilityManager.get(new CapabilityToken<SkillData>() {});

    private static final ResourceLocation KEY =
        new ResourceLocation("levelsyncedthreat", "skills");

    // ================= convenient access =================

    /** SkillData of any entity (only players have one). */
    public static Optional<SkillData> get(@Nullable Entity e) {
        if (e == null) return Optional.empty();
        return e.getCapability(CAP).resolve();
    }

    /** Milestone tier in the category by an entity (0 for non-players). */
    public static int tier(@Nullable Entity e, SkillCategory c) {
        // Non-players have no capability, so the check skips a capability lookup for them.
        if (!(e instanceof Player)) return 0;
        return get(e).map(d -> d.tier(c)).orElse(0);
    }

    /** Level of the player (0 for non-players). */
    public static int level(@Nullable Entity e) {
        return get(e).map(d -> d.level).orElse(0);
    }

    /** The category is FOUND when at least one of its milestones is taken. */
    public static boolean has(@Nullable LivingEntity e, SkillCategory c) {
        return tier(e, c) > 0;
    }

    // ================= Capability provider =================

    static final class Provider implements ICapabilitySerializable<CompoundTag> {
        private final SkillData data = new SkillData();
        /**
         * One LazyOptional per provider; a removed entity hides it until revive (see onAttach).
         */
        private final LazyOptional<SkillData> optional = LazyOptional.of(() -> data);

        @Nonnull @Override
        public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
            // Any other capability is refused so this provider only exposes SkillData.
            return cap == CAP ? optional.cast() : LazyOptional.empty();
        }

        @Override
        public CompoundTag serializeNBT() { return data.save(); }

        @Override
        public void deserializeNBT(CompoundTag nbt) { data.load(nbt); }

        void invalidate() { optional.invalidate(); }
    }

    @SubscribeEvent
    public void onAttach(AttachCapabilitiesEvent<Entity> event) {
        if (!(event.getObject() instanceof Player)) return;
        Provider provider = new Provider();
        event.addCapability(KEY, provider);
        // No invalidation listener: an invalidated LazyOptional stays empty after revive, and
        // onClone could then not read the dead player's data.
    }

    // ================= lifecycle =================

    /** The old player's capabilities are invalidated; revive them and copy the data
     *  into the new instance. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onClone(PlayerEvent.Clone event) {
        Player original = event.getOriginal();
        // Without revive, get(original) returns empty and the old progress would not be copied.
        original.revive(); // brings the invalidated caps back
        SkillData from = get(original).orElse(null);
        SkillData to = get(event.getEntity()).orElse(null);
        if (from == null) {
            // Should not happen; warn rather than lose the character's progress silently.
            LevelSyncedThreat.LOGGER.warn(
                "Skill data of {} was already invalidated on clone; progress may be lost",
                original.m_36316_().getName());
            return;
        }
        // A missing target is skipped silently; the data is then not carried over.
        if (to != null) {
            to.copyFrom(from);
        }
    }

    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Order: server-side enter handling runs before levels and legends are sent to the joining
        // client.
        SkillsHandler.onEnter(player);
        SkillsNetwork.sendAllLevels(player);
        LegendsManager.sendTo(player);
    }

    // ================= level tags: [level★…] Name, one star per prestige =================

    @SubscribeEvent
    public void onNameFormat(PlayerEvent.NameFormat event) {
        if (!ThreatConfig.COMMON.levelInName.get()) return;
        int level = levelForName(event.getEntity());
        // Level 0 and unsynced client players get no tag.
        if (level <= 0) return;
        // The empty root component lets the gold style apply only to the tag, not to the name that
        // follows.
        event.setDisplayname(Component.m_237113_("")
            .m_7220_(Component.m_237113_("[" + level + stars(event.getEntity()) + "] ")
                .m_130940_(ChatFormatting.GOLD))
            .m_7220_(event.getDisplayname()));
    }

    @SubscribeEvent
    public void onTabListName(PlayerEvent.TabListNameFormat event) {
        if (!ThreatConfig.COMMON.levelInName.get()) return;
        int level = levelForName(event.getEntity());
        if (level <= 0) return;
        // Falls back to the entity's plain name when no other handler has set a tab name.
        Component base = event.getDisplayName() != null ? event.getDisplayName() : event.getEntity().m_7755_();
        event.setDisplayName(Component.m_237113_("")
            .m_7220_(Component.m_237113_("[" + level + stars(event.getEntity()) + "] ")
                .m_130940_(ChatFormatting.GOLD))
            .m_7220_(base));
    }

    /** One star per prestige; the client reads synced values, the server the capability. */
    private static String stars(Player player) {
        // On the client the capability is not kept in sync, so the value comes from data sent by
        // the server.
        int prestige = player.m_9236_().f_46443_ ? SkillsClient.prestigeOf(player.m_20148_())
            : get(player).map(d -> d.prestige).orElse(0);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < prestige; i++) sb.append('\u2605');
        return sb.toString();
    }

    private static int levelForName(Player player) {
        if (player.m_9236_().f_46443_) return SkillsClient.levelOf(player.m_20148_());
        return level(player);
    }

    @SubscribeEvent
    public void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Respawn and dimension change rerun the same enter handling as login.
        if (event.getEntity() instanceof ServerPlayer player)
            SkillsHandler.onEnter(player);
    }

    @SubscribeEvent
    public void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player)
            SkillsHandler.onEnter(player);
    }
}
