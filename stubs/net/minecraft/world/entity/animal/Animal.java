// Stand-in for Minecraft's net.minecraft.world.entity.animal.Animal.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public abstract class Animal extends AgeableMob {
    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
        // Vanilla Animal rolls 1 to 3 experience at each death instead; here it is rolled once, at
        // creation.
        xpReward = 1 + level.f_46441_.m_188503_(3);
    }

    /** Breeding food: wheat unless the animal says otherwise. */
    public boolean m_6898_(ItemStack stack) {
        return stack.m_41720_() == Items.WHEAT;
    }
}
