package com.prirenia.levelsyncedthreat.skills;

import net.minecraft.world.item.Item;

/** The soul materials (fragment, cluster, essence, heart, tear): plain items. */
public class SoulFragmentItem extends Item {
    /**
     * Adds no behaviour of its own; only the properties passed in set how the item acts.
     */
    public SoulFragmentItem(Item.Properties properties) {
        super(properties);
    }
}
