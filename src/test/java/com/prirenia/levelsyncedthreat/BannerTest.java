/*
 * Checks the HUD banner drawn for a king's spawn under the OVERLAY title style. Each check renders
 * a client frame and picks the drawn text that starts with the banner prefix. Its alpha byte,
 * scale and height are checked as server ticks advance, which shows the fade follows ticks and
 * partial ticks rather than frame count. A second test confirms that the TITLE style draws no
 * banner and shows a title instead.
 */
package com.prirenia.levelsyncedthreat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

/** Job 46: with kingTitleStyle OVERLAY a king's spawn draws the mod's banner on the HUD for kingTitleSeconds. */
class BannerTest extends HostTest {
    private static final String PREFIX = "A King Rises: ";

    /** The banner in a frame the client draws now, or null. */
    private static GuiGraphics.Text banner(float partialTick) {
        // Renders one frame at the given partial tick and returns the first text with the prefix.
        // It returns null when none is drawn, so absence can be asserted.
        List<GuiGraphics.Text> texts = Minecraft.m_91087_().renderFrame(partialTick).texts();
        return texts.stream().filter(t -> t.text().startsWith(PREFIX)).findFirst().orElse(null);
    }

    private static int alpha(GuiGraphics.Text text) {
        // The unsigned shift takes the top byte of the ARGB colour without sign extension, so
        // 0xFF000000 gives 255 rather than a negative number.
        return text.color() >>> 24;
    }

    @Test
    void kingSpawnDrawsTheBannerForItsSecondsAndFadesOut() {
        config(ThreatConfig.COMMON.kingTitleStyle, ThreatConfig.TitleStyle.OVERLAY);
        config(ThreatConfig.COMMON.kingTitleSeconds, 2);
        config(ThreatConfig.COMMON.kingTitleScale, 2.0);
        command("lst spawn king minecraft:zombie");
        GuiGraphics.Text first = banner(0);
        assertTrue(first != null && first.text().contains("Zombie King"), "the banner names the king");
        assertEquals(0xFF, alpha(first));
        assertEquals(2.0F, first.scale(), 1e-6);
        var window = Minecraft.m_91087_().getWindow();
        // The expected height is a third of what window.m_85446_ returns, minus 4 times the scale
        // of 2, i.e. 8. A value of 480 would give 152.
        assertEquals(window.m_85446_() / 3.0F - 4 * 2, first.screenY(), 0.01F, "a third down the screen");
        // A hundred extra frames must leave alpha at 255.
        for (int i = 0; i < 100; i++) banner(0);
        assertEquals(0xFF, alpha(banner(0)), "frames alone do not run the banner's clock");

        host.tick(30);
        // Two seconds is 40 ticks, and the last 20 fade. After 30 ticks at partial tick 0.5, (10 -
        // 0.5) / 20 * 255 = 121.125, which truncates to 121.
        assertEquals((int) ((10 - 0.5F) / 20 * 255), alpha(banner(0.5F)), "fading over the last second");
        host.tick(9);
        // With one tick left the fade is held at 5 percent: 0.05 * 255 = 12.75, which truncates to
        // 12.
        assertEquals((int) (0.05F * 255), alpha(banner(0.5F)), "held at 5% on its last tick");
        host.tick(1);
        assertNull(banner(0), "gone after 40 ticks");

        // Pushes the clock far ahead, spawns a king, then switches to a fresh world. The banner
        // timed on the old world's clock must not be drawn there.
        level.setGameTime(1_000_000);
        host.tick(1);
        command("lst spawn king minecraft:zombie");
        host.freshWorld("Dev");
        host.tick(1);
        assertNull(banner(0), "a banner timed on another world's clock goes with it");
    }

    @Test
    void titleStyleDrawsNoBanner() {
        config(ThreatConfig.COMMON.kingTitleStyle, ThreatConfig.TitleStyle.TITLE);
        command("lst spawn king minecraft:zombie");
        assertNull(banner(0));
        assertTrue(host.player().shown.stream().anyMatch(s -> s.startsWith("title: A King Rises")), host.player().shown.toString());
    }
}
