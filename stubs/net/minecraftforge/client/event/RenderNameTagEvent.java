// Stand-in for Forge's net.minecraftforge.client.event.RenderNameTagEvent.
package net.minecraftforge.client.event;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.entity.EntityEvent;

/**
 * Posted when the client decides on an entity's name tag. The content read back is drawn; result
 * ALLOW forces the tag to show, DENY hides it, DEFAULT leaves it to the vanilla rule.
 */
public class RenderNameTagEvent extends EntityEvent {
    private Component content;

    public RenderNameTagEvent(Entity entity, Component content, float partialTick) {
        super(entity);
        // The partial tick is dropped here; Forge's event keeps it.
        this.content = content;
    }

    public Component getContent() {
        return content;
    }

    public void setContent(Component contents) {
        this.content = contents;
    }
}
