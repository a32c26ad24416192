/*
 * Item that resets a server player's spent skill points through SkillsHandler.respecKeepTiers when
 * used. It consumes one scroll unless the f_35937_ ability is set, and plays a sound. With no data
 * or nothing spent, it shows a red translated message and returns the m_19100_ result. Its tooltip
 * is one gray translated line.
 */
package com.prirenia.levelsyncedthreat.skills;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Oblivion Scroll: consumed to reset spent skill points while keeping tiers.
 */
public final class OblivionScrollItem extends Item {

    public OblivionScrollItem(Item.Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The client and non-ServerPlayer users return at once, so the reset runs only on the
        // server.
        if (world.f_46443_ || !(player instanceof ServerPlayer sp)) {
            return InteractionResultHolder.m_19090_(stack);
        }
        SkillData data = SkillsCapability.get(sp).orElse(null);
        // Missing skill data is treated the same as zero spent points.
        if (data == null || data.spentPoints() == 0) {
            player.m_5661_(Component.m_237115_("levelsyncedthreat.skills.nothing_to_reset")
                    .m_130940_(ChatFormatting.RED), true);
            return InteractionResultHolder.m_19100_(stack);
        }
        // The reset runs before the stack shrinks by one.
        SkillsHandler.respecKeepTiers(sp);
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        world.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11887_, SoundSource.PLAYERS, 1.0f, 0.8f);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip,
                        TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.levelsyncedthreat.oblivion_scroll.tooltip")
                .m_130940_(ChatFormatting.GRAY));
    }
}
