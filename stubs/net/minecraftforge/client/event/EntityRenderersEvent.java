// Stand-in for Forge's net.minecraftforge.client.event.EntityRenderersEvent (mod bus).
package net.minecraftforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.Event;

/** Client setup events about entity and block entity renderers. */
public class EntityRenderersEvent extends Event {
    protected EntityRenderersEvent() {
    }

    /** Posted once at client setup; the host reads the registered providers afterwards. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntityRenderers = new LinkedHashMap<>();

        public RegisterRenderers() {
        }

        public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type,
                BlockEntityRendererProvider<T> provider) {
            // Only records the provider here; Forge passes it to BlockEntityRenderers.register at
            // once.
            blockEntityRenderers.put(type, provider);
        }

        /** The block entity renderer providers registered, by type, in order. */
        public Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> getBlockEntityRenderers() {
            return Collections.unmodifiableMap(blockEntityRenderers);
        }
    }
}
