// Stand-in for Botania's vazkii.botania.api.mana.ManaItem.
package vazkii.botania.api.mana;

/** An item stack that stores mana (the capability BotaniaForgeCapabilities.MANA_ITEM). */
public interface ManaItem {
    int getMana();

    int getMaxMana();

    /** Adds (or, negative, removes) mana; the amount stays between 0 and the maximum. */
    void addMana(int mana);
}
