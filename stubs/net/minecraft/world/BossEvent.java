// Stand-in for Minecraft's net.minecraft.world.BossEvent.
package net.minecraft.world;

import java.util.UUID;

import net.minecraft.network.chat.Component;

/** A boss bar: its name (nothing reads its id, progress, colour or notch style, so they are not kept). */
public abstract class BossEvent {
    protected Component name;

    public BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
    }

    /** setName */
    public void m_6456_(Component name) {
        this.name = name;
    }

    /** setProgress (not kept: nothing reads it) */
    public void m_142711_(float progress) {
    }

    public enum BossBarColor {
        RED("red"),
        YELLOW("yellow"),
        PURPLE("purple"),
        WHITE("white");

        private final String name;

        BossBarColor(String name) {
            this.name = name;
        }
    }

    public enum BossBarOverlay {
        NOTCHED_10("notched_10"),
        NOTCHED_20("notched_20");

        private final String name;

        BossBarOverlay(String name) {
            this.name = name;
        }
    }
}
