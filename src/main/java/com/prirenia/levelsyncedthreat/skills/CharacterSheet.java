/*
 * Builds the ordered list of labelled, colored lines shown in the full stats panel for one player.
 * rows combines the player's skill data (tiers, invested points and per-category bonuses) with
 * live attribute values and the world clock, and formats each result through num, pct or
 * SkillsClientSafe.format. Many rows look up a nine-entry table indexed by a category's tier, so
 * tiers are expected to stay within 0 to 8. colorFor turns a row's color back into a chat
 * formatting.
 */
package com.prirenia.levelsyncedthreat.skills;

import com.prirenia.levelsyncedthreat.ThreatConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.ForgeMod;

/** Skill effects and related player stats, for the "Full stats" panel. Values
 *  are read from the player's attributes or computed from the skill tiers. */
public final class CharacterSheet {
    /** One sheet line: a translated label plus an already-formatted value
     * string and a 0xRRGGBB color. */
    public static final class Row {
        public final Component label;
        public final String value;
        public final int color;
        /**
         * Package-private, so only code in this package creates rows; the key gets the sheet
         * prefix, e.g. "crit" becomes "sheet.levelsyncedthreat.crit".
         */
        Row(String langKey, String value, int color) {
            this.label = Component.m_237115_("sheet.levelsyncedthreat." + langKey);
            this.value = value;
            this.color = color;
        }
    }

    /** Builds the full ordered row list. */
    public static List<Row> rows(Player player, SkillData d) {
        List<Row> r = new ArrayList<>();
        int vit = d.tier(SkillCategory.VITALITY);
        int blo = d.tier(SkillCategory.BLOODTHIRST);
        int pre = d.tier(SkillCategory.PRECISION);

        // The bracket holds the translated short threat text, filled with the spent-point count.
        r.add(new Row("level", d.level + "  ("
                + Component.m_237110_("sheet.levelsyncedthreat.threat_short", d.spentPoints()).getString() + ")",
                0xFFD060));
        // Prestige bonus is prestige times the configured percent, e.g. 3 × 5 shows "+15%".
        r.add(new Row("prestige", d.prestige + "  ("
                + pct(d.prestige * ThreatConfig.COMMON.prestigeBonusPercent.get()) + ")", 0xC0A0FF));
        r.add(new Row("bonus_points", String.valueOf(d.bonusPoints), 0x80FF80));

        // Translated synergy names are joined with ", "; with none active the value is "-".
        List<Synergies> syn = Synergies.active(d);
        StringBuilder sb = new StringBuilder();
        for (Synergies s : syn) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(Component.m_237115_(s.nameKey()).getString());
        }
        r.add(new Row("synergies", syn.isEmpty() ? "-" : sb.toString(), 0xFFC0FF));

        // A missing level counts as no rest time; ticks are divided by 1200, so 3000 ticks left
        // shows "2" minutes and anything not positive shows "-".
        long restLeft = player.m_9236_() == null ? 0 : d.restedUntil - player.m_9236_().m_46467_();
        r.add(new Row("rested", restLeft > 0 ? (restLeft / 1200) + " "
                + Component.m_237115_("sheet.levelsyncedthreat.minutes").getString() : "-", 0x80E0FF));

        // --- Vitality / defense ---
        r.add(new Row("health", num(player.m_21233_()) + "  (+" + num(d.bonus(SkillCategory.VITALITY)) + ")", 0xFF6060));
        // Example: vitality tier 2 with 10 invested points and a value of 40 from
        // player.m_21233_() gives 0.2 + 40 × 0.4 / 100 = 0.36 per second.
        double regenPct = new double[]{0, 0.2, 0.4, 0.6, 0.8, 1.0, 1.2, 1.4, 1.6}[vit];
        double regen = d.invested(SkillCategory.VITALITY) * 0.02 + player.m_21233_() * regenPct / 100.0;
        r.add(new Row("regen", SkillsClientSafe.format(regen) + "/s", 0xFF8080));
        // Tier 0 forces zero even if a bonus exists; otherwise bonus plus tier.
        double lifesteal = blo == 0 ? 0 : d.bonus(SkillCategory.BLOODTHIRST) + blo;
        r.add(new Row("lifesteal", SkillsClientSafe.format(lifesteal) + "%", 0xFF80A0));
        r.add(new Row("armor", num(player.m_21133_(Attributes.f_22284_)) + " / "
                + num(player.m_21133_(Attributes.f_22285_)), 0xC0C0C0));
        double[] resistPct = {0, 3, 6, 10, 13, 16, 19, 22, 25};
        r.add(new Row("resist", "-" + SkillsClientSafe.format(resistPct[d.tier(SkillCategory.RESILIENCE)]) + "%", 0xC0C0C0));

