/*
 * Keeps a client-side cache of each player's level and prestige, fed by applyLevel and applySync
 * and read by levelOf and prestigeOf, which prefer the client's own capability sheet when the id
 * is the own player. init creates the open key and registers the Events handler, and registerKeys
 * calls init lazily, so the key exists whichever runs first. Events opens the skills screen on
 * that key, clears the caches on logout, reports empty left-clicks to the server as miss messages,
 * and draws a level bar after the experience bar overlay. SkillsScreen shows group tabs plus a
 * character tab and rebuilds its row buttons through refresh whenever the tab or the synced data
 * changes. Its skill, loadout and prestige buttons send action messages to the server and never
 * edit the sheet locally.
 */
package com.prirenia.levelsyncedthreat.skills;

import com.prirenia.levelsyncedthreat.ThreatConfig;
import com.prirenia.levelsyncedthreat.ThreatNetwork;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Client: per-player level cache (for nameplates), sync application and the skills screen. */
public final class SkillsClient {

    /**
     * Holds only static state and helpers, so it is never instantiated.
     */
    private SkillsClient() {
    }

    /**
     * Synced levels by player id, written by applyLevel and applySync and cleared on logout; an id
     * not in the map reads as level 0.
     */
    private static final Map<UUID, Integer> LEVELS = new HashMap<>();
    /**
     * Synced prestige by player id, kept in step with LEVELS by the same writers and cleared with
     * it; a missing id reads as 0.
     */
    private static final Map<UUID, Integer> PRESTIGE = new HashMap<>();

