// Stand-in for Minecraft's net.minecraft.world.item.FireworkRocketItem.
package net.minecraft.world.item;

/**
 * Launches nothing here.
 */
public class FireworkRocketItem extends Item {
    public FireworkRocketItem(Item.Properties properties) {
        super(properties);
    }
}
