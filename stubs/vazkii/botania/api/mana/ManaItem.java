// Stand-in for Botania's vazkii.botania.api.mana.ManaItem.
package vazkii.botania.api.mana;

import net.minecraft.world.item.ItemStack;

/** An item stack that stores mana (the capability BotaniaForgeCapabilities.MANA_ITEM). */
public interface ManaItem {
    int getMana();

    int getMaxMana();

    /** Adds (or, negative, removes) mana; the amount stays between 0 and the maximum. */
    void addMana(int mana);

    /** Whether this item takes mana from another mana item. */
    default boolean canReceiveManaFromItem(ItemStack otherStack) {
        return true;
    }

    /** Whether this item gives mana to another mana item (or a tool using mana). */
    default boolean canExportManaToItem(ItemStack otherStack) {
        return true;
    }

    /** True for an item whose mana is never taken by others. */
    default boolean isNoExport() {
        return false;
    }
}