        // --- Might / Agility / Precision / Pathfinder ---
        double[] mightDamage = {0, 1, 2, 4, 6, 8, 10, 12, 15};
        r.add(new Row("damage", "+" + num(d.bonus(SkillCategory.MIGHT) + mightDamage[d.tier(SkillCategory.MIGHT)]), 0xFFA060));
        r.add(new Row("attack_speed", "+" + num(d.invested(SkillCategory.AGILITY) * 0.1) + "  ("
                + pct(new double[]{0, 5, 10, 15, 20, 25, 28, 31, 35}[d.tier(SkillCategory.MIGHT)]) + ")", 0xFFA060));
        // Tier 0 means no crit chance; otherwise bonus plus twice the tier, capped at 100, e.g.
        // bonus 5 at tier 3 gives 11.
        double critChance = pre == 0 ? 0 : Math.min(100, d.bonus(SkillCategory.PRECISION) + pre * 2);
        double[] critDmg = {50, 70, 90, 110, 130, 150, 160, 170, 180};
        // Crit damage starts at 50 even at tier 0 and grows 5 per invested point, e.g. tier 3 with
        // 4 points gives 130.
        double critBonus = critDmg[pre] + d.invested(SkillCategory.PRECISION) * 5;
        r.add(new Row("crit", SkillsClientSafe.format(critChance) + "% / +" + SkillsClientSafe.format(critBonus) + "%", 0xFFE060));
        r.add(new Row("speed", pct(d.bonus(SkillCategory.AGILITY)) + "  (" + num(player.m_21133_(Attributes.f_22279_) * 1000) + ")", 0x80E0FF));
        double[] dodgePct = {0, 5, 10, 15, 20, 25, 28, 31, 35};
        r.add(new Row("dodge", SkillsClientSafe.format(dodgePct[d.tier(SkillCategory.AGILITY)]) + "%", 0x80E0FF));
        double[] swimPct = {0, 10, 20, 30, 40, 50, 60, 70, 80};
        r.add(new Row("swim", pct(d.bonus(SkillCategory.PATHFINDER) + swimPct[d.tier(SkillCategory.PATHFINDER)]), 0x80E0FF));
        r.add(new Row("luck", num(player.m_21133_(Attributes.f_22286_)), 0x80FF80));

        // --- Others ---
        double elementalCut = d.tier(SkillCategory.ELEMENTALIST) == 0 ? 0
                : Math.min(80, d.bonus(SkillCategory.ELEMENTALIST) + d.tier(SkillCategory.ELEMENTALIST) * 5);
        r.add(new Row("elemental", "-" + SkillsClientSafe.format(elementalCut) + "%", 0xC0A0FF));
        r.add(new Row("knockback", num(player.m_21133_(Attributes.f_22278_) * 100) + "%", 0xC0A0FF));
        r.add(new Row("xp", pct(d.bonus(SkillCategory.SPIRIT)), 0xA0FFA0));
        // Uses the same bonus + tier × 2 sum that BotaniaBridge adds to the mana discount.
        double manaDiscount = d.tier(SkillCategory.ARCANE) == 0 ? 0 : d.bonus(SkillCategory.ARCANE) + d.tier(SkillCategory.ARCANE) * 2;
        r.add(new Row("mana", SkillsClientSafe.format(manaDiscount) + "%", 0xA0C0FF));
        // A player without the reach attribute instance shows 0 instead of reading a value.
        double reach = player.m_21051_(ForgeMod.BLOCK_REACH.get()) == null
                ? 0 : player.m_21133_(ForgeMod.BLOCK_REACH.get());
        r.add(new Row("reach", num(reach), 0xC0C0C0));
        return r;
    }

    /**
     * Only non-negative values get an explicit "+"; negatives carry their own sign.
     */
    private static String pct(double v) { return (v >= 0 ? "+" : "") + SkillsClientSafe.format(v) + "%"; }
    /**
     * Whole numbers print without decimals and others with one, e.g. 4.0 gives "4" and 4.56 gives
     * "4.6"; Locale.ROOT keeps the dot separator.
     */
    private static String num(double v) { return String.format(Locale.ROOT, v == Math.floor(v) ? "%.0f" : "%.1f", v); }

    public static ChatFormatting colorFor(int color) {
        // the level row's gold maps to GOLD; everything else is WHITE
        return color == 0xFFD060 ? ChatFormatting.GOLD : ChatFormatting.WHITE;
    }

    private CharacterSheet() {}
}
