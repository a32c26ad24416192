/*
 * Wires up client-only behaviour: mod-bus listeners for item colours, the soul altar block-entity
 * renderer and skill key mappings, then ClientBanner and ClientMobLevels handlers on the Forge
 * event bus, and finally SkillsClient.init.
 */
package com.prirenia.levelsyncedthreat;

import com.prirenia.levelsyncedthreat.skills.SkillsClient;

import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;

public final class ClientSetup {

    private ClientSetup() {
    }

    static void register(IEventBus modEventBus) {
        modEventBus.addListener(ClientSetup::onItemColors);
        modEventBus.addListener((EntityRenderersEvent.RegisterRenderers event) -> event.registerBlockEntityRenderer(
                ModBlocks.SOUL_ALTAR_TILE.get(), SoulAltarRenderer::new));
        modEventBus.addListener((RegisterKeyMappingsEvent event) -> SkillsClient
                .registerKeys(event));
        // Instances are registered because their handlers are instance methods; all their state is
        // static, so one instance of each is enough.
        MinecraftForge.EVENT_BUS.register(new ClientBanner());
        MinecraftForge.EVENT_BUS.register(new ClientMobLevels());
        SkillsClient.init();
    }

    /** No item color handlers are registered at present. */
    private static void onItemColors(RegisterColorHandlersEvent.Item event) {
    }
}
