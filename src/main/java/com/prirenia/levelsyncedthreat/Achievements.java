/*
 * Grants this mod's advancements from server code by looking each one up under the
 * levelsyncedthreat namespace and awarding every criterion its progress lists; award is the entry
 * point and grant does the work for one advancement.
 */
package com.prirenia.levelsyncedthreat;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server-granted advancements. Each grant takes the mod's root advancement
 * first, then the requested one; already finished advancements are skipped.
 */
final class Achievements {
    private Achievements() {}

    static void award(ServerPlayer player, String id) {
        MinecraftServer server = player.m_20194_();
        // Without a server nothing is granted, not even the root.
        if (server == null) return;
        grant(player, server, "root");
        grant(player, server, id);
    }

    private static void grant(ServerPlayer player, MinecraftServer server, String id) {
        Advancement adv = server.m_129889_().m_136041_(new ResourceLocation("levelsyncedthreat", id));
        // An id with no loaded advancement is silently ignored.
        if (adv == null) return;
        PlayerAdvancements advs = player.m_8960_();
        AdvancementProgress progress = advs.m_135996_(adv);
        if (progress.m_8193_()) return;
        for (String criterion : progress.m_8219_()) advs.m_135988_(adv, criterion);
    }
}
