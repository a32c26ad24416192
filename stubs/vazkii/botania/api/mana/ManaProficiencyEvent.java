// Stand-in for Botania's vazkii.botania.api.mana.ManaProficiencyEvent.
package vazkii.botania.api.mana;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

/** Posted to ask whether the player is proficient with a mana tool (proficient tools work better). */
public class ManaProficiencyEvent extends Event {
    private final Player entityPlayer;
    private boolean proficient;

    public ManaProficiencyEvent(Player entityPlayer, boolean proficient) {
        this.entityPlayer = entityPlayer;
        this.proficient = proficient;
    }

    public Player getEntityPlayer() {
        return entityPlayer;
    }

    public boolean isProficient() {
        return proficient;
    }

    public void setProficient(boolean proficient) {
        this.proficient = proficient;
    }
}
