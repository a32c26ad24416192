// Stand-in for Minecraft's net.minecraft.world.entity.animal.horse.AbstractHorse.
package net.minecraft.world.entity.animal.horse;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class AbstractHorse extends Animal {
    private UUID owner;

    public AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) {
        super(type, level);
    }

    /**
     * Vanilla keeps a separate tamed flag; here being tamed just means an owner is set.
     */
    public boolean m_30614_() {
        return owner != null;
    }

    public UUID m_21805_() {
        return owner;
    }

    public void tameWithName(Player player) {
        owner = player.m_20148_();
    }
}
