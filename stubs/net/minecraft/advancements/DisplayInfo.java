// Stand-in for Minecraft's net.minecraft.advancements.DisplayInfo.
package net.minecraft.advancements;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** How an advancement is shown: title, description, icon, frame, toast and chat announcement. */
public class DisplayInfo {
    /**
     * Unlike Minecraft, only the title, frame and chat announcement can be read here; description,
     * icon, background, toast and hidden are stored with no getter.
     */
    private final Component title;
    private final Component description;
    private final ItemStack icon;
    @Nullable
    private final ResourceLocation background;
    private final FrameType frame;
    private final boolean showToast;
    private final boolean announceChat;
    private final boolean hidden;

    public DisplayInfo(ItemStack icon, Component title, Component description, @Nullable ResourceLocation background,
            FrameType frame, boolean showToast, boolean announceChat, boolean hidden) {
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.background = background;
        this.frame = frame;
        this.showToast = showToast;
        this.announceChat = announceChat;
        this.hidden = hidden;
    }

    public Component getTitle() {
        return title;
    }

    public FrameType getFrame() {
        return frame;
    }

    public boolean shouldAnnounceChat() {
        return announceChat;
    }
}
