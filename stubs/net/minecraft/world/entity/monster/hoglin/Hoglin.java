// Stand-in for Minecraft's net.minecraft.world.entity.monster.hoglin.Hoglin.
package net.minecraft.world.entity.monster.hoglin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

public class Hoglin extends Animal implements Enemy {
    public Hoglin(EntityType<? extends Hoglin> type, Level level) {
        super(type, level);
        xpReward = 5;
    }

    /**
     * Ignored here; Minecraft's hoglin stores this flag.
     */
    public void m_34564_(boolean immune) {
    }
}
