/*
 * Reacts to Forge living-entity events for mobs carrying the elite tag. onLivingHurt applies an
 * elite attacker's offensive affixes and a hurt elite's defensive ones. onLivingDamage caps hits
 * on kings, keeps each player's damage in the king's persistent data under DAMAGE_KEY, and heals
 * vampiric attackers; topDamageDealer and broadcastRanking later read that ledger on death and
 * drop. onLivingDeath runs the king-death hooks, and onLivingDrops gathers extra items and
 * loot-table rolls into one spoils list. packTreasure runs at lowest priority, after those drops
 * are set, and repacks the final drop list of a selected king into one treasure item.
 */
package com.prirenia.levelsyncedthreat;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Elite affixes in combat and on death, the per-hit cap and damage ranking for kings, the
 * experience multipliers, and the extra drops of elites, champions and kings.
 */
public final class EliteAffixHandler {

    /**
     * Key of the compound in a king's persistent data that maps each attacking player's UUID
     * string to the float damage credited to them; onLivingDamage writes it, and topDamageDealer
     * and broadcastRanking read it.
     */
    private static final String DAMAGE_KEY = "levelsyncedthreat_damage";

    // === the opening damage ====================================================================

    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        LivingEntity hurt = event.getEntity();
        // Returns early when the level's f_46443_ flag is set; onLivingDamage, onLivingDeath,
        // onLivingDrops and packTreasure make the same check before touching entities.
        if (hurt.m_9236_().f_46443_) return;
        DamageSource source = event.getSource();
        ThreatConfig.Common cfg = ThreatConfig.COMMON;
        // The attacker comes from source.m_7639_(), while thorns below also reads source.m_7640_()
        // and requires both to be the same entity.
        Entity attacker = source.m_7639_();

