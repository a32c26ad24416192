// Stand-in for Minecraft's net.minecraft.advancements.FrameType.
package net.minecraft.advancements;

import net.minecraft.ChatFormatting;

/** The look of an advancement (its "frame"), which also sets the words of its chat announcement. */
public enum FrameType {
    /**
     * Minecraft has no fixed English words here; its announcement is the translation
     * chat.type.advancement.<name>.
     */
    TASK("task", ChatFormatting.GREEN, "has made the advancement"),
    CHALLENGE("challenge", ChatFormatting.DARK_PURPLE, "has completed the challenge"),
    GOAL("goal", ChatFormatting.GREEN, "has reached the goal");

    private final String name;
    private final ChatFormatting chatColor;
    private final String announcement;

    FrameType(String name, ChatFormatting chatColor, String announcement) {
        this.name = name;
        this.chatColor = chatColor;
        this.announcement = announcement;
    }

    public ChatFormatting getChatColor() {
        return chatColor;
    }

    /** The words between the player's name and the advancement in the chat announcement. */
    public String getAnnouncement() {
        return announcement;
    }

    /** The frame with this JSON name; IllegalArgumentException when unknown. */
    public static FrameType byName(String name) {
        for (FrameType type : values()) {
            if (type.name.equals(name)) return type;
        }
        throw new IllegalArgumentException("Unknown frame type: " + name);
    }
}
