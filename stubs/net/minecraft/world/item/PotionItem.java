// Stand-in for Minecraft's net.minecraft.world.item.PotionItem.
package net.minecraft.world.item;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.level.Level;

public class PotionItem extends Item {
    public PotionItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public int getUseDuration(ItemStack stack) {
        return 32;
    }

    /** Drinking gives the potion's effects; one potion is used up unless the player is creative. */
    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        if (!level.f_46443_) {
            for (MobEffectInstance effect : PotionUtils.m_43547_(stack)) entity.m_7292_(new MobEffectInstance(effect));
        }
        // No glass bottle is given back here, unlike Minecraft.
        if (!(entity instanceof Player player) || !player.m_150110_().f_35937_) stack.m_41774_(1);
        return stack;
    }
}
