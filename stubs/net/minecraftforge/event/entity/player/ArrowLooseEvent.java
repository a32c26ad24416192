// Stand-in for Forge's net.minecraftforge.event.entity.player.ArrowLooseEvent.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;

/** Posted when a player releases a drawn bow; the charge read back sets the shot. Canceled: no shot. */
@Cancelable
public class ArrowLooseEvent extends PlayerEvent {
    private final Level level;
    private int charge;

    /**
     * bow and hasAmmo are dropped; Forge keeps both.
     */
    public ArrowLooseEvent(Player player, ItemStack bow, Level level, int charge, boolean hasAmmo) {
        super(player);
        this.level = level;
        this.charge = charge;
    }

    public Level getLevel() {
        return level;
    }

    public int getCharge() {
        return charge;
    }

    public void setCharge(int charge) {
        this.charge = charge;
    }
}
