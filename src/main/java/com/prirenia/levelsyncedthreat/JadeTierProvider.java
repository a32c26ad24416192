/*
 * Jade provider for mob tiers. On the server, appendServerData writes the tier name, a list of
 * affix ids and an enraged flag into Jade's synced tag, but only for mobs above NORMAL. On the
 * client, appendTooltip reads those same keys back to add a coloured tier line, an affix line and
 * an enraged line. A missing tier key means a normal mob, and then nothing is shown. The enum
 * holds one instance so that both registrations share it.
 */
package com.prirenia.levelsyncedthreat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

/** Jade tooltip support: shows an elite/champion/king's tier and affixes when you look at it. */
public enum JadeTierProvider implements IEntityComponentProvider, IServerDataProvider<EntityAccessor> {
    INSTANCE;

    private static final ResourceLocation UID = new ResourceLocation("levelsyncedthreat", "tier");
    private static final String TIER_KEY = "lst_tier";
    private static final String AFFIXES_KEY = "lst_affixes";
    private static final String ENRAGED_KEY = "lst_enraged";

    @Override
    public ResourceLocation getUid() {
        return UID;
    }

    // --- Server side: gather the data ---

    @Override
    public void appendServerData(CompoundTag data, EntityAccessor accessor) {
        if (!(accessor.getEntity() instanceof LivingEntity mob)) return;
        MobLeveler.Tier tier = MobLeveler.tierOf(mob);
        // Normal mobs write nothing, which is how the client tells them apart by the absence of
        // TIER_KEY.
        if (tier == MobLeveler.Tier.NORMAL) return;
        // Stores the enum constant name, which the client lowercases into a translation key. A
        // constant named KING becomes jade.levelsyncedthreat.tier.king.
        data.m_128359_(TIER_KEY, tier.name());
        ListTag traits = new ListTag();
        for (EliteAffix affix : EliteAffix.of(mob)) {
            traits.add(StringTag.m_129297_(affix.id));
        }
        data.m_128365_(AFFIXES_KEY, traits);
        // Enraged is true when the set from m_19880_ contains the levelsyncedthreat_enraged
        // string.
        data.m_128379_(ENRAGED_KEY, mob.m_19880_().contains("levelsyncedthreat_enraged"));
    }

    // --- Client side: render the tooltip ---

    @Override
    public void appendTooltip(ITooltip tooltip, EntityAccessor accessor, IPluginConfig config) {
        CompoundTag data = accessor.getServerData();
        if (data == null || !data.m_128441_(TIER_KEY)) return;

        String name = data.m_128461_(TIER_KEY).toLowerCase(Locale.ROOT);
        // king is shown light purple and champion dark red, and every other tier name gold.
        ChatFormatting color = "king".equals(name)
                ? ChatFormatting.LIGHT_PURPLE
                : "champion".equals(name) ? ChatFormatting.DARK_RED : ChatFormatting.GOLD;
        tooltip.add(Component.m_237115_("jade.levelsyncedthreat.tier." + name)
                .m_130940_(color));

        // 8 = string tag type
        ListTag traits = data.m_128437_(AFFIXES_KEY, 8);
        if (!traits.isEmpty()) {
            List<EliteAffix> affixes = new ArrayList<>();
            for (int i = 0; i < traits.size(); i++) {
                // Ids that byId does not recognise are dropped. If every id is unknown, the affix
                // line is still added with an empty join.
                EliteAffix affix = EliteAffix.byId(traits.m_128778_(i));
                if (affix != null) affixes.add(affix);
            }
            tooltip.add(Component.m_237110_("jade.levelsyncedthreat.affixes",
                    EliteAffix.joinNames(affixes)));
        }

        // A missing key reads as false, so older data without the flag shows no enraged line.
        if (data.m_128471_(ENRAGED_KEY)) {
            tooltip.add(Component.m_237115_("jade.levelsyncedthreat.enraged")
                    .m_130940_(ChatFormatting.RED));
        }
    }
}
