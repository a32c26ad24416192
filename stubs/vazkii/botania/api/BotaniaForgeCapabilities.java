// Stand-in for Botania's vazkii.botania.api.BotaniaForgeCapabilities.
package vazkii.botania.api;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import vazkii.botania.api.mana.ManaItem;

/**
 * Holds the capability key for mana-storing item stacks.
 */
public final class BotaniaForgeCapabilities {
    public static final Capability<ManaItem> MANA_ITEM = CapabilityManager.get(new CapabilityToken<>() {
    });

    private BotaniaForgeCapabilities() {
    }
}
