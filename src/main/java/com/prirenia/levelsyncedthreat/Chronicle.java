/*
 * Keeps a per-world list of slaying records in saved data and turns it into written-book pages.
 * record appends one entry, trims the list to MAX_RECORDS and rewrites every marked book held by
 * an online player. firstCopy hands out one book per world, tracked by a saved flag. refresh
 * rebuilds a book entirely from current state, so any copy can be brought up to date at any time;
 * this also happens on login and on each right-click before the book opens. Books are recognised
 * only by the MARK boolean in their tag.
 */
package com.prirenia.levelsyncedthreat;

import javax.annotation.Nonnull;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * The Kings' Chronicle: a written book rebuilt from world saved data that records every slain king,
 * legend, echo and Gilgamesh. Chronicle books in player inventories are rewritten whenever a new
 * record is added.
 */
public final class Chronicle {

    /**
     * Tag key whose true value marks a written book as a Chronicle; refresh sets it and
     * isChronicle requires it, so books without it are never rewritten.
     */
    static final String MARK = "levelsyncedthreat_chronicle";
    /**
     * Records beyond this cap are dropped from the oldest end, so with two per page the record
     * section never grows past 60 pages.
     */
    private static final int MAX_RECORDS = 120;
    private static final int RECORDS_PER_PAGE = 2;

    /** World saved data: the slaying records and whether the first copy was handed out. */
    public static final class Data extends SavedData {
        private static final String NAME = "levelsyncedthreat_chronicle";

        /**
         * Each entry is a compound built by record and appended at the end, so index 0 always
         * holds the oldest record.
         */
        private ListTag records = new ListTag();
        /**
         * Set once by firstCopy and never cleared.
         */
        private boolean given;

        public static Data load(CompoundTag tag) {
            Data data = new Data();
            data.read(tag);
            return data;
        }

        /**
         * Fetches the saved entry under NAME, creating an empty Data when none exists; record,
         * firstCopy and refresh all work on the instance returned here.
         */
        static Data get(MinecraftServer server) {
            return server.m_129783_().m_8895_()
                    .m_164861_(Data::load, Data::new, NAME);
        }

        /**
         * A save without these keys yields an empty list and false, so a fresh world reads as
         * having no records and no copy given.
         */
        public void read(CompoundTag tag) {
            // 10 = compound tag type
            records = tag.m_128437_("records", 10);
            given = tag.m_128471_("given");
        }

