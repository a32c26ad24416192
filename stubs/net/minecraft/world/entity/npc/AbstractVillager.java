// Stand-in for Minecraft's net.minecraft.world.entity.npc.AbstractVillager: a merchant with offers.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public abstract class AbstractVillager extends AgeableMob {
    private final MerchantOffers offers = new MerchantOffers();

    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }

    /**
     * Starts empty here, whereas Minecraft generates trades on first call.
     */
    public MerchantOffers m_6616_() {
        return offers;
    }
}
