package com.prirenia.levelsyncedthreat;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Roles for a king's retinue: banner, guard and herald. A member's role is
 * stored as a tag, and that tag is what the role's behaviour reads.
 */
public final class RetinueRoles {
    /** Prefix of the tag that holds a retinue member's role. */
    static final String ROLE_PREFIX = "levelsyncedthreat_role=";

    static final String BANNER = "banner";
    static final String GUARD = "guard";
    static final String HERALD = "herald";

    /** Marks a player a herald has already announced the king to. */
    private static final String HERALD_SEEN_PREFIX = "levelsyncedthreat_herald_seen=";

    private static final double BANNER_RANGE = 24.0;
    private static final double GUARD_RANGE = 8.0;
    private static final double HERALD_RANGE = 32.0;

    /** The role tag on {@code mob}, or null if it has none. */
    static String roleOf(LivingEntity mob) {
        for (String tag : mob.m_19880_()) {
            if (tag.startsWith(ROLE_PREFIX)) {
                return tag.substring(ROLE_PREFIX.length());
            }
        }
        return null;
    }

    /** Roles by retinue index; members past the end of the list get no role. */
    private static final String[] ORDER = {BANNER, GUARD, HERALD};

    /**
     * Gives the member at retinue position index its role tag, and for a Mob also its role
     * equipment. An index outside ORDER, or retinue roles switched off in config, leaves the
     * entity untouched.
     */
    static void assign(Entity minion, int index) {
        if (index < 0 || index >= ORDER.length || !ThreatConfig.COMMON.retinueRoles.get()) {
            return;
        }

        String role = ORDER[index];
        // The tag is added before the Mob check, so a non-Mob member still carries its role and is
        // still handled by the tick and damage handlers.
        minion.m_20049_(ROLE_PREFIX + role);
        if (!(minion instanceof Mob mob)) {
            return;
        }

        switch (role) {
            case BANNER -> {
                mob.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42670_));
            }
            case GUARD -> {
                mob.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42740_));

                // Guards always get the armored and shielded affixes.
                mob.m_20049_("levelsyncedthreat_force_affixes=" + EliteAffix.ARMORED.id + ","
                        + EliteAffix.SHIELDED.id);
            }
            // Only HERALD reaches this branch, since ORDER holds just the three roles.
            default -> {
                mob.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42476_));
                mob.m_21409_(EquipmentSlot.HEAD, 0.0F);
                mob.m_146915_(true);
            }
        }

        // Role equipment is never dropped.
        mob.m_21409_(EquipmentSlot.OFFHAND, 0.0F);
    }

    /** The king a retinue member follows, if he is still within range. */
    private static LivingEntity kingOf(ServerLevel level, LivingEntity minion, double range) {
        String prefix = "levelsyncedthreat_retinue_of=";
        for (String tag : minion.m_19880_()) {
            if (!tag.startsWith(prefix)) {
                continue;
            }

            // A retinue tag that does not hold a valid UUID ends the whole search with null rather
            // than trying any later tags.
            try {
                UUID kingId = UUID.fromString(tag.substring(prefix.length()));
                // Distances are compared squared: with range 24 the king must be within 576
                // squared blocks of the minion.
                if (level.m_8791_(kingId) instanceof LivingEntity king && king.m_6084_()
                        && king.m_20280_(minion) <= range * range) {
                    return king;
                }
            } catch (IllegalArgumentException ignored) {
                return null;
            }
        }

        return null;
    }

    /** The living retinue members of one king that carry a given role, within
     *  range of the king. */
    private static List<LivingEntity> retinueWithRole(ServerLevel level, LivingEntity king,
                                                      String role, double range) {
        String tag = "levelsyncedthreat_retinue_of=" + king.m_20148_();
        String roleTag = ROLE_PREFIX + role;
        // The box is the king's bounding box grown by range on every side, so a member can count
        // as in range near the corners even though it is farther away in a straight line.
        return level.m_6443_(LivingEntity.class, king.m_20191_().m_82400_(range),
                mob -> mob.m_6084_() && mob.m_19880_().contains(tag)
                        && mob.m_19880_().contains(roleTag));
    }

    @SubscribeEvent
    public void onLivingUpdate(LivingEvent.LivingTickEvent event) {
        LivingEntity mob = event.getEntity();
        // Runs on the server only, once every 20 ticks of the mob's own age, so members spawned at
        // different times act on different ticks.
        if (mob.m_9236_().f_46443_ || mob.f_19797_ % 20 != 0 || !mob.m_6084_()) {
            return;
        }

        String role = roleOf(mob);
        if (role == null) {
            return;
        }

        ServerLevel level = (ServerLevel) mob.m_9236_();
        switch (role) {
            case BANNER -> {
                LivingEntity king = kingOf(level, mob, BANNER_RANGE);
                if (king != null && king.m_21223_() < king.m_21233_()) {
                    // The heal is a percentage of max health per check: with 100 max health and a
                    // config value of 2, each banner heals 2 every 20 ticks. Several banners near
                    // one king each heal him.
                    king.m_5634_(king.m_21233_() * (float) (ThreatConfig.COMMON.bannerRegenPercent.get() / 100.0));
                }
            }

            case HERALD -> {
                // The herald looks for its king out to 64 blocks, which is wider than
                // HERALD_RANGE. HERALD_RANGE only limits which players are told.
                LivingEntity king = kingOf(level, mob, 64.0);
                if (king == null) {
                    // Returning here leaves the whole handler, which is fine because nothing
                    // follows the switch.
                    return;
                }
                // Each nearby player is told about the king only once per herald.
                for (ServerPlayer player : level.m_6907_()) {
                    if (player.m_20280_(mob) > HERALD_RANGE * HERALD_RANGE) {
                        continue;
                    }
                    String seenTag = HERALD_SEEN_PREFIX + player.m_20148_();
                    if (mob.m_19880_().contains(seenTag)) {
                        continue;
                    }
                    // The seen tag stays on the herald, so each herald keeps one tag per player it
                    // has announced to.
                    mob.m_20049_(seenTag);
                    player.m_5661_(Component.m_237110_("levelsyncedthreat.herald",
                            king.m_5446_()).m_130940_(ChatFormatting.LIGHT_PURPLE), false);
                    player.m_6330_(SoundEvents.f_12355_.get(), SoundSource.HOSTILE,
                            1.0F, 1.0F);
                }
            }

            default -> {
            }
        }
    }

    /**
     * A guard near a king takes a share of the damage dealt to him.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onLivingDamage(LivingDamageEvent event) {
        LivingEntity king = event.getEntity();
        // Only kings are shielded, and damage in the bypasses-invulnerability tag is never shared.
        if (king.m_9236_().f_46443_ || !MobLeveler.isKing(king)
                || event.getSource().m_269533_(DamageTypeTags.f_268738_)) {
            return;
        }

        double share = ThreatConfig.COMMON.guardDamageShare.get();
        if (share <= 0.0) {
            return;
        }

        List<LivingEntity> guards = retinueWithRole((ServerLevel) king.m_9236_(), king, GUARD, GUARD_RANGE);
        if (guards.isEmpty()) {
            return;
        }

        // Only the first guard found takes the share, even when several guards are in range.
        LivingEntity guard = guards.get(0);
        float redirected = event.getAmount() * (float) share;
        // Shares below half a point are not redirected, so small hits land on the king in full.
        if (redirected < 0.5F) {
            return;
        }

        // Take the share off the king's damage and deal it to the guard instead.
        event.setAmount(event.getAmount() - redirected);
        // The guard is hit with a generic source, so hitting the guard does not fire this handler
        // again for the king.
        guard.m_6469_(guard.m_269291_().m_269264_(), redirected);

        king.m_9236_().m_6263_(null, guard.m_20185_(), guard.m_20186_(), guard.m_20189_(),
                SoundEvents.f_12346_, SoundSource.HOSTILE, 0.6F, 0.8F);
    }
}
