// Stand-in for Botania's vazkii.botania.api.mana.ManaItemHandler.
package vazkii.botania.api.mana;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import vazkii.botania.api.BotaniaForgeCapabilities;

/**
 * Tools spend mana from the mana items in the player's main inventory. The "ForTool" requests lower the cost by
 * the discount listeners of {@link ManaDiscountEvent} give: cost * (1 - discount).
 */
public class ManaItemHandler {
    private static final ManaItemHandler INSTANCE = new ManaItemHandler();

    protected ManaItemHandler() {
    }

    public static ManaItemHandler instance() {
        return INSTANCE;
    }

    /** The stacks in the player's main inventory that carry mana. */
    public List<ItemStack> getManaItems(Player player) {
        List<ItemStack> out = new ArrayList<>();
        if (player == null) return out;
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (!stack.m_41619_() && stack.getCapability(BotaniaForgeCapabilities.MANA_ITEM).isPresent()) out.add(stack);
        }
        return out;
    }

    /** Takes up to manaToGet from the mana items (not from {@code stack} itself); returns how much was (or would be) taken. */
    public int requestMana(ItemStack stack, Player player, int manaToGet, boolean remove) {
        if (manaToGet <= 0) return 0;
        int taken = 0;
        for (ItemStack source : getManaItems(player)) {
            if (source == stack) continue;
            ManaItem mana = source.getCapability(BotaniaForgeCapabilities.MANA_ITEM).orElse(null);
            if (mana == null) continue;
            int take = Math.min(mana.getMana(), manaToGet - taken);
            if (take <= 0) continue;
            if (remove) mana.addMana(-take);
            taken += take;
            if (taken >= manaToGet) break;
        }
        return taken;
    }

    /** Takes exactly manaToGet when the mana items hold that much together (else nothing); true when they do. */
    public boolean requestManaExact(ItemStack stack, Player player, int manaToGet, boolean remove) {
        if (manaToGet <= 0) return true;
        if (requestMana(stack, player, manaToGet, false) < manaToGet) return false;
        if (remove) requestMana(stack, player, manaToGet, true);
        return true;
    }

    /** As {@link #requestManaExact} for a tool, with the discount applied to the cost. */
    public boolean requestManaExactForTool(ItemStack tool, Player player, int manaToGet, boolean remove) {
        int cost = (int) (manaToGet * (1.0F - getFullDiscountForTools(player, tool)));
        return requestManaExact(tool, player, cost, remove);
    }

    /** The discount for the player's tools (0..1): what the {@link ManaDiscountEvent} listeners set. */
    public float getFullDiscountForTools(Player player, ItemStack tool) {
        ManaDiscountEvent event = new ManaDiscountEvent(player);
        MinecraftForge.EVENT_BUS.post(event);
        return Math.max(0.0F, Math.min(1.0F, event.getDiscount()));
    }

    /** Whether the player is proficient with the tool: what the {@link ManaProficiencyEvent} listeners decide. */
    public boolean hasProficiency(Player player, ItemStack tool) {
        ManaProficiencyEvent event = new ManaProficiencyEvent(player, false);
        MinecraftForge.EVENT_BUS.post(event);
        return event.isProficient();
    }
}
