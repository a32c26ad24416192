/*
 * Server-side use handler for the Imperial Summons. It refuses while Gilgamesh.canSpawn is false
 * and reports the days until return from LegendsData. Otherwise it asks ThroneArena.openGrand to
 * open the arena, and only on success consumes one item (unless the abilities flag is set), sets a
 * 200-tick cooldown and awards the advancement. The tooltip adds a description line and a recipe
 * line.
 */
package com.prirenia.levelsyncedthreat;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** Opens the grand throne arena for Gilgamesh; crafted via {@link ImperialSummonsRecipe}. */
public final class ImperialSummonsItem extends Item {

    public ImperialSummonsItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The client and any non-server player just pass, so the server alone decides the outcome
        // and applies its effects.
        if (world.f_46443_ || !(player instanceof ServerPlayer sp)) {
            return InteractionResultHolder.m_19090_(stack);
        }
        if (!Gilgamesh.canSpawn(sp.m_20194_())) {
            // A positive wait selects the "not yet" message. Zero or less means the legend is
            // treated as still alive.
            int wait = LegendsData.get(sp.m_20194_()).daysUntilReturn("gilgamesh",
                    sp.m_20194_().m_129783_().m_46467_(), ThreatConfig.COMMON.gilgameshRespawnDays.get());
            sp.m_5661_(Component.m_237110_(wait > 0
                    ? "levelsyncedthreat.gilgamesh_not_yet"
                    : "levelsyncedthreat.gilgamesh_alive", wait).m_130940_(ChatFormatting.RED), true);
            // Failing here returns before the item is consumed or the cooldown is set, so the
            // player can retry at once.
            return InteractionResultHolder.m_19100_(stack);
        }
        if (!ThroneArena.openGrand(sp)) {
            // An arena that fails to open likewise costs nothing.
            return InteractionResultHolder.m_19100_(stack);
        }
        // The item is only consumed when f_35937_ on the player's abilities is false.
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        // 200 ticks, or ten seconds at 20 ticks per second, before any Imperial Summons can be
        // used again.
        player.m_36335_().m_41524_(this, 200);
        Achievements.award(sp, "imperial_summons");
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.levelsyncedthreat.imperial_summons.tooltip")
                .m_130940_(ChatFormatting.DARK_PURPLE));
        tooltip.add(Component.m_237115_("item.levelsyncedthreat.imperial_summons.recipe")
                .m_130940_(ChatFormatting.GRAY));
    }
}
