// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity (with Forge's event hooks).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private float health;
    private float absorption;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    protected boolean dead;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private Player lastHurtByPlayer;
    private int lastHurtByPlayerTime;
    protected ItemStack useItem = ItemStack.f_41583_;
    protected int useItemRemaining;
    private InteractionHand usingHand = InteractionHand.MAIN_HAND;
    private boolean fallFlying;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = type.getAttributes();
        attributes = new AttributeMap(supplier, instance -> {
            if (health > m_21233_()) health = m_21233_();
        });
        health = m_21233_();
    }

    // ---- health ----

    public float m_21223_() {
        return health;
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    public void m_21153_(float value) {
        health = Math.max(0.0F, Math.min(value, m_21233_()));
    }

    public void m_5634_(float amount) {
        // Posts no LivingHealEvent, unlike Forge's heal, so listeners cannot change or cancel
        // healing.
        if (health > 0.0F) m_21153_(health + amount);
    }

    public float m_6103_() {
        return absorption;
    }

    public void m_7911_(float amount) {
        absorption = Math.max(0.0F, amount);
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !isRemoved() && health > 0.0F;
    }

    // ---- attributes ----

    public AttributeMap getAttributes() {
        return attributes;
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.getInstance(attribute);
    }

    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = attributes.getInstance(attribute);
        return instance == null ? attribute.getDefaultValue() : instance.getValue();
    }

    public int getArmorValue() {
        return (int) Math.floor(m_21133_(Attributes.f_22284_));
    }

    // ---- effects ----

    public boolean hasEffect(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance getEffect(MobEffect effect) {
        return activeEffects.get(effect);
    }

    public boolean m_7292_(MobEffectInstance instance) {
        return addEffect(instance, null);
    }

    public boolean addEffect(MobEffectInstance instance, Entity source) {
        if (!canBeAffected(instance)) return false;
        MobEffectInstance old = activeEffects.get(instance.m_19544_());
        MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Added(this, old, instance, source));
        if (old == null) {
            activeEffects.put(instance.m_19544_(), instance);
            instance.m_19544_().addAttributeModifiers(this, attributes, instance.m_19564_());
            return true;
        }
        int oldAmplifier = old.m_19564_();
        if (old.update(instance)) {
            instance.m_19544_().removeAttributeModifiers(this, attributes, oldAmplifier);
            instance.m_19544_().addAttributeModifiers(this, attributes, old.m_19564_());
            return true;
        }
        return false;
    }

    public boolean canBeAffected(MobEffectInstance instance) {
        MobEffectEvent.Applicable event = new MobEffectEvent.Applicable(this, instance);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResult() != Event.Result.DEFAULT) return event.getResult() == Event.Result.ALLOW;
        if (isUndead()) {
            MobEffect effect = instance.m_19544_();
            return effect != MobEffects.f_19605_ && effect != MobEffects.f_19614_;
        }
        return true;
    }

    public boolean isUndead() {
        return false;
    }

    public boolean m_21195_(MobEffect effect) {
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed == null) return false;
        effect.removeAttributeModifiers(this, attributes, removed.m_19564_());
        return true;
    }

    private void tickEffects() {
        List<MobEffect> ended = new ArrayList<>();
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            MobEffect effect = instance.m_19544_();
            if (!instance.tick(this, () -> effect.addAttributeModifiers(this, attributes, instance.m_19564_()))) ended.add(effect);
        }
        for (MobEffect effect : ended) {
            MobEffectInstance instance = activeEffects.get(effect);
            if (instance != null) {
                MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Expired(this, instance));
                m_21195_(effect);
            }
        }
    }

    // ---- equipment ----

    public abstract ItemStack m_6844_(EquipmentSlot slot);

    public abstract void m_8061_(EquipmentSlot slot, ItemStack stack);

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public Iterable<ItemStack> m_6168_() {
        List<ItemStack> armor = new ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.isArmor()) armor.add(m_6844_(slot));
        }
        return armor;
    }

    // ---- using items ----

    /** Starts using the stack in the hand (eating, drinking, drawing a bow, raising a shield). */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || isUsingItem()) return;
        LivingEntityUseItemEvent.Start event = new LivingEntityUseItemEvent.Start(this, stack, stack.getUseDuration());
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        useItem = stack;
        usingHand = hand;
        useItemRemaining = event.getDuration();
    }

    public boolean isUsingItem() {
        return !useItem.m_41619_();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    /** Finishes the use at once (the item's finishUsingItem, then Forge's Finish event). */
    public ItemStack completeUsingItem() {
        if (!isUsingItem()) return ItemStack.f_41583_;
        ItemStack used = useItem;
        ItemStack copy = used.m_41777_();
        ItemStack result = used.m_41720_().finishUsingItem(used, m_9236_(), this);
        LivingEntityUseItemEvent.Finish event = new LivingEntityUseItemEvent.Finish(this, copy, 0, result);
        MinecraftForge.EVENT_BUS.post(event);
        result = event.getResultStack();
        stopUsingItem();
        setItemInHand(usingHand, result);
        return result;
    }

    public void stopUsingItem() {
        useItem = ItemStack.f_41583_;
        useItemRemaining = 0;
    }

    public boolean m_21254_() {
        // True from the first tick of use, whereas Minecraft waits five ticks into the use and
        // asks the item's action rather than comparing against one item.
        return isUsingItem() && useItem.m_41720_() == Items.f_42740_;
    }

    public boolean m_21255_() {
        return fallFlying;
    }

    public void setFallFlying(boolean flying) {
        fallFlying = flying;
    }

    // ---- movement the mod asks for ----

    public void m_147240_(double strength, double x, double z) {
        // Posts no LivingKnockBackEvent, unlike Forge, and raises vertical motion even off the
        // ground, where Minecraft keeps the vertical speed unchanged.
        if (strength <= 0) return;
        strength *= 1.0 - m_21133_(Attributes.f_22278_);
        if (strength <= 0) return;
        double length = Math.sqrt(x * x + z * z);
        if (length < 1.0E-4) return;
        net.minecraft.world.phys.Vec3 motion = m_20184_();
        m_20334_(motion.f_82479_ / 2 - x / length * strength, Math.min(0.4, motion.f_82480_ / 2 + strength),
                motion.f_82481_ / 2 - z / length * strength);
        f_19864_ = true;
    }

    /** Moves to a random spot near the target point whose block is free; true if it moved. */
    public boolean m_20984_(double x, double y, double z, boolean particles) {
        // Unlike Minecraft, which searches downward for ground and checks the whole box for
        // collisions, this moves exactly to the point when that block and the one above are empty,
        // and ignores the particles flag.
        Level level = m_9236_();
        net.minecraft.core.BlockPos pos = new net.minecraft.core.BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        if (!level.m_46859_(pos) || !level.m_46859_(pos.m_7494_())) return false;
        m_6021_(x, y, z);
        return true;
    }

    public boolean m_6040_() {
        // Always false here, while Minecraft returns true for undead mobs.
        return false;
    }

    /** A jump: Forge's LivingJumpEvent. */
    public void jumpFromGround() {
        // Fixed upward speed of 0.42, whereas Minecraft also scales the jump by the block's jump
        // factor and Jump Boost and pushes forward when sprinting.
        m_20334_(m_20184_().f_82479_, 0.42, m_20184_().f_82481_);
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }

    /** Landing after a fall of the given distance: Forge's LivingFallEvent, then fall damage. */
    public boolean causeFallDamage(float distance, float multiplier) {
        LivingFallEvent event = new LivingFallEvent(this, distance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        // Jump Boost does not shorten the fall here as it does in Minecraft: a 10-block fall at
        // multiplier 1 gives ceil(7) = 7.
        int damage = (int) Math.ceil((event.getDistance() - 3.0F) * event.getDamageMultiplier());
        f_19789_ = 0;
        if (damage <= 0) return false;
        return m_6469_(m_269291_().fall(), damage);
    }

    // ---- damage ----

    public LivingEntity m_21232_() {
        if (lastHurtByPlayer != null) return lastHurtByPlayer;
        return lastHurtByMob;
    }

    public int m_21213_() {
        return lastHurtByMobTimestamp;
    }

    public void setLastHurtByMob(LivingEntity mob) {
        lastHurtByMob = mob;
        lastHurtByMobTimestamp = f_19797_;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        // No invulnerability ticks and no shield blocking, so unlike Minecraft each accepted hit
        // applies its full damage, even several in one tick.
        if (isInvulnerableTo(source) || m_9236_().f_46443_ || isDeadOrDying()) return false;
        if (source.m_269533_(DamageTypeTags.f_268745_) && hasEffect(MobEffects.f_19607_)) return false;
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living) setLastHurtByMob(living);
        if (attacker instanceof Player player) {
            lastHurtByPlayer = player;
            lastHurtByPlayerTime = 100;
        }
        actuallyHurt(source, amount);
        if (isDeadOrDying()) die(source);
        return true;
    }

    protected void actuallyHurt(DamageSource source, float amount) {
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return;
        amount = hurt.getAmount();
        if (amount <= 0) return;
        if (!source.m_269533_(DamageTypeTags.f_268490_)) {
            float armor = getArmorValue();
            float toughness = (float) m_21133_(Attributes.f_22285_);
            float reduction = Math.min(20.0F, Math.max(armor / 5.0F, armor - amount / (2.0F + toughness / 4.0F)));
            amount *= 1.0F - reduction / 25.0F;
        }
        // Minecraft also applies armor-enchantment protection and wears down the armor, and
        // neither happens here.
        MobEffectInstance resistance = getEffect(MobEffects.f_19606_);
        if (resistance != null && !source.m_269533_(DamageTypeTags.f_268738_)) {
            amount *= Math.max(0.0F, 1.0F - 0.2F * (resistance.m_19564_() + 1));
        }
        float absorbed = Math.min(absorption, amount);
        absorption -= absorbed;
        amount -= absorbed;
        LivingDamageEvent damage = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(damage)) return;
        amount = damage.getAmount();
        if (amount > 0) health = Math.max(0.0F, health - amount);
    }

    /** Death: Forge's LivingDeathEvent, then drops and experience on a server. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        dead = true;
        if (m_9236_() instanceof ServerLevel server) {
            dropAllDeathLoot(server, source);
            dropExperience(server);
        }
        // Minecraft keeps a dead mob for a 20-tick death animation before removing it, while
        // onDeath here removes it at once.
        onDeath();
    }

    /** What happens after the drops: mobs leave the level, players stay until they respawn. */
    protected void onDeath() {
        remove(RemovalReason.KILLED);
    }

    public boolean isDead() {
        return dead;
    }

    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        List<ItemEntity> drops = new ArrayList<>();
        boolean recentlyHit = lastHurtByPlayerTime > 0;
        for (ItemStack stack : rollLoot(level, source)) drops.add(itemEntity(level, stack));
        for (ItemStack stack : dropEquipment(recentlyHit)) drops.add(itemEntity(level, stack));
        // Looting is always passed as 0 and the doMobLoot rule is never consulted, unlike
        // Minecraft.
        LivingDropsEvent event = new LivingDropsEvent(this, source, drops, 0, recentlyHit);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        for (ItemEntity item : event.getDrops()) level.m_7967_(item);
    }

    private ItemEntity itemEntity(Level level, ItemStack stack) {
        return new ItemEntity(level, m_20185_(), m_20186_(), m_20189_(), stack);
    }

    protected List<ItemStack> rollLoot(ServerLevel level, DamageSource source) {
        LootTable table = level.m_7654_().m_278653_().m_278676_(m_6095_().getDefaultLootTable());
        LootParams.Builder params = new LootParams.Builder(level)
                .m_287286_(LootContextParams.f_81455_, this)
                .m_287286_(LootContextParams.f_81460_, m_20182_())
                .m_287286_(LootContextParams.f_81457_, source)
                .m_287289_(LootContextParams.f_81458_, source.m_7639_())
                .m_287289_(LootContextParams.f_81459_, source.m_7640_());
        if (lastHurtByPlayer != null) params.m_287286_(LootContextParams.f_81456_, lastHurtByPlayer);
        return table.m_287195_(params.m_287235_(LootContextParamSets.f_81415_));
    }

    /** Equipment that drops at death (mobs override). */
    protected List<ItemStack> dropEquipment(boolean recentlyHit) {
        return List.of();
    }

    protected void dropExperience(ServerLevel level) {
        if (lastHurtByPlayerTime <= 0 && !(this instanceof Player)) return;
        int reward = getExperienceReward();
        LivingExperienceDropEvent event = new LivingExperienceDropEvent(this, lastHurtByPlayer, reward);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        int xp = event.getDroppedExperience();
        // One orb carries the whole reward, whereas Minecraft splits it into several orbs.
        if (xp > 0) level.m_7967_(new ExperienceOrb(level, m_20185_(), m_20186_(), m_20189_(), xp));
    }

    public int getExperienceReward() {
        return 0;
    }

    // ---- ticking ----

    @Override
    public void tick() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.tick();
        tickEffects();
        if (lastHurtByPlayerTime > 0 && --lastHurtByPlayerTime == 0) lastHurtByPlayer = null;
        // No per-tick use event is posted, unlike Forge.
        if (isUsingItem() && --useItemRemaining <= 0 && useItem.getUseDuration() > 0) completeUsingItem();
        airTick();
    }

    private void airTick() {
        if (m_204029_(net.minecraft.tags.FluidTags.f_13131_) && !m_6040_()) {
            // Respiration is not consulted, unlike Minecraft, where it can skip the loss of air.
            m_20301_(m_20146_() - 1);
            if (m_20146_() <= -20) {
                m_20301_(0);
                m_6469_(m_269291_().drown(), 2.0F);
            }
        } else if (m_20146_() < getMaxAirSupply()) {
            m_20301_(Math.min(getMaxAirSupply(), m_20146_() + 4));
        }
    }

    // ---- saving ----

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.m_128350_("Health", health);
        tag.m_128350_("AbsorptionAmount", absorption);
        tag.m_128365_("Attributes", attributes.save());
        ListTag effects = new ListTag();
        for (MobEffectInstance instance : activeEffects.values()) effects.add(instance.save(new CompoundTag()));
        tag.m_128365_("active_effects", effects);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        attributes.load(tag.m_128437_("Attributes", 10));
        activeEffects.clear();
        ListTag effects = tag.m_128437_("active_effects", 10);
        for (int i = 0; i < effects.size(); i++) {
            MobEffectInstance instance = MobEffectInstance.load(effects.m_128728_(i));
            if (instance != null) {
                activeEffects.put(instance.m_19544_(), instance);
                instance.m_19544_().addAttributeModifiers(this, attributes, instance.m_19564_());
            }
        }
        if (tag.m_128441_("Health")) health = tag.m_128457_("Health");
        absorption = tag.m_128457_("AbsorptionAmount");
    }
}