    /** A player's prestige points — the local sheet for our own player, else the cache. */
    static int prestigeOf(UUID id) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ != null && minecraft.f_91074_.m_20148_().equals(id)) {
            Integer own = SkillsCapability.get(minecraft.f_91074_).map(data -> data.prestige).orElse(null);
            // For the own player, any present capability value wins, even 0, because only an empty
            // capability falls through to the cache; levelOf treats 0 differently.
            if (own != null) {
                return own;
            }
        }
        return PRESTIGE.getOrDefault(id, 0);
    }

    /** A player's level: the true local sheet for our own player, else the synced cache. */
    static int levelOf(UUID id) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ != null && minecraft.f_91074_.m_20148_().equals(id)) {
            Integer own = SkillsCapability.get(minecraft.f_91074_).map(data -> data.level).orElse(null);
            // A local level of 0 or less counts as not yet loaded, so the cache answers instead;
            // e.g. a sheet reading 0 with a cached 12 returns 12, while a sheet reading 5 returns
            // 5 whatever is cached.
            if (own != null && own > 0) {
                return own;
            }
        }
        return LEVELS.getOrDefault(id, 0);
    }

    /**
     * Null until init runs; onKey and the screen's key handler both check for null, so neither
     * acts on the key before that.
     */
    private static KeyMapping openKey;

    public static void init() {
        // Default key: K
        openKey = new KeyMapping("key.levelsyncedthreat.skills", KeyConflictContext.IN_GAME,
                InputConstants.Type.KEYSYM, 75, "key.categories.levelsyncedthreat");
        // The Events handlers only start receiving events here, so they are inactive until init
        // has run, directly or through registerKeys.
        MinecraftForge.EVENT_BUS.register(new Events());
    }

    public static void registerKeys(RegisterKeyMappingsEvent event) {
        // Lets key registration work even if init was not called first; when init already ran, the
        // existing mapping is registered rather than a new one.
        if (openKey == null) {
            init();
        }
        event.register(openKey);
    }

    /** Updates a player's cached level + prestige and refreshes their nameplate. */
    static void applyLevel(UUID id, int level, int prestige) {
        // The cache is written before the world check, so values that arrive with no world loaded
        // are still kept for later lookups.
        LEVELS.put(id, level);
        PRESTIGE.put(id, prestige);
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            return;
        }
        // Only a player found in the current world gets a refreshed nameplate; for anyone else the
        // call just updates the cache.
        Player player = minecraft.f_91073_.m_46003_(id);
        if (player != null) {
            player.refreshDisplayName();
        }
    }

    /** Applies a full skill-sync packet to the local capability. */
    static void applySync(CompoundTag nbt) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            return;
        }
        // The sheet is overwritten from nbt and the cache copies the loaded values, so levelOf,
        // prestigeOf and the sheet agree; if the capability is absent nothing loads, but the
        // nameplate refresh still runs.
        SkillsCapability.get(minecraft.f_91074_).ifPresent(data -> {
            data.load(nbt);
            LEVELS.put(minecraft.f_91074_.m_20148_(), data.level);
            PRESTIGE.put(minecraft.f_91074_.m_20148_(), data.prestige);
        });
        minecraft.f_91074_.refreshDisplayName();
        // An open skills screen rebuilds its row buttons so their enabled states match the newly
        // loaded data.
        if (minecraft.f_91080_ instanceof SkillsScreen screen) {
            screen.refresh();
        }
    }

    public static final class Events {

        @SubscribeEvent
        public void onKey(InputEvent.Key event) {
            Minecraft minecraft = Minecraft.m_91087_();
            // Opening is skipped while any screen is open or there is no player, so the key never
            // replaces another screen; closing the skills screen with the same key is handled
            // inside the screen.
            if (openKey == null || minecraft.f_91074_ == null || minecraft.f_91080_ != null) {
                return;
            }
            if (openKey.m_90859_()) {
                minecraft.m_91152_(new SkillsScreen());
            }
        }

        @SubscribeEvent
        public void onLoggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
            // Clearing on logout keeps levels cached on one server from showing for the same ids
            // on the next.
            LEVELS.clear();
            PRESTIGE.clear();
        }

        /** Reports a left-click that hit nothing to the server. */
        @SubscribeEvent
        public void onLeftClickEmpty(PlayerInteractEvent.LeftClickEmpty event) {
            ThreatNetwork.CHANNEL
                    .sendToServer(new SkillsNetwork.MissMessage());
        }

        @SubscribeEvent
        public void onOverlay(RenderGuiOverlayEvent.Post event) {
            // Draws once per frame, right after the vanilla experience bar overlay, rather than
            // after every overlay that posts this event.
            if (!event.getOverlay().id().equals(VanillaGuiOverlay.EXPERIENCE_BAR.id())) {
                return;
            }
            if (!ThreatConfig.COMMON.skillsHud.get()) {
                return;
            }
            Minecraft minecraft = Minecraft.m_91087_();
            if (minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_) {
                return;
            }
            SkillData data = SkillsCapability.get(minecraft.f_91074_).orElse(null);
            if (data == null) {
                return;
            }
            GuiGraphics g = event.getGuiGraphics();
            PoseStack pose = g.m_280168_();
            Window window = event.getWindow();
            Font font = minecraft.f_91062_;
            float scale = ThreatConfig.COMMON.skillsHudScale.get().floatValue();

            // Progress is the xp past the current level's threshold over the xp needed for the
            // next level. Clamping into at 0 and need at 1 avoids a negative fill and division by
            // zero; e.g. total 1150, threshold 1000 and need 300 give 150 / 300 = 0.5, and the
            // fill is capped at 1.
            long into = Math.max(0, data.totalXp - SkillData.xpForLevel(data.level));
            long need = Math.max(1, SkillData.xpToNext(data.level));
            float progress = Math.min(1f, (float) into / need);

            int barH = 5;

            // The pose is scaled, so every position below is in scaled units; that is why the
            // centre and y are divided by scale. The pop at the end undoes the scale before the
            // shader reset.
            pose.m_85836_();
            pose.m_85841_(scale, scale, 1f);
            int cx = (int) (window.m_85445_() / 2 / scale);
            int bw = 120;
            // The bar sits 44 units above the bottom plus the configured offset, converted to
            // scaled space; e.g. a window value of 480, offset 0 and scale 2 give y = (480 - 44) /
            // 2 = 218.
            int y = (int) ((window.m_85446_() - 44
                    + ThreatConfig.COMMON.skillsHudOffset.get()) / scale);
            int x = cx - bw / 2;
            // A translucent backing one unit larger on every side goes first, then a fill bw *
            // progress wide, truncated; e.g. progress 0.5 fills 60 of the 120 units.
            g.m_280509_(x - 1, y - 1, x + bw + 1, y + barH + 1, 0xA0000000);
            g.m_280509_(x, y, x + (int) (bw * progress), y + barH, 0xFFB050FF);

            String lvl = Component.m_237110_("levelsyncedthreat.hud.level", data.level).getString();
            // The level label is right-aligned so it ends 4 units left of the bar.
            g.m_280056_(font, lvl, x - font.m_92895_(lvl) - 4, y - 2, 0xFFD060, true);

            // Unspent points appear 4 units right of the bar, and only while there are any.
            if (data.freePoints > 0) {
                String pts = Component.m_237110_("levelsyncedthreat.hud.points", data.freePoints).getString();
                g.m_280056_(font, pts, x + bw + 4, y - 2, 0x80FF80, true);
            }
            // The rested label shows while restedUntil is still ahead of the world value it is
            // compared with; it is centred 12 units above the bar.
            if (minecraft.f_91073_ != null && data.restedUntil > minecraft.f_91073_.m_46467_()) {
                String rested = Component.m_237115_("levelsyncedthreat.hud.rested").getString();
                g.m_280056_(font, rested, cx - font.m_92895_(rested) / 2, y - 12, 0x80E0FF, true);
            }
            pose.m_85849_();

            // Restores the default white, opaque shader colour once the HUD is drawn.
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        }
    }

    // -------------------------------------------------------------------------

    /** The skill screen: group tabs along the top, one group's skills listed below. */
    public static final class SkillsScreen extends Screen {

        /**
         * Layout constants in GUI units. The panel is 580 wide, and init and render use a literal
         * 290 for its height; rows start 68 below its top and are 22 apart.
         */
        private static final int PANEL_WIDTH = 580;
        private static final int ROW_HEIGHT = 22;
        private static final int ROWS_TOP = 68;
        /** Column x-offsets (from the panel's left edge). */
        private static final int COL_TIER = 140;
        private static final int COL_POINTS = 222;
        private static final int COL_COST = 330;

        /**
         * The selected tab; null means the character tab, which refresh and render both check
         * before anything else.
         */
        private SkillGroup group = SkillGroup.CORE;
        private int left;
        private int top;
        /**
         * Row buttons added by the last refresh, kept so the next refresh can remove them. The tab
         * buttons are not in this list and stay on the screen.
         */
        private final List<Button> rowButtons = new ArrayList<>();

        SkillsScreen() {
            super(Component.m_237115_("screen.levelsyncedthreat.skills.title"));
        }

        /**
         * Null when the capability is absent; refresh then adds no rows, and render draws only the
         * backdrop and the widgets.
         */
        private SkillData data() {
            return SkillsCapability.get(Minecraft.m_91087_().f_91074_).orElse(null);
        }

        @Override
        protected void m_7856_() {
            // Centres the panel, but its top is never less than 6; e.g. a height of 250 gives
            // max(6, -20) = 6.
            left = (this.f_96543_ - PANEL_WIDTH) / 2;
            top = Math.max(6, (this.f_96544_ - 290) / 2);

            int tabWidth = 112;
            // One 112-wide tab per group, placed 116 apart in ordinal order; the character tab
            // takes the fifth slot, at 4 * 116.
            for (SkillGroup g : SkillGroup.values()) {
                int x = left + g.ordinal() * (tabWidth + 4);
                this.m_142416_(Button.m_253074_(
                                Component.m_237115_(g.nameKey()), b -> {
                                    group = g;
                                    refresh();
                                })
                        .m_252987_(x, top + 40, tabWidth, 20)
                        .m_253136_());
            }
            this.m_142416_(Button.m_253074_(
                            Component.m_237115_("screen.levelsyncedthreat.skills.character"), b -> {
                                group = null;
                                refresh();
                            })
                    .m_252987_(left + 4 * (tabWidth + 4), top + 40, tabWidth, 20)
                    .m_253136_());
            // Builds the rows for the current tab, which is CORE on first open.
            refresh();
        }

        void refresh() {
            // Old row buttons are taken off the screen before the list is cleared, so repeated
            // refreshes do not stack widgets.
            for (Button button : rowButtons) {
                m_169411_(button);
            }
            rowButtons.clear();
            SkillData data = data();
            if (data == null) {
                return;
            }
            if (group == null) {
                // Character tab: three loadout slots + the prestige button.
                int y = top + 250;
                int w = 70;
                // Each loadout slot gets a save and load pair, 70 wide with a 2-unit gap, and each
                // pair starts 152 after the last; the slot is copied into a final so the click
                // handlers can capture it.
                for (int slot = 0; slot < SkillData.LOADOUTS; slot++) {
                    final int s = slot;
                    Button save = Button.m_253074_(
                                    Component.m_237110_("screen.levelsyncedthreat.skills.save_loadout",
                                            slot + 1),
                                    b -> ThreatNetwork.CHANNEL
                                            .sendToServer(new SkillsNetwork.ActionMessage(SkillsNetwork.ActionMessage.SAVE_LOADOUT, s)))
                            .m_252987_(left + slot * (w * 2 + 12), y, w, 18)
                            .m_253136_();
                    Button load = Button.m_253074_(
                                    Component.m_237110_("screen.levelsyncedthreat.skills.load_loadout",
                                            slot + 1),
                                    b -> ThreatNetwork.CHANNEL
                                            .sendToServer(new SkillsNetwork.ActionMessage(SkillsNetwork.ActionMessage.LOAD_LOADOUT, s)))
                            .m_252987_(left + slot * (w * 2 + 12) + w + 2, y, w, 18)
                            .m_253136_();
                    // Load is enabled only for slots that have a saved loadout.
                    load.f_93623_ = data.loadoutSaved[slot];
                    rowButtons.add(this.m_142416_(save));
                    rowButtons.add(this.m_142416_(load));
                }
                Button prestige = Button.m_253074_(
                                Component.m_237115_("screen.levelsyncedthreat.skills.prestige"),
                                b -> ThreatNetwork.CHANNEL
                                        .sendToServer(new SkillsNetwork.ActionMessage(SkillsNetwork.ActionMessage.PRESTIGE, 0)))
                        .m_252987_(left + PANEL_WIDTH - 100, y, 100, 18)
                        .m_253136_();
                // Prestige is enabled only at or above the configured level and while prestige is
                // below the configured maximum.
                prestige.f_93623_ = data.level >= ThreatConfig.COMMON.prestigeLevel.get()
                        && data.prestige < ThreatConfig.COMMON.prestigeMax.get();
                rowButtons.add(this.m_142416_(prestige));
                // Returns so the character tab gets no skill rows.
                return;
            }
            // Adds one row per category in the group, each with a +1 invest button and an unlock
            // button at the panel's right edge; their enabled states come from the sheet's checks.
            List<SkillCategory> categories = SkillCategory.of(group);
            for (int i = 0; i < categories.size(); i++) {
                SkillCategory category = categories.get(i);
                int y = top + ROWS_TOP + i * ROW_HEIGHT;
                final int tier = data.tier(category);
                Button invest = Button.m_253074_(Component.m_237113_("+1"), b -> {
                            ThreatNetwork.CHANNEL
                                    .sendToServer(new SkillsNetwork.ActionMessage(category, true));
                        })
                        .m_252987_(left + PANEL_WIDTH - 112, y, 34, 18)
                        .m_253136_();
                invest.f_93623_ = data.canInvest(category);
                // The label reads max once the tier reaches MAX_TIER, and the check on the unlock
                // button then keeps it disabled.
                Button unlock = Button.m_253074_(
                                Component.m_237115_(tier >= SkillCategory.MAX_TIER
                                        ? "screen.levelsyncedthreat.skills.max"
                                        : "screen.levelsyncedthreat.skills.unlock"),
                                b -> {
                                    ThreatNetwork.CHANNEL
                                            .sendToServer(
                                                    new SkillsNetwork.ActionMessage(category, false));
                                })
                        .m_252987_(left + PANEL_WIDTH - 74, y, 74, 18)
                        .m_253136_();
                unlock.f_93623_ = tier < SkillCategory.MAX_TIER && data.pointsReadyForNextTier(category);
                rowButtons.add(this.m_142416_(invest));
                rowButtons.add(this.m_142416_(unlock));
            }
        }

        @Override
        public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
            this.m_280273_(g);
            // The backdrop spans the panel plus 8 on each side and reaches 290 below top.
            g.m_280509_(left - 8, top - 8, left + PANEL_WIDTH + 8, top + 290, 0xD0101018);
            SkillData data = data();
            // Without data, only the backdrop and the widgets are drawn.
            if (data == null) {
                super.m_88315_(g, mouseX, mouseY, partialTicks);
                return;
            }

            // ---- header --------------------------------------------------------
            g.m_280653_(this.f_96547_, this.f_96539_, left + PANEL_WIDTH / 2, top, 0xFFD060);
            // Same clamped progress as the HUD, so the numbers and the bar match it.
            long into = Math.max(0, data.totalXp - SkillData.xpForLevel(data.level));
            long need = Math.max(1, SkillData.xpToNext(data.level));
            g.m_280430_(this.f_96547_, Component.m_237110_(
                            "screen.levelsyncedthreat.skills.level", data.level, into, need),
                    left, top + 14, 0xFFFFFF);
            Component pts = Component.m_237110_(
                    "screen.levelsyncedthreat.skills.points", data.freePoints);
            // Free points are right-aligned to the panel's edge, green when any are unspent and
            // grey otherwise.
            g.m_280430_(this.f_96547_, pts, left + PANEL_WIDTH - this.f_96547_.m_92852_(pts), top + 14,
                    data.freePoints > 0 ? 0x80FF80 : 0xA0A0A0);
            g.m_280430_(this.f_96547_, Component.m_237110_(
                            "screen.levelsyncedthreat.skills.spent", data.spentPoints()),
                    left, top + 26, 0xA0A0FF);

            // level progress bar
            int barY = top + 27;
            // A 120-wide bar centred on the panel; the fill is computed in double and capped at
            // full.
            g.m_280509_(left + PANEL_WIDTH / 2 - 60, barY, left + PANEL_WIDTH / 2 + 60, barY + 6,
                    0xFF303040);
            g.m_280509_(left + PANEL_WIDTH / 2 - 60, barY, left + PANEL_WIDTH / 2 - 60
                    + (int) (120 * Math.min(1.0, (double) into / need)), barY + 6, 0xFFB050FF);

            if (group == null) {
                renderCharacter(g, data);
                // Prestige readout above the button row.
                Component note = Component.m_237110_(
                        "screen.levelsyncedthreat.skills.prestige_note",
                        ThreatConfig.COMMON.prestigeLevel.get(),
                        data.prestige,
                        ThreatConfig.COMMON.prestigeMax.get(),
                        SkillsClientSafe.format(data.prestige * ThreatConfig.COMMON.prestigeBonusPercent.get()));
                g.m_280056_(this.f_96547_, note.getString(), left, top + 236, 0xC0A0FF, false);
                // Widgets are drawn after the text so the buttons sit on top, and the early return
                // skips the skill rows.
                super.m_88315_(g, mouseX, mouseY, partialTicks);
                return;
            }

            // ---- skill rows ----------------------------------------------------
            int maxPoints = SkillData.maxPoints();
            List<SkillCategory> categories = SkillCategory.of(group);
            SkillCategory hovered = null;
            for (int i = 0; i < categories.size(); i++) {
                SkillCategory category = categories.get(i);
                int y = top + ROWS_TOP + i * ROW_HEIGHT;
                final int tier = data.tier(category);

                // The hover region spans the row up to 116 short of the right edge, leaving out
                // the buttons, and stops 2 short of the next row.
                boolean hover = mouseX >= left && mouseX < left + PANEL_WIDTH - 116
                        && mouseY >= y && mouseY < y + ROW_HEIGHT - 2;
                if (hover) {
                    g.m_280509_(left - 2, y - 2, left + PANEL_WIDTH - 116, y + ROW_HEIGHT - 3,
                            0x40FFFFFF);
                    hovered = category;
                }

                // Name — its colour shows at a glance what the player has unlocked.
                g.m_280430_(this.f_96547_, Component.m_237115_(category.nameKey()), left, y + 5,
                        tier > 0 ? 0xFFD060 : 0xFFFFFF);

                // Tier pips (8): unlocked ones lit, in a different colour from tier 6.
                for (int t = 1; t <= SkillCategory.MAX_TIER; t++) {
                    // Pips are 7 wide and 9 apart; e.g. tier 7 lights pips 1 to 5 in one colour
                    // and pips 6 and 7 in the other.
                    int dx = left + COL_TIER + (t - 1) * 9;
                    g.m_280509_(dx, y + 5, dx + 7, y + 12,
                            t <= tier ? (t >= 6 ? 0xFFFFD060 : 0xFFC080FF) : 0xFF404050);
                }

                // Allocation bar: invested points out of the maximum.
                int invested = data.invested(category);
                int barX = left + COL_POINTS;
                g.m_280509_(barX, y + 6, barX + 60, y + 12, 0xFF303040);
                // The fill is the invested share of 60 units, truncated; e.g. 15 of 40 draws 22.
                g.m_280509_(barX, y + 6, barX + (int) (60.0 * invested / maxPoints), y + 12, 0xFF60C060);
                String fraction = invested + "/" + maxPoints;
                g.m_280056_(this.f_96547_, fraction, barX + 64, y + 5, 0xC0C0C0, false);

                // Next-tier cost: required points (green once reached) + the catalyst item.
                if (tier < SkillCategory.MAX_TIER) {
                    int next = tier + 1;
                    Item item = SkillsHandler.costItem(category, next);
                    int count = SkillsHandler.costCount(category, next);
                    // The cost text turns green once the invested points reach what the next tier
                    // needs; the item icon and its count follow 74 and 92 units after the text's
                    // start.
                    int pointsNeeded = SkillData.pointsForTier(next);
                    String costText = Component.m_237110_(
                            "screen.levelsyncedthreat.skills.cost",
                            roman(next), pointsNeeded).getString();
                    g.m_280056_(this.f_96547_, costText, left + COL_COST, y + 5,
                            invested >= pointsNeeded ? 0x80FF80 : 0xA0A0A0, false);
                    g.m_280480_(new ItemStack(item), left + COL_COST + 74, y + 1);
                    g.m_280056_(this.f_96547_, "x" + count, left + COL_COST + 92, y + 5, 0xC0C0C0,
                            false);
                } else {
                    g.m_280056_(this.f_96547_, Component.m_237115_(
                            "screen.levelsyncedthreat.skills.done").getString(), left + COL_COST, y + 5,
                            0xFFD060, false);
                }
            }
            // Widgets are drawn before the tooltip so the tooltip covers the buttons.
            super.m_88315_(g, mouseX, mouseY, partialTicks);

            // ---- hover tooltip: the total progression of the hovered skill -----
            if (hovered != null) {
                List<Component> lines = new ArrayList<>();
                // The tooltip's first line is the skill's name, then the per-point value with the
                // sheet's current total bonus.
                lines.add(Component.m_237115_(hovered.nameKey()).m_130940_(ChatFormatting.GOLD));
                lines.add(Component.m_237110_(
                        "screen.levelsyncedthreat.skills.per_point",
                        SkillsClientSafe.format(SkillData.perPoint(hovered)),
                        Component.m_237115_(hovered.pointKey()),
                        SkillsClientSafe.format(data.bonus(hovered))).m_130940_(ChatFormatting.AQUA));
                int tier = data.tier(hovered);
                // One line per tier with the points it needs, green and white for unlocked tiers
                // and grey otherwise.
                for (int t = 1; t <= SkillCategory.MAX_TIER; t++) {
                    lines.add(Component.m_237113_(roman(t) + " (" + SkillData.pointsForTier(t)
                            + "): ").m_130940_(t <= tier ? ChatFormatting.GREEN : ChatFormatting.GRAY)
                            .m_7220_(Component.m_237115_(hovered.tierKey(t))
                                    .m_130940_(t <= tier ? ChatFormatting.WHITE
                                            : ChatFormatting.GRAY)));
                }
                g.m_280666_(this.f_96547_, lines, mouseX, mouseY);
            }
        }

        /** Character tab: the character sheet's rows, split into two columns. */
        private void renderCharacter(GuiGraphics g, SkillData data) {
            List<CharacterSheet.Row> rows = CharacterSheet.rows(
                    Minecraft.m_91087_().f_91074_, data);
            // The first column takes the extra row when the count is odd; e.g. 7 rows give 4 on
            // the left and 3 on the right, and row 5 sits at (5 - 4) * 14 in the second column.
            int half = (rows.size() + 1) / 2;
            int colWidth = PANEL_WIDTH / 2;
            for (int i = 0; i < rows.size(); i++) {
                CharacterSheet.Row row = rows.get(i);
                int col = i < half ? 0 : 1;
                int y = top + ROWS_TOP + (i - col * half) * 14;
                int x = left + col * colWidth;
                g.m_280614_(this.f_96547_, row.label, x, y, 0xC0C0C0, false);
                // Values are right-aligned so they end 8 units inside their column.
                g.m_280056_(this.f_96547_, row.value,
                        x + colWidth - 8 - this.f_96547_.m_92895_(row.value), y, row.color, false);
            }
        }

        @Override
        public boolean m_7043_() {
            return false;
        }

        @Override
        public boolean m_7933_(int key, int scan, int modifiers) {
            // The open key also closes this screen; onKey ignores keys while any screen is open,
            // so only this handler can close it with that key.
            if (openKey != null && openKey.m_90832_(key, scan)) {
                this.m_7379_();
                return true;
            }
            return super.m_7933_(key, scan, modifiers);
        }
    }

    /**
     * Roman numeral for tiers 1 to 8; any other value, including 0, gives "0".
     */
    static String roman(int tier) {
        return switch (tier) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            case 6 -> "VI";
            case 7 -> "VII";
            case 8 -> "VIII";
            default -> "0";
        };
    }
}
