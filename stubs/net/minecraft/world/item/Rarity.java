// Stand-in for Minecraft's net.minecraft.world.item.Rarity.
package net.minecraft.world.item;

import net.minecraft.ChatFormatting;

/**
 * Lacks Minecraft's COMMON rarity.
 */
public enum Rarity {
    UNCOMMON(ChatFormatting.YELLOW),
    RARE(ChatFormatting.AQUA),
    EPIC(ChatFormatting.LIGHT_PURPLE);

    /** The colour of the item's name. */
    public final ChatFormatting color;

    Rarity(ChatFormatting color) {
        this.color = color;
    }
}
