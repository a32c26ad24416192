/*
 * Spawns a levelled king in front of the player when the item is used on the server, choosing at
 * random among the configured entity type ids that resolve in the Forge entity registry.
 * MobLeveler.summonKing does the actual spawning. This item only picks the type and the position,
 * then takes one item, sets a two-second cooldown and grants an achievement.
 */
package com.prirenia.levelsyncedthreat;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Summons a king of a random configured type in front of the player.
 */
public final class RoyalSummonsItem extends Item {
    /** How far in front of the player the king appears. */
    private static final double SUMMON_DISTANCE = 6.0;

    public RoyalSummonsItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only a server-side player runs the summon; on the client the stack comes back unchanged.
        if (level.f_46443_ || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.m_19090_(stack);
        }

        ServerLevel serverLevel = (ServerLevel) level;
        // The king type is picked at random from the configured list.
        List<EntityType<?>> kings = new ArrayList<>();
        // Ids that don't name a registered entity type are dropped, and an id listed twice is
        // twice as likely to be picked.
        for (String id : ThreatConfig.COMMON.summonsKingTypes.get()) {
            ResourceLocation key = ResourceLocation.m_135820_(id);
            EntityType<?> type =
                    !ForgeRegistries.ENTITY_TYPES.containsKey(key) ? null : ForgeRegistries.ENTITY_TYPES.getValue(key);
            if (type != null) {
                kings.add(type);
            }
        }
        // If no type is usable, the player gets a red action-bar message and keeps the stack.
        if (kings.isEmpty()) {
            player.m_5661_(Component.m_237115_("levelsyncedthreat.summons.no_types")
                    .m_130940_(ChatFormatting.RED), true);
            return InteractionResultHolder.m_19100_(stack);
        }
        EntityType<?> type = kings.get(level.f_46441_.m_188503_(kings.size()));

        Vec3 look = player.m_20154_();
        // Only the horizontal parts of the unit look vector are used, so the offset shrinks as the
        // player looks up or down. At 60 degrees of pitch the horizontal part is 0.5, so the king
        // lands 3 blocks away at the player's own height.
        double x = player.m_20185_() + look.f_82479_ * SUMMON_DISTANCE;
        double z = player.m_20189_() + look.f_82481_ * SUMMON_DISTANCE;

        LivingEntity king = MobLeveler.summonKing(serverLevel, type, x, player.m_20186_(), z);
        // A failed summon keeps the item and applies no cooldown.
        if (king == null) {
            return InteractionResultHolder.m_19100_(stack);
        }

        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        // 40 ticks is a two-second cooldown on this item for the player.
        player.m_36335_().m_41524_(this, 40);
        Achievements.award(serverPlayer, "summons");
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.levelsyncedthreat.royal_summons.tooltip").m_130940_(ChatFormatting.GRAY));
    }
}
