/*
 * Checks that the Kings' Chronicle book lists slain kings. One copy sits in inventory slot 5 and
 * another is kept outside the inventory; a king and then a legend are spawned by command and
 * killed by the player. The carried copy's page text must name each one and show the running
 * tallies. The outside copy only catches up once it is used from the off hand, which also opens
 * the book.
 */
package com.prirenia.levelsyncedthreat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Job 29: the Kings' Chronicle records each slain king; copies in the inventory refresh, any copy refreshes on use. */
class ChronicleTest extends HostTest {

    private static String text(ItemStack book) {
        StringBuilder out = new StringBuilder();
        // Reads "pages" as a list of string tags (type 8) and parses each page as a JSON chat
        // component. The plain texts are joined with newlines so plain substring checks work.
        ListTag pages = book.m_41783_().m_128437_("pages", 8);
        for (int i = 0; i < pages.size(); i++) out.append(Component.Serializer.m_130701_(pages.m_128778_(i)).getString()).append('\n');
        return out.toString();
    }

    /**
     * Runs the spawn command, then keeps the last living loaded entity carrying the king tag.
     * Health is set to 1 so a single 10-damage player attack kills it and credits the player.
     */
    private LivingEntity slay(String command) {
        command(command);
        LivingEntity king = null;
        for (Entity e : level.m_8583_()) {
            if (e instanceof LivingEntity l && l.m_6084_() && l.m_19880_().contains("levelsyncedthreat_king")) king = l;
        }
        king.m_21153_(1.0F);
        king.m_6469_(player.m_269291_().m_269075_(player), 10.0F);
        return king;
    }

    @Test
    void chronicleListsEachSlainKingAndRefreshesOnUse() {
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 6000, 4)); // no death by a thorny or explosive king
        ItemStack shelved = Chronicle.make(host.server());
        player.m_150109_().m_6836_(5, Chronicle.make(host.server()));
        ItemStack carried = player.m_150109_().m_8020_(5);
        String king = slay("lst spawn king").m_5446_().getString();
        assertTrue(text(carried).contains(king), text(carried));
        assertTrue(text(carried).contains("Kings slain: 1"));
        String legend = slay("lst legend silent").m_5446_().getString();
        assertTrue(text(carried).contains(legend) && text(carried).contains("Legends slain: 1"), legend + "\n" + text(carried));
        // The legend's entry also gives the days until it returns.
        assertTrue(text(carried).contains("Nyx the Silent: returns in 60 days"), text(carried));

        assertFalse(text(shelved).contains(king), "a copy outside the inventory stays as it was");
        player.setItemInHand(InteractionHand.OFF_HAND, shelved);
        // Records the count of shown lines first, so only lines shown by this use are checked for
        // the book screen.
        int before = player.shown.size();
        host.useItem(player, InteractionHand.OFF_HAND);
        assertTrue(text(player.m_21120_(InteractionHand.OFF_HAND)).contains(king));
        assertTrue(player.shown.subList(before, player.shown.size()).contains("book: The Kings' Chronicle"));
    }
}
