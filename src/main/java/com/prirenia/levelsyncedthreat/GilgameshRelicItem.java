/*
 * One item class backs three Curios relics, with the variant fixed by the Relic passed to the
 * constructor. The use handler acts only on the server and branches by variant: the scepter spawns
 * a tagged, player-created iron golem whose health and damage scale with the player's level and
 * whose expiry time is stored in its persistent data, while the signet scans the level for the
 * nearest living entity tagged as a king and teleports the player beside it. Each use sets this
 * item's cooldown only when it succeeds. While worn, the signet renews a short effect on nearby
 * kings every 20 ticks.
 */
package com.prirenia.levelsyncedthreat;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * Relics of Gilgamesh — three Curios trinkets:
 *  - scepter: summons a temporary player-created golem at the player's side
 *  - mantle: no use action
 *  - signet: teleports to the nearest king within 256 blocks, and while worn
 *    makes kings within 64 blocks glow
 */
public final class GilgameshRelicItem extends Item implements ICurioItem {

    /**
     * The variant decides the use action, whether right-click equips, and which tooltip key is
     * shown.
     */
    enum Relic { SCEPTER, MANTLE, SIGNET }

    /** Marker tag on summoned echo golems — expiry counts down in their data. */
    static final String ECHO_GOLEM_TAG = "levelsyncedthreat_echo_golem";
    /**
     * Holds an absolute game time rather than a countdown; a golem summoned at game time 5000
     * stores 6200.
     */
    static final String EXPIRE_KEY = "levelsyncedthreat_expire";
    private static final int ECHO_TICKS = 1200; // 60 seconds
    private static final int SCEPTER_COOLDOWN = 6000; // 5 minutes
    private static final int SIGNET_COOLDOWN = 72000; // 1 hour
    private static final double SIGNET_RANGE = 256.0;
    private static final double GLOW_RANGE = 64.0;

    final Relic relic;

    public GilgameshRelicItem(Properties properties, Relic relic) {
        super(properties);
        this.relic = relic;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // On the client, or for a non-server player, the stack passes untouched, so the golem, the
        // teleport and the cooldown happen once, on the server.
        if (world.f_46443_ || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.m_19090_(stack);
        }
        ServerLevel serverWorld = (ServerLevel) world;
        switch (relic) {
            case SCEPTER:
                return summonEcho(serverWorld, serverPlayer, stack);
            case SIGNET:
                return travel(serverWorld, serverPlayer, stack);
            default:
                return InteractionResultHolder.m_19098_(stack); // mantle has no use action
        }
    }

    /** The scepter's guard: a player-created golem that lasts ECHO_TICKS. */
    private InteractionResultHolder<ItemStack> summonEcho(ServerLevel world, ServerPlayer player, ItemStack stack) {
        IronGolem golem = new IronGolem(EntityType.f_20460_, world);
        golem.m_7678_(player.m_20185_() + 1.5, player.m_20186_(), player.m_20189_() + 1.5,
                player.m_146908_(), 0.0F);
        golem.m_28887_(true); // player-created, so it won't turn on players
        golem.m_20049_(ECHO_GOLEM_TAG);
        // This tag is added alongside ECHO_GOLEM_TAG before the golem is spawned.
        golem.m_20049_("levelsyncedthreat_force_normal"); // a summon, not a world legend
        golem.getPersistentData().m_128356_(EXPIRE_KEY, world.m_46467_() + ECHO_TICKS);
        golem.m_6593_(Component.m_237115_("levelsyncedthreat.echo_golem")
                .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD));
        golem.m_146915_(true);

