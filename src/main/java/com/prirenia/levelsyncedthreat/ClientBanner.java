package com.prirenia.levelsyncedthreat;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Large text banner drawn over the HUD, timed by the level's game time and fading out over its
 * last {@code FADE_TICKS} ticks.
 */
public final class ClientBanner {

    private static final int FADE_TICKS = 20;
    private static Component text;
    /**
     * Stored in level game time, so the banner pauses with the game and keeps no state between
     * worlds.
     */
    private static long expiresAt;
    private static int totalTicks;
    private static float scale = 1.5F;

    ClientBanner() {
    }

    static void show(Component component, int ticks, float bannerScale) {
        Minecraft minecraft = Minecraft.m_91087_();
        // With no level loaded there is no clock to time against, so the request is dropped.
        if (minecraft.f_91073_ == null) return;
        text = component;
        totalTicks = ticks;
        expiresAt = minecraft.f_91073_.m_46467_() + ticks;
        scale = bannerScale;
    }

    @SubscribeEvent
    public void onRenderOverlay(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (text == null || minecraft.f_91073_ == null) return;
        long left = expiresAt - minecraft.f_91073_.m_46467_();
        // An expired banner is cleared here, on the first frame past its end, and so is one timed on
        // another world's clock (more left than it lasts).
        if (left <= 0 || left > totalTicks) {
            text = null;
            return;
        }
        // Partial tick smooths the fade between ticks: with 10 ticks left and a partial of 0.5,
        // alpha is 9.5 / 20 = 0.475.
        float alpha = left < FADE_TICKS
                ? (left - event.getPartialTick()) / FADE_TICKS : 1.0F;
        // Alpha is held at 5% or more, since a near-zero alpha can make text draw fully opaque.
        int color = (int) (Math.max(0.05F, alpha) * 255) << 24 | 0xFFFFFF;
        Window window = event.getWindow();
        Font font = minecraft.f_91062_;
        GuiGraphics graphics = event.getGuiGraphics();
        graphics.m_280168_().m_85836_();
        // Translating before scaling keeps the banner anchored a third of the way down the screen
        // at any scale.
        graphics.m_280168_().m_85837_(window.m_85445_() / 2.0,
                window.m_85446_() / 3.0, 0);
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);
        // Centred horizontally; vertically offset by half the font's 9-pixel line height.
        graphics.m_280614_(font, text, -font.m_92852_(text) / 2, -9 / 2, color, true);
        graphics.m_280168_().m_85849_();
    }
}
