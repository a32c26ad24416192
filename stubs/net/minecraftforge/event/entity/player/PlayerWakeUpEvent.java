// Stand-in for Forge's net.minecraftforge.event.entity.player.PlayerWakeUpEvent.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

/** Posted when a player leaves a bed. */
public class PlayerWakeUpEvent extends PlayerEvent {
    private final boolean wakeImmediately;

    /**
     * updateLevel is dropped; Forge keeps it.
     */
    public PlayerWakeUpEvent(Player player, boolean wakeImmediately, boolean updateLevel) {
        super(player);
        this.wakeImmediately = wakeImmediately;
    }

    /** True when the player is woken at once (e.g. the night was skipped or the bed broke), not by sleeping through. */
    public boolean wakeImmediately() {
        return wakeImmediately;
    }
}
