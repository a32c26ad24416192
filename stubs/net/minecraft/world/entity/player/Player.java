// Stand-in for Minecraft's net.minecraft.world.entity.player.Player (with Forge's name hooks).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.CriticalHitEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerXpEvent;
import net.minecraftforge.eventbus.api.Event;

public abstract class Player extends LivingEntity {
    /** Forge: the persistent-data sub-tag that survives death. */
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";

    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    protected FoodData foodData = new FoodData();
    protected GameType gameMode = GameType.SURVIVAL;
    public int f_36078_;
    public int f_36079_;
    public float f_36080_;
    private Component displayname;
    private boolean sleeping;
    private int sleepCounter;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        // A profile with no id leaves the UUID null here, where Minecraft derives one from the
        // player name.
        this.uuid = profile.getId();
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public ItemCooldowns m_36335_() {
        return cooldowns;
    }

    public FoodData m_36324_() {
        return foodData;
    }

    // ---- game mode ----

    public GameType getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameType mode) {
        gameMode = mode;
        abilities.f_35937_ = mode == GameType.CREATIVE;
        abilities.f_35934_ = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
    }

    public boolean m_7500_() {
        return abilities.f_35937_;
    }

    @Override
    public boolean m_5833_() {
        return gameMode == GameType.SPECTATOR;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        if (super.isInvulnerableTo(source)) return true;
        // Game rules for drowning, fall, fire and freezing damage are not consulted here, unlike
        // Minecraft's player.
        return abilities.f_35934_ && !source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268738_);
    }

    // ---- equipment through the inventory ----

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
    }

    // ---- names (Forge) ----

    @Override
    public Component m_7755_() {
        return Component.m_237113_(gameProfile.getName());
    }

    @Override
    public Component m_5446_() {
        if (displayname == null) refreshDisplayName();
        // Returned without the team formatting and hover text that Minecraft's player adds to its
        // display name.
        return displayname;
    }

    /** Forge: asks NameFormat listeners for the display name again. */
    public void refreshDisplayName() {
        PlayerEvent.NameFormat event = new PlayerEvent.NameFormat(this, m_7755_());
        MinecraftForge.EVENT_BUS.post(event);
        displayname = event.getDisplayname();
    }

    // ---- messages and sounds (the server player shows them) ----

    public void m_5661_(Component message, boolean actionBar) {
    }

    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_6986_(ItemStack stack, InteractionHand hand) {
    }

    // ---- items ----

    /** Drops the stack at the player's eyes as an item entity added to the level. */
    public ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
        if (stack.m_41619_()) return null;
        // traceItem is ignored here and the item gets no throw motion or thrower; Minecraft sets
        // the motion, and the thrower when traceItem is true.
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), getEyeY() - 0.3, m_20189_(), stack);
        item.setPickUpDelay(40);
        m_9236_().m_7967_(item);
        return item;
    }

    /** Disables a raised shield for 5 seconds: always when caused by an axe, else one time in four. */
    public void m_36384_(boolean becauseOfAxe) {
        float chance = 0.25F + (becauseOfAxe ? 0.75F : 0.0F);
        if (random.m_188501_() < chance) {
            cooldowns.m_41524_(Items.f_42740_, 100);
            stopUsingItem();
        }
    }

    // ---- experience ----

    /** Vanilla experience given to the player, through Forge's XpChange event. */
    public void giveExperiencePoints(int amount) {
        PlayerXpEvent.XpChange event = new PlayerXpEvent.XpChange(this, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        amount = event.getAmount();
        f_36080_ += (float) amount / getXpNeededForNextLevel();
        f_36079_ = Math.max(0, f_36079_ + amount);
        while (f_36080_ < 0.0F) {
            float lost = f_36080_ * getXpNeededForNextLevel();
            if (f_36078_ > 0) {
                giveExperienceLevels(-1);
                f_36080_ = 1.0F + lost / getXpNeededForNextLevel();
            } else {
                giveExperienceLevels(-1);
                f_36080_ = 0.0F;
            }
        }
        while (f_36080_ >= 1.0F) {
            f_36080_ = (f_36080_ - 1.0F) * getXpNeededForNextLevel();
            giveExperienceLevels(1);
            f_36080_ /= getXpNeededForNextLevel();
        }
    }

    public void giveExperienceLevels(int levels) {
        f_36078_ = Math.max(0, f_36078_ + levels);
        // Progress and total are zeroed whenever the level ends at 0, even when it reaches 0
        // without going below; Minecraft zeroes them only when the level would go negative.
        if (f_36078_ == 0) {
            f_36080_ = 0.0F;
            f_36079_ = 0;
        }
    }

    public int getXpNeededForNextLevel() {
        if (f_36078_ >= 30) return 112 + (f_36078_ - 30) * 9;
        return f_36078_ >= 15 ? 37 + (f_36078_ - 15) * 5 : 7 + f_36078_ * 2;
    }

    @Override
    public int getExperienceReward() {
        // Creative mode gives 0 here, while Minecraft still gives the reward in creative and gives
        // 0 under the keepInventory game rule instead.
        return m_7500_() || m_5833_() ? 0 : Math.min(f_36078_ * 7, 100);
    }

    // ---- combat ----

    /** A melee attack on the target: attack damage, Forge's CriticalHitEvent, then the hurt. */
    public void attack(Entity target) {
        // Attack-strength charge, enchantment damage, knockback and sweeping are left out here,
        // and the critical check lacks Minecraft's conditions on charge, climbing, water,
        // blindness and riding.
        float damage = (float) m_21133_(Attributes.f_22281_);
        boolean vanillaCrit = f_19789_ > 0.0F && !onGround() && !m_20142_();
        CriticalHitEvent event = new CriticalHitEvent(this, target, 1.5F, vanillaCrit);
        MinecraftForge.EVENT_BUS.post(event);
        boolean crit = event.getResult() == Event.Result.ALLOW || vanillaCrit && event.getResult() == Event.Result.DEFAULT;
        if (crit) damage *= event.getDamageModifier();
        if (target.m_6469_(m_269291_().m_269075_(this), damage)) {
            foodData.m_38703_(0.1F);
        }
    }

    // ---- sleeping ----

    public void startSleeping(BlockPos bed) {
        sleeping = true;
        sleepCounter = 0;
    }

    public boolean isSleepingLongEnough() {
        return sleeping && sleepCounter >= 100;
    }

    public void stopSleepInBed(boolean wakeImmediately, boolean updateLevel) {
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerWakeUpEvent(this, wakeImmediately, updateLevel));
        sleeping = false;
        sleepCounter = 0;
    }

    // ---- ticking ----

    @Override
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        if (sleeping && sleepCounter < 100) sleepCounter++;
        super.tick();
        cooldowns.tick();
        if (!m_9236_().f_46443_) foodData.tick(this);
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    @Override
    protected void onDeath() {
        // a dead player stays in the level until it respawns
    }

    // ---- saving ----

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Abilities, ender chest contents, score and sleep timer are not saved here, unlike
        // Minecraft's player.
        tag.m_128365_("Inventory", inventory.save(new ListTag()));
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
        tag.m_128405_("XpLevel", f_36078_);
        tag.m_128405_("XpTotal", f_36079_);
        tag.m_128350_("XpP", f_36080_);
        tag.m_128405_("playerGameType", gameMode.getId());
        foodData.addAdditionalSaveData(tag);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.load(tag.m_128437_("Inventory", 10));
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
        f_36078_ = tag.m_128451_("XpLevel");
        f_36079_ = tag.m_128451_("XpTotal");
        f_36080_ = tag.m_128457_("XpP");
        if (tag.m_128441_("playerGameType")) setGameMode(GameType.byId(tag.m_128451_("playerGameType")));
        foodData.readAdditionalSaveData(tag);
    }
}
