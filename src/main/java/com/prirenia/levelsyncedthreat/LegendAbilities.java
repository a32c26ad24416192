package com.prirenia.levelsyncedthreat;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * The Legends' signature abilities, ticked once a second, with the
 * cooldown kept in the mob's own persistent data.
 *
 * Abilities:
 * - crimson : hits inflict Wither II for 5s
 * - devourer: summons a retinue member while fewer than 6 are near
 * - frost   : Slowness II aura on players within 8 blocks
 * - deep    : pulls its target in from 3 to 24 blocks away
 * - silent  : invisible until a player is within 12 blocks; pulls a far target to its side
 * - bonebreaker: charges its target; hits knock back and disable a raised shield
 * - ashen   : sets nearby living entities of other types on fire
 * Plus: a Devourer heals 10% of its max health when one of its retinue
 * dies within 16 blocks.
 */
public final class LegendAbilities {

	private static final String COOLDOWN_KEY = "levelsyncedthreat_ability_cd";

	/**
	 * Checking for an empty tag set first skips the manager lookup for the many ordinary mobs.
	 */
	private static Legend legendOf(LivingEntity mob) {
		// Mobs without any tags can't be legends.
		return mob.m_19880_().isEmpty() ? null : LegendsManager.of(mob);
	}

	@SubscribeEvent
	public void onLivingUpdate(LivingEvent.LivingTickEvent event) {
		LivingEntity mob = event.getEntity();
		// Runs once every 20 ticks, so all cooldowns below count seconds rather than ticks.
		if (mob.m_9236_().f_46443_ || mob.f_19797_ % 20 != 0 || !mob.m_6084_()) return;
		// Only kings use abilities, not their retinue.
		if (!mob.m_19880_().contains("levelsyncedthreat_king")) return;
		Legend legend = legendOf(mob);
		if (legend == null) return;
		ServerLevel world = (ServerLevel) mob.m_9236_();
		LivingEntity target = mob instanceof Mob hostile ? hostile.m_5448_() : null;
		// A mob with no stored cooldown reads 0 and may act at once.
		int cooldown = mob.getPersistentData().m_128451_(COOLDOWN_KEY);
		// Decremented before the switch, so a cooldown of 8 set here allows the next use eight
		// checks later.
		if (cooldown > 0) mob.getPersistentData().m_128405_(COOLDOWN_KEY, cooldown - 1);

		switch (legend.ability) {
			case "devourer" -> {
				if (cooldown <= 0) {
					if (retinueCount(world, mob) < 6) {
						MobLeveler.summonRetinue(world, mob, 1);
					}
					// The cooldown resets even when the retinue is full, so summon attempts stay
					// 30 seconds apart.
					mob.getPersistentData().m_128405_(COOLDOWN_KEY, 30);
				}
			}
			case "frost" -> {
				for (ServerPlayer player : world.m_6907_()) {
					// Squared distance: 64 is 8 blocks. Level 1 is Slowness II for 60 ticks,
					// renewed each second, so it lapses about three seconds after leaving.
					if (player.m_20280_(mob) <= 64.0) {
						player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1));
					}
				}
			}
			case "deep" -> {
				if (cooldown <= 0 && target != null
						&& mob.m_20280_(target) <= 24.0 * 24.0 && mob.m_20280_(target) > 3.0 * 3.0) {
					Vec3 pull = mob.m_20182_().m_82546_(target.m_20182_()).m_82541_().m_82490_(1.6);
					target.m_20334_(pull.f_82479_, 0.4, pull.f_82481_);
					// Marks the velocity change so it is sent to the client; without it a player's
					// motion would not update.
					target.f_19864_ = true;
					world.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
							SoundEvents.f_12519_, SoundSource.HOSTILE, 1.0F, 0.7F);
					mob.getPersistentData().m_128405_(COOLDOWN_KEY, 8);
				}
			}
			case "silent" -> {
				boolean someoneClose = false;
				for (ServerPlayer player : world.m_6907_()) {
					// 144 is 12 squared; any one player in range reveals the mob to all.
					if (player.m_20280_(mob) <= 144.0) someoneClose = true;
				}
				mob.m_6842_(!someoneClose);
				// Target must be over 6 blocks away; it lands 1.5 blocks along +x from the mob,
				// whatever the terrain there.
				if (cooldown <= 0 && target != null && mob.m_20280_(target) > 6.0 * 6.0) {
					// Brings a far target right next to it.
					target.m_6021_(mob.m_20185_() + 1.5, mob.m_20186_(), mob.m_20189_());
					world.m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(),
							SoundEvents.f_11852_, SoundSource.HOSTILE, 1.0F, 0.5F);
					mob.getPersistentData().m_128405_(COOLDOWN_KEY, 10);
				}
			}
			case "bonebreaker" -> {
				if (cooldown <= 0 && target != null
						&& mob.m_20280_(target) <= 16.0 * 16.0 && mob.m_20280_(target) > 2.0 * 2.0) {
					// Charge toward the target.
					Vec3 rush = target.m_20182_().m_82546_(mob.m_20182_()).m_82541_().m_82490_(1.8);
					mob.m_20334_(rush.f_82479_, 0.3, rush.f_82481_);
					mob.f_19864_ = true;
					world.m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(),
							SoundEvents.f_12363_, SoundSource.HOSTILE, 1.0F, 0.8F);
					mob.getPersistentData().m_128405_(COOLDOWN_KEY, 6);
				}
			}
			case "ashen" -> {
				List<LivingEntity> near = world.m_6443_(LivingEntity.class,
						mob.m_20191_().m_82400_(6.0),
						e -> e != mob && e.m_6084_() && e.m_6095_() != mob.m_6095_());
				for (LivingEntity victim : near) {
					// Three seconds of fire, renewed every tick cycle while in range.
					victim.m_20254_(3);
				}
			}
			default -> { }
		}
	}

	@SubscribeEvent
	public void onLivingHurt(LivingHurtEvent event) {
		LivingEntity target = event.getEntity();
		if (target.m_9236_().f_46443_) return;
		Entity attacker = event.getSource().m_7639_();
		// Uses the entity that caused the damage, so projectiles fired by a king also trigger
		// these effects.
		if (!(attacker instanceof LivingEntity mob) || attacker == target) return;
		// Same gate as the tick loop: only kings use abilities.
		if (!mob.m_19880_().contains("levelsyncedthreat_king")) return;
		Legend legend = legendOf(mob);
		if (legend == null) return;
		switch (legend.ability) {
			// 100 ticks at amplifier 1 is Wither II for five seconds.
			case "crimson" -> target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 100, 1));
			case "bonebreaker" -> {
				// Knocks the target back; a blocking player's shield is disabled for five seconds.
				Vec3 dir = target.m_20182_().m_82546_(mob.m_20182_()).m_82541_();
				// Negated direction pushes the target away from the attacker, matching how
				// knockback takes its x and z.
				target.m_147240_(2.0, -dir.f_82479_, -dir.f_82481_);
				if (target instanceof Player player && player.m_21254_()) {
					player.m_36384_(true);
					// 100 ticks puts the shield item on cooldown for five seconds.
					player.m_36335_().m_41524_(Items.f_42740_, 100);
				}
			}
			default -> { }
		}
	}

	@SubscribeEvent
	public void onLivingDeath(LivingDeathEvent event) {
		LivingEntity dead = event.getEntity();
		if (dead.m_9236_().f_46443_) return;
		// Find the king this retinue member belonged to.
		UUID owner = null;
		for (String tag : dead.m_19880_()) {
			if (tag.startsWith("levelsyncedthreat_retinue_of=")) {
				try {
					// A malformed UUID is ignored; with several such tags the last valid one wins.
					owner = UUID.fromString(tag.substring("levelsyncedthreat_retinue_of=".length()));
				} catch (IllegalArgumentException ignored) { }
			}
		}
		if (owner == null) return;
		// Lookup by UUID finds the king only while it is loaded in this same level.
		Entity king = ((ServerLevel) dead.m_9236_()).m_8791_(owner);
		if (!(king instanceof LivingEntity leader) || !king.m_6084_()
				|| king.m_20280_(dead) > 16.0 * 16.0) return;
		Legend legend = legendOf(leader);
		if (legend == null || !"devourer".equals(legend.ability)) return;
		// Heals 10% of max health: a king with 400 max health regains 40.
		leader.m_5634_(leader.m_21233_() * 0.1F);
		dead.m_9236_().m_6263_(null, king.m_20185_(), king.m_20186_(), king.m_20189_(),
				SoundEvents.f_12321_, SoundSource.HOSTILE, 1.0F, 0.5F);
	}

	private static int retinueCount(ServerLevel world, LivingEntity king) {
		String tag = "levelsyncedthreat_retinue_of=" + king.m_20148_();
		// Counts only living members within 24 blocks of the king's box, so distant members allow
		// more summons.
		return world.m_6443_(LivingEntity.class, king.m_20191_().m_82400_(24.0),
				e -> e.m_6084_() && e.m_19880_().contains(tag)).size();
	}
}
