/*
 * Takes Gilgamesh through a full fight on the shared host and checks his relics. Helpers gather
 * living entities by tag, capture the messages shown during an action, set health to a share of
 * its maximum and then tick, finish a mob at health 1, and scan for dropped items. The main test
 * lowers his health in steps to cross each phase, then kills him twice, 60 in-game days apart, so
 * the relic drop moves on from the scepter to the mantle.
 */
package com.prirenia.levelsyncedthreat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.CuriosApi;
import virtuoel.pehkui.Pehkui;

/** Jobs 27-28: Gilgamesh (spawn, phases, echo, rages, death, cooldown, scale, relic rotation) and his relics. */
class GilgameshTest extends HostTest {

    /**
     * Keeps only living, loaded entities that carry the exact tag, in load order.
     */
    private List<LivingEntity> tagged(String tag) {
        List<LivingEntity> out = new ArrayList<>();
        for (Entity e : level.m_8583_()) {
            if (e instanceof LivingEntity l && l.m_6084_() && l.m_19880_().contains(tag)) out.add(l);
        }
        return out;
    }

    private List<String> shownDuring(Runnable action) {
        int before = player.shown.size();
        action.run();
        // Copies the slice so that messages shown later do not change the result.
        return new ArrayList<>(player.shown.subList(before, player.shown.size()));
    }

    private void healthAt(LivingEntity mob, double share) {
        // Sets health to that share of the maximum, e.g. 0.75 of 400 gives 300. The 20 ticks that
        // follow let per-tick checks see it.
        mob.m_21153_((float) (mob.m_21233_() * share));
        host.tick(20);
    }

    private void kill(LivingEntity mob) {
        // Health 1 makes a single 10-damage player attack lethal and credits the player.
        mob.m_21153_(1.0F);
        mob.m_6469_(player.m_269291_().m_269075_(player), 10.0F);
    }

    private boolean dropped(Item item) {
        for (Entity e : level.m_8583_()) {
            // Removed item entities are skipped, so a picked-up or discarded drop does not count.
            if (e instanceof ItemEntity drop && !drop.isRemoved() && drop.m_32055_().m_41720_() == item) return true;
        }
        return false;
    }

