package com.prirenia.levelsyncedthreat;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * A piece of a Legend.
 *
 * <p>The stack stores only <em>which</em> Legend it belongs to, and reads its name from
 * that Legend when asked.
 */
public final class RegaliaItem extends Item {

    /**
     * The stack's tag holds only the Legend's path. The name shown is looked up again each time.
     */
    static final String LEGEND_KEY = "levelsyncedthreat_legend";

    public RegaliaItem(Properties properties) {
        super(properties);
    }

    /** A regalia stack bound to the given Legend. */
    static ItemStack of(Legend legend) {
        ItemStack stack = new ItemStack(ModItems.REGALIA.get());
        // Only the path of the id is stored, without its namespace, and byPath looks the Legend up
        // by that path.
        stack.m_41784_().m_128359_(LEGEND_KEY, legend.id.m_135815_());
        return stack;
    }

    /** Which Legend this belongs to, or an empty string if none is stored. */
    static String legendPath(ItemStack stack) {
        // A stack with no tag yields an empty string instead of reading from a null tag.
        return stack.m_41782_() ? stack.m_41783_().m_128461_(LEGEND_KEY) : "";
    }

    // -------------------------------------------------------------------------
    // Display
    // -------------------------------------------------------------------------

    @Override
    public Component m_7626_(ItemStack stack) {
        Legend legend = LegendsManager.byPath(legendPath(stack));
        // An unknown or missing Legend falls back to the item's plain name rather than failing.
        return legend == null
                ? super.m_7626_(stack)
                : Component
                        .m_237110_("item.levelsyncedthreat.regalia.named", legend.displayName());
    }

    /** A single grey tooltip line. */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level world,
                        List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component
                .m_237115_("item.levelsyncedthreat.regalia.tooltip")
                .m_130940_(ChatFormatting.GRAY));
    }
}
