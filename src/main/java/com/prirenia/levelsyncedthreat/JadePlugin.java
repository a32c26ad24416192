/*
 * Registers the single JadeTierProvider for LivingEntity and its subclasses twice. The common
 * registration lets it write server data, and the client registration lets it draw the tooltip
 * from that synced data.
 */
package com.prirenia.levelsyncedthreat;

import net.minecraft.world.entity.LivingEntity;

import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

/** Jade registration — attaches the tier provider to all living entities, client and server. */
@WailaPlugin
public class JadePlugin implements IWailaPlugin {

    @Override
    public void register(IWailaCommonRegistration registration) {
        registration.registerEntityDataProvider(JadeTierProvider.INSTANCE, LivingEntity.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        registration.registerEntityComponent(JadeTierProvider.INSTANCE, LivingEntity.class);
    }
}