    private void use(Item item) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        host.useItem(player, InteractionHand.MAIN_HAND);
    }

    @Test
    void gilgameshRisesRagesCallsAnEchoFallsAndDropsTheNextRelic() {
        config(ThreatConfig.COMMON.treasureFrom, ThreatConfig.TreasureFrom.NONE);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 12000, 4)); // his affixes are random: no death by them
        List<String> arrival = command("lst gilgamesh");
        assertTrue(arrival.stream().anyMatch(l -> l.matches("chat: Gilgamesh, King of Kings \\(.*\\) takes the field!")), arrival.toString());
        LivingEntity king = tagged(Gilgamesh.TAG).get(0);
        // A second call is refused and the count stays at one; his Pehkui scale must be 2.5.
        assertTrue(command("lst gilgamesh").contains("chat: Gilgamesh already walks the world"));
        assertEquals(1, tagged(Gilgamesh.TAG).size());
        assertEquals(2.5, Pehkui.getScale(king), 1e-9);

        // Places the player 8 blocks from him along z, then ticks so he has a target before health
        // is lowered.
        player.m_6021_(king.m_20185_(), king.m_20186_(), king.m_20189_() + 8);
        host.tick(20);
        // 75 percent health rerolls his affixes without rage, 65 percent brings the effect and
        // fury 1 of 3, and 45 percent calls exactly one echo.
        List<String> phase = shownDuring(() -> healthAt(king, 0.75));
        assertTrue(phase.stream().anyMatch(l -> l.startsWith("chat: Gilgamesh, King of Kings") && l.contains(" changes: ")), "phase 1 rerolls the affixes");
        assertFalse(king.hasEffect(MobEffects.f_19600_));
        List<String> rage = shownDuring(() -> healthAt(king, 0.65));
        assertTrue(king.hasEffect(MobEffects.f_19600_) && rage.stream().anyMatch(l -> l.endsWith("rages! (fury 1 of 3)")), rage.toString());
        List<String> half = shownDuring(() -> healthAt(king, 0.45));
        assertEquals(1, tagged(LegendsManager.ECHO_TAG).size());
        assertTrue(half.stream().anyMatch(l -> l.startsWith("chat: Gilgamesh calls an echo of ")), half.toString());

        List<String> death = shownDuring(() -> kill(king));
        assertTrue(death.stream().anyMatch(l -> l.endsWith("has fallen to Dev! He may return in 60 days.")), death.toString());
        // The first kill drops the scepter and puts the imperial summons on a 60-day wait.
        assertTrue(dropped(ModItems.GILGAMESH_SCEPTER.get()), "first kill: the scepter");
        List<String> refused = shownDuring(() -> use(ModItems.IMPERIAL_SUMMONS.get()));
        assertTrue(refused.contains("actionbar: Gilgamesh cannot be called again for 60 more days"), refused.toString());

        // 60 days of 24000 ticks is 1,440,000 ticks, so jumping the clock that far lifts the wait.
        // The second kill must drop the mantle.
        level.setGameTime(level.m_46467_() + 60 * 24000);
        use(ModItems.IMPERIAL_SUMMONS.get());
        assertTrue(player.m_21205_().m_41619_(), "the summons is spent");
        kill(tagged(Gilgamesh.TAG).get(0));
        assertTrue(dropped(ModItems.GILGAMESH_MANTLE.get()), "second kill: the mantle");
    }

    @Test
    void unknownGilgameshEntityFallsBackToThePiglinBrute() {
        // An unknown entity id must fall back to EntityType.f_20512_.
        config(ThreatConfig.COMMON.gilgameshEntity, "minecraft:piglin_brut");
        command("lst gilgamesh");
        assertEquals(EntityType.f_20512_, tagged(Gilgamesh.TAG).get(0).m_6095_());
    }

    @Test
    void scepterSummonsAnEchoGolemThatExpires() {
        use(ModItems.GILGAMESH_SCEPTER.get());
        LivingEntity golem = tagged(GilgameshRelicItem.ECHO_GOLEM_TAG).get(0);
        assertTrue(player.m_36335_().isOnCooldown(ModItems.GILGAMESH_SCEPTER.get()));
        // After a 1180-tick jump plus 20 ticks the golem must still be alive; after another
        // 20-tick jump and 20 ticks it must be removed.
        level.setGameTime(level.m_46467_() + 1180);
        host.tick(20);
        assertTrue(golem.m_6084_(), "still within its 60 s");
        level.setGameTime(level.m_46467_() + 20);
        host.tick(20);
        assertTrue(golem.isRemoved());
    }

    @Test
    void signetTravelsToTheNearestKingAndMakesKingsGlowWhileWorn() {
        var curios = CuriosApi.getCuriosInventory(player).orElseThrow();
        // Used with no king nearby, the signet only reports that, and its ring slot stays empty.
        List<String> none = shownDuring(() -> use(ModItems.GILGAMESH_SIGNET.get()));
        assertTrue(none.contains("actionbar: No King within reach"), none.toString());
        assertTrue(curios.getStacks("ring").getStackInSlot(0).m_41619_(), "a right-click uses it, it does not wear it");
        curios.setEquipped("ring", 0, new ItemStack(ModItems.GILGAMESH_SIGNET.get()));
        // The king is spawned with the player at x 100, then the player returns to x 0 before
        // using the signet.
        player.m_6021_(100, player.m_20186_(), 0);
        command("lst spawn king");
        player.m_6021_(0, player.m_20186_(), 0);
        LivingEntity king = tagged("levelsyncedthreat_king").get(0);
        List<String> travel = shownDuring(() -> use(ModItems.GILGAMESH_SIGNET.get()));
        assertTrue(travel.stream().anyMatch(l -> l.startsWith("actionbar: The signet carries you to ")), travel.toString());
        // The signet must leave the player exactly 4 blocks from the king and start its cooldown.
        assertEquals(4.0, Math.sqrt(player.m_20280_(king)), 0.01);
        assertTrue(player.m_36335_().isOnCooldown(ModItems.GILGAMESH_SIGNET.get()));
        host.tick(20);
        assertTrue(king.hasEffect(MobEffects.f_19619_), "a worn signet makes kings glow");
    }

    @Test
    void mantleCutsAKingsHitByAFifth() {
        // A maximum health of 1000 keeps the legend's hits from killing, so both hits can be
        // measured.
        player.m_21051_(Attributes.f_22276_).setBaseValue(1000.0);
        player.m_21153_(1000.0F);
        command("lst legend devourer");
        Mob king = (Mob) tagged(LegendsManager.LEGEND_PREFIX + "devourer").get(0);
        king.doHurtTarget(player);
        float bare = 1000.0F - player.m_21223_();
        use(ModItems.GILGAMESH_MANTLE.get());
        player.m_21153_(1000.0F);
        king.doHurtTarget(player);
        // With the mantle used, the same hit must deal 0.8 of the bare damage. For example, a bare
        // 50 becomes 40.
        assertEquals(bare * 0.8F, 1000.0F - player.m_21223_(), 0.01F);
    }
}
