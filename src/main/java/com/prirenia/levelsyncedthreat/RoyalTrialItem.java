/*
 * Scroll items that carry one of four trials as a string id in the stack's tag. of writes that id,
 * and trialOf reads it back through Trial.byId. The display name, the tooltip and use all branch
 * on that result and treat a stack with a missing or unknown id as blank. Using a valid scroll on
 * the server starts its trial through Trials.begin, unless the player already has a trial running.
 * The scroll is then consumed unless the player can build instantly, as in creative mode.
 */
package com.prirenia.levelsyncedthreat;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * A scroll that starts a trial for the player who uses it. Which trial it
 * holds is stored on the stack.
 */
public final class RoyalTrialItem extends Item {
    /**
     * The tag key that holds the trial's id; if it changes, existing scrolls read as blank.
     */
    static final String TRIAL_KEY = "levelsyncedthreat_trial";

    enum Trial {
        NAKED("naked"),
        SWIFT("swift"),
        UNTOUCHED("untouched"),
        ARCHER("archer");

        /**
         * This id is written into item tags and used to build translation keys, so renaming one
         * orphans saved stacks and language entries.
         */
        final String id;

        Trial(String id) {
            this.id = id;
        }

        /**
         * A linear match on the id that returns null for any id outside the four, which callers
         * treat as a blank scroll.
         */
        static Trial byId(String id) {
            for (Trial trial : values()) {
                if (trial.id.equals(id)) {
                    return trial;
                }
            }
            return null;
        }

        static Trial random(RandomSource random) {
            Trial[] all = values();
            // Each trial is equally likely, one in four with the current values.
            return all[random.m_188503_(all.length)];
        }
    }

    public RoyalTrialItem(Properties properties) {
        super(properties);
    }

    static ItemStack of(Trial trial) {
        ItemStack stack = new ItemStack(ModItems.ROYAL_TRIAL.get());
        stack.m_41784_().m_128359_(TRIAL_KEY, trial.id);
        return stack;
    }

    static Trial trialOf(ItemStack stack) {
        // A stack with no tag, or with no known id under TRIAL_KEY, yields null.
        return stack.m_41782_() ? Trial.byId(stack.m_41783_().m_128461_(TRIAL_KEY)) : null;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        Trial trial = trialOf(stack);
        // A blank scroll falls back to the item's default name; otherwise the translated trial
        // name fills the argument of the named-scroll key.
        return trial == null ? super.m_7626_(stack)
                : Component.m_237110_("item.levelsyncedthreat.royal_trial.named",
                Component.m_237115_("levelsyncedthreat.trial." + trial.id));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level.f_46443_ || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.m_19090_(stack);
        }

        Trial trial = trialOf(stack);
        if (trial == null) {
            player.m_5661_(Component.m_237115_("levelsyncedthreat.trial_blank")
                    .m_130940_(ChatFormatting.RED), true);
            return InteractionResultHolder.m_19100_(stack);
        }

        // This check comes before begin, so while a trial runs a second scroll is refused and the
        // player keeps it.
        if (Trials.active(serverPlayer) != null) {
            // Only one trial may run at a time.
            player.m_5661_(Component.m_237115_("levelsyncedthreat.trial_busy")
                    .m_130940_(ChatFormatting.RED), true);
            return InteractionResultHolder.m_19100_(stack);
        }

        Trials.begin(serverPlayer, trial);
        // A scroll is spent only after a trial has actually begun.
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        Trial trial = trialOf(stack);
        if (trial == null) {
            tooltip.add(Component.m_237115_("levelsyncedthreat.trial_blank")
                    .m_130940_(ChatFormatting.RED));
            return;
        }
        // The description key is built from the trial id, so each id needs its own language entry.
        tooltip.add(Component.m_237115_("levelsyncedthreat.trial." + trial.id + ".desc")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("item.levelsyncedthreat.royal_trial.tooltip")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}
