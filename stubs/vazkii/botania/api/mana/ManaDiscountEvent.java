// Stand-in for Botania's vazkii.botania.api.mana.ManaDiscountEvent.
package vazkii.botania.api.mana;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

/** Posted when a tool of the player spends mana: the discount (0..1) lowers the cost to cost * (1 - discount). */
public class ManaDiscountEvent extends Event {
    private final Player entityPlayer;
    private float discount;

    public ManaDiscountEvent(Player entityPlayer) {
        this.entityPlayer = entityPlayer;
    }

    public Player getEntityPlayer() {
        return entityPlayer;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }
}
