// Stand-in for Forge's net.minecraftforge.event.AnvilUpdateEvent.
package net.minecraftforge.event;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * Posted when the anvil's inputs change. Canceled: no output. A non-empty output is the result
 * (with the cost set here); else the vanilla result is computed.
 */
@Cancelable
public class AnvilUpdateEvent extends Event {
    private final Player player;
    /**
     * Nothing sets this; Forge offers setOutput.
     */
    private ItemStack output = ItemStack.f_41583_;
    private int cost;

    public AnvilUpdateEvent(ItemStack left, ItemStack right, @Nullable String name, int cost, Player player) {
        this.cost = cost;
        this.player = player;
    }

    public ItemStack getOutput() {
        return output;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public Player getPlayer() {
        return player;
    }
}