        @Override
        @Nonnull
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128365_("records", records);
            tag.m_128379_("given", given);
            return tag;
        }
    }

    /** Appends a slaying to the Chronicle and refreshes every copy already in a player's keeping. */
    static void record(ServerLevel level, LivingEntity slain, LivingEntity killer) {
        MinecraftServer server = level.m_7654_();
        Data data = Data.get(server);

        CompoundTag record = new CompoundTag();
        record.m_128359_("name", Component.Serializer.m_130703_(slain.m_5446_()));
        // The level is stored one above MobLevels.getLevel, so a mob at level 0 is recorded as 1.
        record.m_128405_("level", MobLevels.getLevel(slain) + 1);
        // Checks run in the order Gilgamesh, echo, legend, so an entity matching several gets the
        // first kind that matches; anything else is a king.
        String kind = Gilgamesh.is(slain) ? "gilgamesh"
                : LegendsManager.isEcho(slain) ? "echo"
                : LegendsManager.isLegend(slain) ? "legend" : "king";
        record.m_128359_("kind", kind);
        // A null killer is stored as an empty string, which recordText shows as the no-killer
        // text.
        record.m_128359_("killer",
                killer != null ? Component.Serializer.m_130703_(killer.m_5446_()) : "");
        // The day is game time divided by 24000 ticks; for example, time 50000 gives day 2.
        record.m_128356_("day", server.m_129783_().m_46467_() / 24000L);
        record.m_128359_("dimension", level.m_46472_().m_135782_().toString());
        record.m_128405_("x", slain.m_20183_().m_123341_());
        record.m_128405_("y", slain.m_20183_().m_123342_());
        record.m_128405_("z", slain.m_20183_().m_123343_());
        record.m_128359_("affixes", Component.Serializer.m_130703_(
                EliteAffix.joinNames(EliteAffix.rawOf(slain))));
        data.records.add(record);
        while (data.records.size() > MAX_RECORDS) data.records.remove(0);
        // Marks the data dirty so the new record is saved, then rewrites held copies so they show
        // it at once.
        data.m_77762_();
        refreshAll(server);
    }

    /** The first copy of a world's life: handed over once, ever; empty afterwards. */
    static ItemStack firstCopy(MinecraftServer server) {
        Data data = Data.get(server);
        // Once the flag is set, every later call returns the empty stack, so callers must handle
        // that case.
        if (data.given) return ItemStack.f_41583_;
        // The flag is set and marked for saving before the book is built.
        data.given = true;
        data.m_77762_();
        return make(server);
    }

    static boolean isChronicle(ItemStack stack) {
        // Item type and tag presence are checked before MARK is read, so an untagged written book
        // is rejected.
        return stack.m_41720_() == Items.f_42615_ && stack.m_41782_()
                && stack.m_41783_().m_128471_(MARK);
    }

    /** A fresh Chronicle, current at the instant of making. */
    static ItemStack make(MinecraftServer server) {
        ItemStack book = new ItemStack(Items.f_42615_);
        refresh(book, server);
        return book;
    }

    /**
     * Overwrites title, author, generation, hover name and all pages from current saved data.
     * Nothing from the old pages survives, so repeated calls leave the same result.
     */
    static void refresh(ItemStack book, MinecraftServer server) {
        Data data = Data.get(server);
        LegendsData legends = LegendsData.get(server);
        long now = server.m_129783_().m_46467_();

        CompoundTag tag = book.m_41784_();
        tag.m_128379_(MARK, true);
        tag.m_128359_("title", "Kings' Chronicle");
        tag.m_128359_("author", "Level-Synced Threat");
        tag.m_128379_("resolved", true);
        tag.m_128405_("generation", 3);
        book.m_41714_(Component.m_237115_("item.levelsyncedthreat.chronicle")
                .m_130940_(ChatFormatting.GOLD));

        ListTag pages = new ListTag();

        // Counts come only from stored records, so trimmed records no longer count. Any kind other
        // than echo, legend or gilgamesh, including a missing one, is counted as a king.
        int kings = 0, legendKills = 0, echoKills = 0, gilgameshKills = 0;
        for (int i = 0; i < data.records.size(); i++) {
            switch (data.records.m_128728_(i).m_128461_("kind")) {
                case "echo" -> echoKills++;
                case "legend" -> legendKills++;
                case "gilgamesh" -> gilgameshKills++;
                default -> kings++;
            }
        }
        // Title page: totals and the current day.
        MutableComponent cover = Component.m_237115_("levelsyncedthreat.chronicle.title")
                .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD);
        cover.m_130946_("\n\n").m_7220_(Component.m_237110_(
                "levelsyncedthreat.chronicle.summary", kings, legendKills, echoKills, gilgameshKills)
                .m_130944_(ChatFormatting.RESET, ChatFormatting.BLACK));
        cover.m_130946_("\n\n").m_7220_(Component.m_237110_(
                "levelsyncedthreat.chronicle.day", now / 24000L).m_130940_(ChatFormatting.DARK_GRAY));
        pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(cover)));

        // Legend ledger.
        MutableComponent ledger = Component.m_237115_("levelsyncedthreat.chronicle.legends")
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
        // One line per legend, in the iteration order of LegendsManager.all(), followed by
        // Gilgamesh with its own configured respawn days.
        for (Legend legend : LegendsManager.all().values()) {
            ledger.m_130946_("\n").m_7220_(legendLine(legends, now, legend.id.m_135815_(),
                    legend.displayName(), LegendsManager.respawnDays(legend)));
        }
        // Gilgamesh is listed on the ledger alongside the legends.
        ledger.m_130946_("\n").m_7220_(legendLine(legends, now, "gilgamesh",
                Component.m_237115_("levelsyncedthreat.gilgamesh_short"),
                ThreatConfig.COMMON.gilgameshRespawnDays.get()));
        pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(ledger)));

        // The record itself, newest first.
        MutableComponent page = null;
        int onPage = 0;
        // Walks from the end so the newest record comes first, grouping RECORDS_PER_PAGE to a
        // page; five records give pages holding 5 and 4, 3 and 2, then 1.
        for (int i = data.records.size() - 1; i >= 0; i--) {
            CompoundTag record = data.records.m_128728_(i);
            if (page == null) {
                page = Component.m_237113_("");
            } else {
                page.m_130946_("\n\n");
            }
            page.m_7220_(recordText(record));
            if (++onPage >= RECORDS_PER_PAGE) {
                pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(page)));
                page = null;
                onPage = 0;
            }
        }
        // Flushes a final half-filled page; with an even record count, page is already null here.
        if (page != null) {
            pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(page)));
        }

        // With no records, the book holds only the title page and the ledger.
        tag.m_128365_("pages", pages);
    }

    private static Component legendLine(
            LegendsData data, long now, String id, Component name, int days) {
        MutableComponent line = Component.m_237113_("").m_7220_(name)
                .m_130944_(ChatFormatting.RESET, ChatFormatting.BLACK);
        // Alive is checked before slain, so an id that is both shows as alive; an id that is
        // neither shows as unseen.
        if (data.isAlive(id)) {
            return line.m_130946_(": ").m_7220_(Component.m_237115_(
                    "levelsyncedthreat.chronicle.alive").m_130940_(ChatFormatting.DARK_RED));
        }
        if (data.isSlain(id)) {
            // A remaining count of zero or less shows the ready text instead of a countdown.
            int remaining = data.daysUntilReturn(id, now, days);
            return line.m_130946_(": ").m_7220_(remaining > 0
                    ? Component.m_237110_("levelsyncedthreat.chronicle.returns", remaining)
                            .m_130940_(ChatFormatting.DARK_GRAY)
                    : Component.m_237115_("levelsyncedthreat.chronicle.ready")
                            .m_130940_(ChatFormatting.DARK_GREEN));
        }
        return line.m_130946_(": ").m_7220_(Component.m_237115_(
                "levelsyncedthreat.chronicle.unseen").m_130940_(ChatFormatting.GRAY));
    }

    private static Component recordText(CompoundTag record) {
        MutableComponent name = Component.Serializer.m_130701_(record.m_128461_("name"));
        // A name that fails to deserialize falls back to the unknown translation.
        if (name == null) name = Component.m_237115_("levelsyncedthreat.unknown");
        MutableComponent killer = record.m_128461_("killer").isEmpty() ? null
                : Component.Serializer.m_130701_(record.m_128461_("killer"));
        MutableComponent affixes = Component.Serializer.m_130701_(record.m_128461_("affixes"));

        // Colour follows the kind; unknown kinds get the king colour.
        ChatFormatting color = "gilgamesh".equals(record.m_128461_("kind")) ? ChatFormatting.DARK_PURPLE
                : "legend".equals(record.m_128461_("kind")) ? ChatFormatting.GOLD
                : "echo".equals(record.m_128461_("kind")) ? ChatFormatting.DARK_AQUA
                : ChatFormatting.DARK_RED;
        MutableComponent text = Component.m_237113_("")
                .m_7220_(name.m_6881_().m_130944_(color, ChatFormatting.BOLD));
        text.m_130946_("\n").m_7220_(Component.m_237110_("levelsyncedthreat.chronicle.record",
                        record.m_128454_("day"), record.m_128451_("level"),
                        killer != null ? killer : Component.m_237115_("levelsyncedthreat.chronicle.no_killer"),
                        record.m_128451_("x"), record.m_128451_("y"), record.m_128451_("z"))
                .m_130944_(ChatFormatting.RESET, ChatFormatting.BLACK));
        // The affix line is left out when the affixes fail to deserialize or render to empty text.
        if (affixes != null && !affixes.getString().isEmpty()) {
            text.m_130946_("\n").m_7220_(affixes.m_6881_()
                    .m_130944_(ChatFormatting.RESET, ChatFormatting.DARK_GRAY));
        }
        return text;
    }

    /** Keeps every copy already in play current. */
    static void refreshAll(MinecraftServer server) {
        // Only online players are scanned; books held by offline players are caught up by onLogin.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            refreshInventory(player, server);
        }
    }

    private static void refreshInventory(ServerPlayer player, MinecraftServer server) {
        // Only these two inventory lists are scanned, so a Chronicle kept anywhere else stays
        // stale until it is right-clicked.
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (isChronicle(stack)) refresh(stack, server);
        }
        for (ItemStack stack : player.m_150109_().f_35976_) {
            if (isChronicle(stack)) refresh(stack, server);
        }
    }

    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Brings held copies up to date with records added while the player was away.
            refreshInventory(player, player.m_20194_());
        }
    }

    /** Right-clicking a Chronicle refreshes it, resyncs its slot to the client and opens it. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onRightClick(PlayerInteractEvent.RightClickItem event) {
        // Only the server refreshes; the client learns the new pages from the slot packet sent
        // below.
        if (event.getLevel().f_46443_) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack stack = event.getItemStack();
        if (!isChronicle(stack)) return;
        // Refreshing before the slot packet is sent means the client opens the updated pages
        // rather than its stale copy.
        refresh(stack, player.m_20194_());
        // 40 is the offhand slot.
        int slot = event.getHand() == InteractionHand.MAIN_HAND
                ? player.m_150109_().f_35977_ : 40;
        player.f_8906_.m_9829_(new ClientboundContainerSetSlotPacket(
                -2, 0, slot, stack));
        // After opening, the event is cancelled with SUCCESS so lower-priority listeners and the
        // default item use do not act on the same click.
        player.m_6986_(stack, event.getHand());
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }
}