        // Health and damage scale with the caster's level.
        double playerLevel = PlayerLevelSource.levelOf(player);
        AttributeInstance health = golem.m_21051_(Attributes.f_22276_);
        if (health != null) {
            // MULTIPLY_TOTAL scales the value by (1 + amount): at player level 0 health becomes 4
            // times its base, and at level 50 the amount is 4.0, which gives 5 times.
            health.m_22125_(new AttributeModifier("levelsyncedthreat echo golem",
                    3.0 + playerLevel / 50.0, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        AttributeInstance damage = golem.m_21051_(Attributes.f_22281_);
        if (damage != null) {
            // With the same rule, damage is doubled at level 0 and tripled at level 50.
            damage.m_22125_(new AttributeModifier("levelsyncedthreat echo golem",
                    1.0 + playerLevel / 50.0, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        golem.m_21153_(golem.m_21233_());

        world.m_7967_(golem);
        world.m_6263_(null, golem.m_20185_(), golem.m_20186_(), golem.m_20189_(),
                SoundEvents.f_12563_, SoundSource.PLAYERS, 0.8F, 1.4F);
        player.m_5661_(Component.m_237115_("levelsyncedthreat.scepter_used")
                .m_130940_(ChatFormatting.DARK_PURPLE), true);
        // The cooldown is set on the item, not on this one stack, so every stack of the scepter
        // waits the 6000 ticks.
        player.m_36335_().m_41524_(this, SCEPTER_COOLDOWN);
        return InteractionResultHolder.m_19096_(stack);
    }

    /** The signet's travel: teleport beside the nearest king within 256 blocks. */
    private InteractionResultHolder<ItemStack> travel(ServerLevel world, ServerPlayer player, ItemStack stack) {
        LivingEntity nearest = null;
        // Starting from the squared range means only entities closer than 256 blocks can win,
        // compared by squared distance; a king 200 blocks away gives 40000, which is below 65536.
        double best = SIGNET_RANGE * SIGNET_RANGE;
        for (Entity entity : world.m_8583_()) {
            if (!(entity instanceof LivingEntity) || !entity.m_6084_()) continue;
            // This matches the "levelsyncedthreat_king" tag, not Gilgamesh.TAG, so any entity with
            // that tag counts.
            if (!entity.m_19880_().contains("levelsyncedthreat_king")) continue;
            double d = entity.m_20280_(player);
            if (d < best) {
                best = d;
                nearest = (LivingEntity) entity;
            }
        }
        if (nearest == null) {
            player.m_5661_(Component.m_237115_("levelsyncedthreat.signet_none")
                    .m_130940_(ChatFormatting.RED), true);
            return InteractionResultHolder.m_19100_(stack); // no cooldown burned
        }
        // The landing spot is a random point on a 4-block circle around the king at the king's
        // height; an angle of 0 puts the player 4 blocks along +x.
        double angle = world.f_46441_.m_188500_() * Math.PI * 2.0;
        player.m_6021_(nearest.m_20185_() + Math.cos(angle) * 4.0, nearest.m_20186_(),
                nearest.m_20189_() + Math.sin(angle) * 4.0);
        player.f_19789_ = 0.0F; // no arrival fall
        world.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0F, 0.7F);
        player.m_5661_(Component.m_237110_("levelsyncedthreat.signet_used", nearest.m_5446_())
                .m_130940_(ChatFormatting.DARK_PURPLE), true);
        // Like the scepter, the signet's cooldown is set only after a successful teleport.
        player.m_36335_().m_41524_(this, SIGNET_COOLDOWN);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public boolean canRightClickEquip(ItemStack stack) {
        return this.relic == Relic.MANTLE; // the scepter and the signet are used, not equipped, on right-click
    }

    /** While worn, the signet makes every king within 64 blocks glow. */
    @Override
    public void curioTick(String identifier, int index, LivingEntity living, ItemStack stack) {
        // The work is skipped for non-signet relics, on the client, and on every tick of the
        // wearer that is not a multiple of 20.
        if (this.relic != Relic.SIGNET || living.m_9236_().f_46443_ || living.f_19797_ % 20 != 0) {
            return;
        }
        for (LivingEntity mob : living.m_9236_().m_6443_(LivingEntity.class,
                living.m_20191_().m_82400_(GLOW_RANGE),
                mob -> mob.m_6084_() && mob.m_19880_().contains("levelsyncedthreat_king"))) {
            // The 40-tick effect is renewed every 20 ticks, so it stays on while the king is in
            // range and wears off within 40 ticks after it leaves.
            mob.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 40, 0, true, false));
        }
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.levelsyncedthreat.relic." + relic.name().toLowerCase(Locale.ROOT) + ".tooltip")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("item.levelsyncedthreat.relic.lore")
                .m_130940_(ChatFormatting.DARK_PURPLE));
    }
}
