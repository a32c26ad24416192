/*
 * Item whose use on the server tries to open the Throne Arena. A refused open fails the use. Once
 * it opens, the key may be spent, a 100-tick cooldown starts and the throne achievement is
 * granted.
 */
package com.prirenia.levelsyncedthreat;

import com.prirenia.levelsyncedthreat.skills.SkillCategory;
import com.prirenia.levelsyncedthreat.skills.SkillsCapability;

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

/** Right-click opens the Throne Arena, consuming one key. */
public final class ThroneKeyItem extends Item {

    public ThroneKeyItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!world.f_46443_ && player instanceof ServerPlayer sp) {
            // A refused open returns before any key, cooldown or achievement is touched.
            if (!ThroneArena.open(sp)) return InteractionResultHolder.m_19100_(stack);
            // Chronicler tier 7 or higher: 20% chance to keep the key.
            boolean keepKey = SkillsCapability.tier(player, SkillCategory.CHRONICLER) >= 7
                    && player.m_217043_().m_188500_() < 0.2;
            // One key is removed only when the ability flag is unset and the Chronicler roll
            // missed. At tier 7, a roll of 0.15 keeps the key.
            if (!player.m_150110_().f_35937_ && !keepKey) stack.m_41774_(1);
            // The cooldown applies even when the key was kept.
            player.m_36335_().m_41524_(this, 100);
            Achievements.award(sp, "throne");
            return InteractionResultHolder.m_19096_(stack);
        }
        // Client-side calls hand the stack back unchanged.
        return InteractionResultHolder.m_19090_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.levelsyncedthreat.throne_key.tooltip").m_130940_(ChatFormatting.GRAY));
    }
}