        // The offensive affixes: fiery, venomous, frosty and thunderous, applied to what an
        // elite strikes.
        if (attacker instanceof LivingEntity elite && attacker != hurt && isElite(elite)) {
            // Each affix is tested on its own, so an elite with several offensive affixes applies
            // every one of them to the same hit.
            List<EliteAffix> affixes = EliteAffix.of(elite);
            if (affixes.contains(EliteAffix.FIERY)) hurt.m_20254_(4);
            // Effect durations are in ticks: 100 ticks at amplifier 0 here, and 60 ticks at
            // amplifier 1 on the next line.
            if (affixes.contains(EliteAffix.VENOMOUS)) hurt.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, 0));
            if (affixes.contains(EliteAffix.FROSTY)) hurt.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1));
            // The roll from the hurt entity's random source is compared against thunderChance;
            // with a chance of 0.25, about one hit in four gains 5 damage, 2 more fire, and a bolt
            // at the target's block position.
            if (affixes.contains(EliteAffix.THUNDEROUS) && hurt.m_217043_().m_188500_() < cfg.thunderChance.get()) {
                event.setAmount(event.getAmount() + 5.0F);
                hurt.m_20254_(2);
                LightningBolt bolt = EntityType.f_20465_.m_20615_(hurt.m_9236_());
                // The entity factory may return null, so the bolt is positioned and added to the
                // level only when one was created.
                if (bolt != null) {
                    bolt.m_20219_(Vec3.m_82539_(hurt.m_20183_()));
                    bolt.m_20874_(true);
                    hurt.m_9236_().m_7967_(bolt);
                }
            }
        }

        // The defensive affixes: shielded blocks projectiles outright, armored softens the hit,
        // and thorny reflects a part of it.
        if (isElite(hurt)) {
            List<EliteAffix> affixes = EliteAffix.of(hurt);
            // Shielded applies only to sources in the DamageTypeTags.f_268524_ tag; other damage
            // falls through to armored and thorny.
            if (affixes.contains(EliteAffix.SHIELDED)
                    && source.m_269533_(DamageTypeTags.f_268524_)) {
                // Cancelling removes the whole hit, and the return below also keeps armored and
                // thorny from running on a blocked hit.
                event.setCanceled(true);
                hurt.m_9236_().m_6263_(null, hurt.m_20185_(), hurt.m_20186_(), hurt.m_20189_(),
                        SoundEvents.f_12346_, SoundSource.HOSTILE, 1.0F, 1.0F);
                return;
            }
            if (affixes.contains(EliteAffix.ARMORED)) {
                // Armored scales the amount after any thunder bonus from an elite attacker: 10
                // damage with a 0.3 reduction becomes 7, and 15 (10 plus thunder's 5) becomes
                // 10.5.
                event.setAmount(event.getAmount() * (float) (1.0 - cfg.armoredDamageReduction.get()));
            }
            // Thorns answer a living attacker that struck directly, but never another thorns hit.
            Entity direct = source.m_7640_();
            // Requiring direct == attacker leaves out hits where the direct entity is not the
            // causing entity; the check against the "thorns" source name keeps a reflected hit
            // from being reflected again by another thorny elite.
            if (affixes.contains(EliteAffix.THORNY)
                    && direct instanceof LivingEntity && direct != hurt
                    && direct == attacker && !"thorns".equals(source.m_19385_())) {
                // The reflected amount uses the value after armored: 7 damage with a 0.2
                // thornsShare reflects 1.4, while 2 damage reflects 0.4, which the next check
                // drops.
                float reflect = event.getAmount() * (float) cfg.thornsShare.get().doubleValue();
                if (reflect >= 0.5F) {
                    // The reflected damage comes from a source built from the hurt elite's own
                    // damage sources, with the elite passed in.
                    direct.m_6469_(hurt.m_269291_().m_269374_(hurt), reflect);
                }
            }
        }
    }

    // === the per-hit cap, the damage ledger and leeching ======================================

    /** Caps each hit on a king at a share of its max health and records the damage players
     * deal for the ranking; vampiric elites heal from the damage they deal. */
    @SubscribeEvent
    public void onLivingDamage(LivingDamageEvent event) {
        LivingEntity hurt = event.getEntity();
        if (hurt.m_9236_().f_46443_) return;
        // Sources in the DamageTypeTags.f_268738_ tag skip both the cap and the ledger below, so
        // they are neither limited nor credited to anyone.
        if (MobLeveler.isKing(hurt) && !event.getSource().m_269533_(DamageTypeTags.f_268738_)) {
            // Breach marks raise the share a single hit may take.
            double cap = Gilgamesh.is(hurt)
                    ? ThreatConfig.COMMON.gilgameshMaxDamagePerHit.get()
                    : ThreatConfig.COMMON.kingMaxDamagePerHit.get();
            // Each stored breach mark adds breachPerHit to the base share: a cap of 0.1 with 3
            // marks at 0.05 gives 0.25, so a king with 200 max health takes at most 50 from one
            // hit.
            double share = cap + hurt.getPersistentData().m_128451_("levelsyncedthreat_breach")
                    * ThreatConfig.COMMON.breachPerHit.get();
            // Math.min clamps the share at 1, so however many breach marks pile up, one hit is
            // capped at no more than the king's max health.
            float max = (float) (hurt.m_21233_() * Math.min(1.0, share));
            if (event.getAmount() > max) event.setAmount(max);

            Entity attacker = event.getSource().m_7639_();
            if (attacker instanceof Player && ThreatConfig.COMMON.kingDamageRanking.get()) {
                CompoundTag damage = hurt.getPersistentData().m_128469_(DAMAGE_KEY);
                String who = attacker.m_20148_().toString();
                // The credit is the already capped amount, but no more than hurt.m_21223_(): a
                // 50-damage hit on a king at 12 gets 12 added to that player's total. Damage
                // beyond that is not credited.
                damage.m_128350_(who, damage.m_128457_(who)
                        + Math.min(event.getAmount(), hurt.m_21223_()));
                // Putting the compound back under DAMAGE_KEY keeps the ledger stored whether or
                // not the fetched compound was already attached to the persistent data.
                hurt.getPersistentData().m_128365_(DAMAGE_KEY, damage);
            }
        }

        // Leeching is not limited to kings: any elite attacker with the vampiric affix heals from
        // any target, using the amount after the king cap above.
        Entity attacker = event.getSource().m_7639_();
        if (!(attacker instanceof LivingEntity living)) return;
        if (isElite(living) && EliteAffix.has(living, EliteAffix.VAMPIRIC)) {
            // Healing is damage times vampiricShare: 20 damage at a 0.25 share heals 5, but a hit
            // capped to 8 on a king heals only 2.
            living.m_5634_(event.getAmount() * (float) ThreatConfig.COMMON.vampiricShare.get().doubleValue());
        }
    }

    // === the dying elite =======================================================================

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        LivingEntity mob = event.getEntity();
        // Only elite-tagged mobs continue, so a king lacking the elite tag skips the explosion,
        // the king hooks and the announcement below.
        if (mob.m_9236_().f_46443_ || !isElite(mob)) return;
        ServerLevel level = (ServerLevel) mob.m_9236_();
        if (EliteAffix.has(mob, EliteAffix.EXPLOSIVE)) {
            float power = (float) ThreatConfig.COMMON.explosivePower.get().doubleValue();
            // A configured power of zero or less skips the explosion entirely.
            if (power > 0) {
                level.m_254849_(mob, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), power,
                        Level.ExplosionInteraction.NONE);
            }
        }
        // King hooks run in a fixed order: the arena, the siege, the ranking broadcast and the
        // chronicle, then obelisks, trials and the legend handling.
        if (MobLeveler.isKing(mob)) {
            ThroneArena.onKingDeath(mob);
            Siege.onKingDeath(mob);
            broadcastRanking(level, mob);

            // The killer may be null; Chronicle.record receives it as is, and the announcement
            // below picks its message by whether it is null.
            LivingEntity killer = mob.m_21232_();
            Chronicle.record(level, mob, killer);

            // Only kings that were neither summoned, nor from the throne arena, nor echoes
            // mark an obelisk death.
            if (!mob.m_19880_().contains("levelsyncedthreat_summoned_king")
                    && !mob.m_19880_().contains("levelsyncedthreat_throne")
                    && !LegendsManager.isEcho(mob)) {
                Obelisks.markDeath(level, mob);
            }
            // Only a player's kill counts toward trials.
            if (killer instanceof ServerPlayer slayer) {
                Trials.onKingSlain(level, mob, slayer);
            }
            Legend legend = LegendsManager.of(mob);
            // Gilgamesh and legend kills return here, so neither reaches the slain announcement
            // below; an echo also returns, but without calling LegendsManager.onSlain.
            if (Gilgamesh.is(mob)) {
                Gilgamesh.onSlain(level, mob);
                return;
            }
            if (legend != null) {
                if (!LegendsManager.isEcho(mob)) LegendsManager.onSlain(level, mob, legend);
                return;
            }
        }
        // Reached only by kings that are neither Gilgamesh nor legends, since both returned above.
        if (MobLeveler.isKing(mob) && ThreatConfig.COMMON.kingAnnounce.get()) {
            LivingEntity killer = mob.m_21232_();
            // The announcement carries the king's block coordinates and goes to every player in
            // the king's level, with or without the killer's name.
            int x = mob.m_20183_().m_123341_();
            int y = mob.m_20183_().m_123342_();
            int z = mob.m_20183_().m_123343_();
            for (ServerPlayer player : level.m_6907_()) {
                player.m_5661_(killer != null
                        ? Component.m_237110_("levelsyncedthreat.king_slain_by",
                        mob.m_5446_(), killer.m_5446_(), x, y, z)
                        : Component.m_237110_("levelsyncedthreat.king_slain",
                        mob.m_5446_(), x, y, z), false);
            }
        }
    }

    // === the richer drops ======================================================================

    /** The online player with the most recorded damage on the king, or null when the ranking
     * is off or no ledger exists. */
    private static ServerPlayer topDamageDealer(ServerLevel level, LivingEntity mob) {
        if (!ThreatConfig.COMMON.kingDamageRanking.get()) return null;
        if (!mob.getPersistentData().m_128441_(DAMAGE_KEY)) return null;
        CompoundTag all = mob.getPersistentData().m_128469_(DAMAGE_KEY);
        ServerPlayer best = null;
        // Starting below zero lets a player whose recorded total is 0 still be chosen.
        float bestDamage = -1.0F;
        for (String id : all.m_128431_()) {
            ServerPlayer player;
            // A key that does not parse as a UUID is skipped, so one bad entry does not abort the
            // search.
            try {
                player = level.m_7654_().m_6846_().m_11259_(UUID.fromString(id));
            } catch (IllegalArgumentException ignored) {
                continue;
            }
            // Players not found on the server are never chosen, even with the highest total; the
            // strict comparison keeps the entry met first in key order on a tie.
            if (player != null && all.m_128457_(id) > bestDamage) {
                bestDamage = all.m_128457_(id);
                best = player;
            }
        }
        return best;
    }

    /** Broadcasts the top five damage dealers on a king to the level — only when the mechanic
     * is on and a ledger exists. Names are looked up live; a player who left simply misses
     * their line. */
    private static void broadcastRanking(ServerLevel level, LivingEntity mob) {
        if (!ThreatConfig.COMMON.kingDamageRanking.get()) return;
        if (!mob.getPersistentData().m_128441_(DAMAGE_KEY)) return;
        CompoundTag all = mob.getPersistentData().m_128469_(DAMAGE_KEY);
        List<Map.Entry<String, Float>> ranked = new ArrayList<>();
        for (String id : all.m_128431_()) {
            ranked.add(new AbstractMap.SimpleEntry<>(id, all.m_128457_(id)));
        }
        // Sorted by damage, highest first.
        ranked.sort((a, b) -> Float.compare(b.getValue(), a.getValue()));
        // With an empty ledger nothing is sent, not even the header.
        if (ranked.isEmpty()) return;
        List<Component> lines = new ArrayList<>();
        lines.add(Component.m_237110_("levelsyncedthreat.king_ranking_header",
                mob.m_5446_()).m_130940_(ChatFormatting.LIGHT_PURPLE));
        int place = 1;
        for (Map.Entry<String, Float> entry : ranked) {
            // place rises only when a row is added, so an offline or malformed entry does not use
            // up a slot: if the second-ranked player left, the sixth-ranked one is listed fifth.
            if (place > 5) break;
            ServerPlayer player;
            try {
                player = level.m_7654_().m_6846_().m_11259_(
                        UUID.fromString(entry.getKey()));
            } catch (IllegalArgumentException ignored) {
                continue;
            }
            if (player == null) continue;
            // Damage is shown rounded to the nearest whole number.
            lines.add(Component.m_237110_("levelsyncedthreat.king_ranking_row",
                    place++, player.m_5446_(), Math.round(entry.getValue())));
        }
        // Every player in the level gets the header and rows, and gets the header alone when no
        // ranked player is online.
        for (ServerPlayer player : level.m_6907_()) {
            for (Component line : lines) player.m_5661_(line, false);
        }
    }

    /**
     * Lowest priority lets this scale the amount left by other handlers. The three multipliers
     * compound: 10 experience with a 0.5 spawner multiplier gives 5, level 4 at 10 percent gives
     * tier 5 and factor 1.5 for 8 (7.5 rounds up), and an elite multiplier of 2 gives 16.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onExperienceDrop(LivingExperienceDropEvent event) {
        // Spawner mobs, levelled mobs and elites each scale the dropped experience.
        if (event.getEntity().m_19880_().contains("levelsyncedthreat_spawner")) {
            event.setDroppedExperience((int) Math.round(event.getDroppedExperience()
                    * ThreatConfig.COMMON.spawnerXpMultiplier.get()));
        }
        if (MobLevels.hasLevel(event.getEntity())
                && ThreatConfig.COMMON.xpPerMobLevelPercent.get() > 0.0) {
            // The tier is the stored level plus one, so a mob at level 0 already gets one step of
            // the bonus.
            int tier = MobLevels.getLevel(event.getEntity()) + 1;
            double factor = 1.0 + tier * ThreatConfig.COMMON.xpPerMobLevelPercent.get() / 100.0;
            event.setDroppedExperience((int) Math.round(event.getDroppedExperience() * factor));
        }
        if (!isElite(event.getEntity())) return;
        var cfg = ThreatConfig.COMMON;
        // Any tier other than KING or CHAMPION uses the elite multiplier.
        double mult = switch (MobLeveler.tierOf(event.getEntity())) {
            case KING -> cfg.kingExperienceMultiplier.get();
            case CHAMPION -> cfg.championExperienceMultiplier.get();
            default -> cfg.eliteExperienceMultiplier.get();
        };
        event.setDroppedExperience((int) Math.round(event.getDroppedExperience() * mult));
    }

    @SubscribeEvent
    public void onLivingDrops(LivingDropsEvent event) {
        LivingEntity dying = event.getEntity();
        // Non-elite mobs, or a level with the f_46443_ flag set, get no extra drops.
        if (dying.m_9236_().f_46443_ || !isElite(dying)) return;
        ServerLevel level = (ServerLevel) dying.m_9236_();
        MobLeveler.Tier tier = MobLeveler.tierOf(dying);

        // A king drops a trophy head matching its kind, when one is known.
        if (tier == MobLeveler.Tier.KING && ThreatConfig.COMMON.kingTrophies.get()) {
            // Kinds without a TROPHY_HEADS entry drop no head. The head goes straight into the
            // event drops, not into spoils, so it does not depend on the loot-table branch and
            // stays at the king's position.
            Item skull = TROPHY_HEADS.get(dying.m_6095_());
            if (skull != null) {
                ItemStack head = new ItemStack(skull);
                event.getDrops().add(new ItemEntity(level,
                        dying.m_20185_(), dying.m_20186_(), dying.m_20189_(),
                        TrophyHandler.markTrophy(head, dying.m_5446_())));
            }
        }

        // Items gathered here share the loot rolls' path to the drops, including the move to the
        // top damage dealer at the end.
        List<ItemEntity> spoils = new ArrayList<>();

        // A Legend's echo skips the king drops below.
        Legend legend = tier == MobLeveler.Tier.KING ? LegendsManager.of(dying) : null;
        // The legend lookup happens only for kings, so echoFell and gilgamesh are false for
        // champions and elites.
        boolean echoFell = legend != null && LegendsManager.isEcho(dying);
        boolean gilgamesh = tier == MobLeveler.Tier.KING
                && Gilgamesh.is(dying);
        if (tier == MobLeveler.Tier.KING && !echoFell) {
            // Summoned kings and Legends drop a crown by config; other kings roll the crown
            // chance. Gilgamesh always drops his tear and the crown of kings instead.
            boolean summoned = dying.m_19880_().contains("levelsyncedthreat_summoned_king")
                    || legend != null;
            // A summoned king or legend gets its crown from the config flag alone, with no random
            // roll; for Gilgamesh the crown result is computed but the branch below drops his own
            // items instead.
            boolean crowned = summoned
                    ? ThreatConfig.COMMON.crownDropFromSummoned.get()
                    : dying.m_217043_().m_188500_() < ThreatConfig.COMMON.crownDropChance.get();
            if (gilgamesh) {
                spoils.add(new ItemEntity(level,
                        dying.m_20185_(), dying.m_20186_(), dying.m_20189_(),
                        new ItemStack(ModItems.GILGAMESH_TEAR.get())));
                spoils.add(new ItemEntity(level,
                        dying.m_20185_(), dying.m_20186_(), dying.m_20189_(),
                        new ItemStack(ModItems.CROWN_OF_KINGS.get())));
            } else if (crowned) {
                spoils.add(new ItemEntity(level,
                        dying.m_20185_(), dying.m_20186_(), dying.m_20189_(),
                        new ItemStack(ModItems.KINGS_CROWN.get())));
            }
            // Seals come as one stack: three for Gilgamesh, one for any other king.
            if (ThreatConfig.COMMON.sealDrops.get()) {
                spoils.add(new ItemEntity(level,
                        dying.m_20185_(), dying.m_20186_(), dying.m_20189_(),
                        new ItemStack(ModItems.ROYAL_SEAL.get(),
                                gilgamesh ? 3 : 1)));
            }
            // Kings outside the throne arena, except Gilgamesh, may drop a throne key.
            boolean fromArena = dying.m_19880_().contains("levelsyncedthreat_throne");
            // Gilgamesh and throne-arena kings never get a throne key; others roll
            // throneKeyDropChance.
            if (!gilgamesh && !fromArena
                    && dying.m_217043_().m_188500_() < ThreatConfig.COMMON.throneKeyDropChance.get()) {
                spoils.add(new ItemEntity(level,
                        dying.m_20185_(), dying.m_20186_(), dying.m_20189_(),
                        new ItemStack(ModItems.THRONE_KEY.get())));
            }
            // A Legend drops its regalia and, if it has one, its weapon.
            if (legend != null) {
                spoils.add(new ItemEntity(level,
                        dying.m_20185_(), dying.m_20186_(), dying.m_20189_(),
                        RegaliaItem.of(legend)));
                ItemStack arms = legend.weapon();
                // A legend without a weapon returns an empty stack, which is skipped.
                if (!arms.m_41619_()) {
                    spoils.add(new ItemEntity(level,
                            dying.m_20185_(), dying.m_20186_(), dying.m_20189_(), arms));
                }
            }
            // Whatever the king armory hands out for this king.
            ItemStack weapon = KingArmory.drop(dying);
            // The armory may return an empty stack, which adds nothing.
            if (!weapon.m_41619_()) {
                spoils.add(new ItemEntity(level,
                        dying.m_20185_(), dying.m_20186_(), dying.m_20189_(), weapon));
            }
            if (gilgamesh) {
                // Gilgamesh's relic rotates with each kill: scepter, mantle, signet.
                int slayings = Math.max(0, LegendsData
                        .get(level.m_7654_()).kills("gilgamesh") - 1);
                Item relic = slayings % 3 == 0
                        ? ModItems.GILGAMESH_SCEPTER.get()
                        : slayings % 3 == 1 ? ModItems.GILGAMESH_MANTLE.get()
                        : ModItems.GILGAMESH_SIGNET.get();
                spoils.add(new ItemEntity(level,
                        dying.m_20185_(), dying.m_20186_(), dying.m_20189_(),
                        new ItemStack(relic)));
            } else if (dying.m_217043_().m_188500_()
                    < ThreatConfig.COMMON.trialScrollChance.get()) {
                spoils.add(new ItemEntity(level,
                        dying.m_20185_(), dying.m_20186_(), dying.m_20189_(),
                        RoyalTrialItem.of(
                                RoyalTrialItem.Trial.random(
                                        dying.m_217043_()))));
            }
        }

        // Essence and hearts drop only when a player hit the mob recently.
        if (event.isRecentlyHit()) {
            // Elites and champions each roll their own chance, so an elite can never drop a heart
            // here and a champion never essence.
            if (tier == MobLeveler.Tier.ELITE
                    && dying.m_217043_().m_188500_() < ThreatConfig.COMMON.eliteEssenceChance.get()) {
                spoils.add(new ItemEntity(level,
                        dying.m_20185_(), dying.m_20186_(), dying.m_20189_(),
                        new ItemStack(ModItems.ELITE_ESSENCE.get())));
            }
            if (tier == MobLeveler.Tier.CHAMPION
                    && dying.m_217043_().m_188500_() < ThreatConfig.COMMON.championHeartChance.get()) {
                spoils.add(new ItemEntity(level,
                        dying.m_20185_(), dying.m_20186_(), dying.m_20189_(),
                        new ItemStack(ModItems.CHAMPION_HEART.get())));
            }
            // Kings always drop a heart and essence; Gilgamesh drops more of both.
            if (tier == MobLeveler.Tier.KING) {
                // Kings get 1 heart and 2 essence; Gilgamesh gets 4 and 8.
                spoils.add(new ItemEntity(level,
                        dying.m_20185_(), dying.m_20186_(), dying.m_20189_(),
                        new ItemStack(ModItems.CHAMPION_HEART.get(),
                                gilgamesh ? 4 : 1)));
                spoils.add(new ItemEntity(level,
                        dying.m_20185_(), dying.m_20186_(), dying.m_20189_(),
                        new ItemStack(ModItems.ELITE_ESSENCE.get(),
                                gilgamesh ? 8 : 2)));
            }
        }

        // The tier's loot table, unless it requires a player kill that did not happen. The
        // collected drops are only added once a loot table was rolled.
        boolean requiresPlayerKill = tier == MobLeveler.Tier.KING
                ? ThreatConfig.COMMON.bossLootRequiresPlayerKill.get()
                : ThreatConfig.COMMON.eliteLootRequiresPlayerKill.get();
        // The roll is skipped only when the tier demands a player kill and the mob was not
        // recently hit.
        if (!(requiresPlayerKill && !event.isRecentlyHit())) {
            String table = switch (tier) {
                // Gilgamesh uses a fixed table id, a legend's echo falls back to the champion
                // table, a legend uses its own table, and any other king uses the configured king
                // table.
                case KING -> gilgamesh ? "levelsyncedthreat:king_of_kings"
                        : echoFell ? ThreatConfig.COMMON.championLootTable.get()
                        : legend != null ? legend.lootTable.toString()
                        : ThreatConfig.COMMON.kingLootTable.get();
                case CHAMPION -> ThreatConfig.COMMON.championLootTable.get();
                default -> ThreatConfig.COMMON.eliteLootTable.get();
            };
            // The configured id is trimmed first; an id that yields null or has an empty path
            // skips the roll.
            ResourceLocation tableId = ResourceLocation.m_135820_(table.trim());
            if (tableId != null && !tableId.m_135815_().isEmpty()) {
                MinecraftServer server = level.m_7654_();
                LootTable lootTable = server.m_278653_().m_278676_(tableId);
                // A table identical to LootTable.f_79105_ counts as no table, so nothing from
                // spoils reaches the drops either.
                if (lootTable != LootTable.f_79105_) {
                    DamageSource source = event.getSource();
                    LootParams.Builder ctx =
                            new LootParams.Builder(level)
                                    .m_287286_(LootContextParams.f_81455_, dying)
                                    .m_287286_(LootContextParams.f_81460_, dying.m_20182_())
                                    .m_287286_(LootContextParams.f_81457_, source)
                                    .m_287289_(LootContextParams.f_81458_, source.m_7639_())
                                    .m_287289_(LootContextParams.f_81459_, source.m_7640_());
                    LivingEntity credit = dying.m_21232_();
                    // The player parameter is set only when the kill credit is a player.
                    if (credit instanceof Player player) {
                        ctx.m_287286_(LootContextParams.f_81456_, player);
                    }
                    // Ravenous on the kill credit adds extra table rolls.
                    int rolls = 1 + (credit != null
                            ? EnchantmentHandler.ravenousExtraRolls(credit) : 0);
                    // A king from the throne arena rolls the table once more.
                    if (dying.m_19880_().contains("levelsyncedthreat_throne")) rolls++;
                    for (int i = 0; i < rolls; i++) {
                        for (ItemStack stack :
                                lootTable.m_287195_(ctx.m_287235_(LootContextParamSets.f_81415_))) {
                            spoils.add(new ItemEntity(level,
                                    dying.m_20185_(), dying.m_20186_(), dying.m_20189_(), stack));
                        }
                    }
                    // A king's drops move to its top damage dealer when within 64 blocks.
                    ServerPlayer recipient =
                            tier == MobLeveler.Tier.KING ? topDamageDealer(level, dying) : null;
                    // The distance is compared against 64 squared; when within range, every spoil,
                    // including crowns and essence gathered above, moves to the recipient's
                    // position raised half a block.
                    if (recipient != null && recipient.m_20280_(dying) <= 64.0 * 64.0) {
                        for (ItemEntity spoil : spoils) spoil.m_6034_(
                                recipient.m_20185_(), recipient.m_20186_() + 0.5, recipient.m_20189_());
                    }
                    // The trophy head added earlier stays where it was; only spoils were moved.
                    event.getDrops().addAll(spoils);
                }
            }
        }
    }

    /** Gathers a king's drops into a single treasure item, for the kings the config selects. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void packTreasure(LivingDropsEvent event) {
        LivingEntity dying = event.getEntity();
        if (dying.m_9236_().f_46443_) return;
        if (!MobLeveler.isKing(dying)) return;
        // With no drops, no treasure is made.
        if (event.getDrops().isEmpty()) return;
        // Which kings pack their drops is up to the config.
        boolean gilgamesh = Gilgamesh.is(dying);
        // A legend's echo does not count as a legend here, so it packs only under the option that
        // covers every king.
        boolean legend = LegendsManager.isLegend(dying)
                && !LegendsManager.isEcho(dying);
        // NONE packs nothing, GILGAMESH packs only Gilgamesh, LEGENDS_AND_GILGAMESH adds non-echo
        // legends, and any other option packs every king.
        switch (ThreatConfig.COMMON.treasureFrom.get()) {
            case NONE -> { return; }
            case GILGAMESH -> { if (!gilgamesh) return; }
            case LEGENDS_AND_GILGAMESH -> { if (!gilgamesh && !legend) return; }
            default -> { }
        }
        List<ItemStack> spill = new ArrayList<>();
        double lx = dying.m_20185_(), ly = dying.m_20186_(), lz = dying.m_20189_();
        // Empty stacks are skipped and the rest copied; lx, ly, lz end at the last drop's
        // position, so when the drops were moved to the top damage dealer the treasure appears
        // there instead of at the king.
        for (ItemEntity drop : event.getDrops()) {
            if (drop.m_32055_().m_41619_()) continue;
            spill.add(drop.m_32055_().m_41777_());
            lx = drop.m_20185_(); ly = drop.m_20186_(); lz = drop.m_20189_();
        }
        // The original drop entities are removed; only the treasure and any overflow remain.
        event.getDrops().clear();
        // Past 512 stacks, the rest drops loose beside the treasure.
        if (spill.size() > KingsTreasureItem.MAX_STACKS) {
            // Stacks past MAX_STACKS stay as separate entities half a block above the last drop
            // position, and spill keeps only the first MAX_STACKS.
            for (ItemStack extra : spill.subList(KingsTreasureItem.MAX_STACKS, spill.size())) {
                event.getDrops().add(new ItemEntity(
                        dying.m_9236_(), lx, ly + 0.5, lz, extra));
            }
            spill = new ArrayList<>(spill.subList(0, KingsTreasureItem.MAX_STACKS));
        }
        // The chronicle's first copy goes into the treasure when there is one.
        ItemStack chronicle = Chronicle.firstCopy(dying.m_9236_().m_7654_());
        // The chronicle copy is added after the cut, so the packed list can hold MAX_STACKS plus
        // one stacks.
        if (!chronicle.m_41619_()) spill.add(chronicle);
        // The label passed to the treasure is "gilgamesh", "legend" for non-echo legends, or
        // "king".
        String tier = gilgamesh ? "gilgamesh" : legend ? "legend" : "king";
        // The level is passed as the stored level plus one, matching the experience tier.
        ItemStack treasure = KingsTreasureItem.pack(spill,
                MobLevels.getLevel(dying) + 1,
                dying.m_5446_(), dying.m_20148_(), tier);
        event.getDrops().add(KingsTreasureItem.drop(dying.m_9236_(),
                lx, ly + 0.5, lz, treasure));
    }

    // === trophy heads ==========================================================================

    /** The head a king leaves behind, by its kind. */
    static final Map<EntityType<?>, Item> TROPHY_HEADS = new HashMap<>();

    static {
        // Eight entity types map to four head items: four share the first, two the second, and the
        // last two get one each; any other type has no head.
        TROPHY_HEADS.put(EntityType.f_20501_, Items.f_42681_);
        TROPHY_HEADS.put(EntityType.f_20458_, Items.f_42681_);
        TROPHY_HEADS.put(EntityType.f_20562_, Items.f_42681_);
        TROPHY_HEADS.put(EntityType.f_20530_, Items.f_42681_);
        TROPHY_HEADS.put(EntityType.f_20524_, Items.f_42678_);
        TROPHY_HEADS.put(EntityType.f_20481_, Items.f_42678_);
        TROPHY_HEADS.put(EntityType.f_20497_, Items.f_42679_);
        TROPHY_HEADS.put(EntityType.f_20558_, Items.f_42682_);
    }

    /**
     * The elite tag alone decides this: the king cap in onLivingDamage does not call it, but death
     * effects, drops and affixes all require it.
     */
    private static boolean isElite(LivingEntity entity) {
        return entity.m_19880_().contains("levelsyncedthreat_elite");
    }
}
