// Stand-in for Minecraft's net.minecraft.world.entity.Mob: equipment, target, drop chances; no AI.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
    private final ItemStack[] handItems = {ItemStack.f_41583_, ItemStack.f_41583_};
    private final ItemStack[] armorItems = {ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_};
    private final float[] handDropChances = {0.085F, 0.085F};
    private final float[] armorDropChances = {0.085F, 0.085F, 0.085F, 0.085F};
    private LivingEntity target;
    private boolean persistenceRequired;
    protected int xpReward;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public LivingEntity m_5448_() {
        return target;
    }

    /** Sets the attack target through Forge's LivingChangeTargetEvent. */
    public void m_6710_(LivingEntity newTarget) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, newTarget);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        target = event.getNewTarget();
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return slot.getType() == EquipmentSlot.Type.HAND ? handItems[slot.getIndex()] : armorItems[slot.getIndex()];
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (slot.getType() == EquipmentSlot.Type.HAND) handItems[slot.getIndex()] = stack;
        else armorItems[slot.getIndex()] = stack;
    }

    public void m_21409_(EquipmentSlot slot, float chance) {
        if (slot.getType() == EquipmentSlot.Type.HAND) handDropChances[slot.getIndex()] = chance;
        else armorDropChances[slot.getIndex()] = chance;
    }

    public float getDropChance(EquipmentSlot slot) {
        return slot.getType() == EquipmentSlot.Type.HAND ? handDropChances[slot.getIndex()] : armorDropChances[slot.getIndex()];
    }

    public void m_21530_() {
        persistenceRequired = true;
    }

    /** Vanilla's spawn-time setup: the default gear of the type. */
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
            SpawnGroupData data, CompoundTag tag) {
        // Vanilla Mob.finalizeSpawn instead adds a random follow-range bonus and picks handedness,
        // leaving default gear to subclasses.
        populateDefaultEquipmentSlots(difficulty);
        return data;
    }

    /**
     * Empty here, while vanilla may give random armor scaled by difficulty.
     */
    protected void populateDefaultEquipmentSlots(DifficultyInstance difficulty) {
    }

    /** A melee hit on the target with this mob's attack damage. */
    public boolean doHurtTarget(Entity victim) {
        // Vanilla also adds enchantment damage, knockback and fire aspect; here only the
        // attack-damage attribute is dealt.
        float damage = (float) m_21133_(Attributes.f_22281_);
        return victim.m_6469_(m_269291_().mobAttack(this), damage);
    }

    @Override
    protected List<ItemStack> dropEquipment(boolean recentlyHit) {
        List<ItemStack> drops = new ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = m_6844_(slot);
            float chance = getDropChance(slot);
            // Vanilla also skips items with curse of vanishing, lets looting raise the chance and
            // damages stacks that are not guaranteed to drop.
            if (!stack.m_41619_() && (chance > 1.0F || recentlyHit && m_217043_().m_188501_() < chance)) {
                drops.add(stack);
                m_8061_(slot, ItemStack.f_41583_);
            }
        }
        return drops;
    }

    @Override
    public int getExperienceReward() {
        int reward = xpReward;
        if (reward > 0) {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                if (!m_6844_(slot).m_41619_() && getDropChance(slot) <= 1.0F) reward += 1 + m_217043_().m_188503_(3);
            }
        }
        return reward;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        ListTag hands = new ListTag();
        for (ItemStack stack : handItems) hands.add(stack.m_41739_(new CompoundTag()));
        tag.m_128365_("HandItems", hands);
        ListTag armor = new ListTag();
        for (ItemStack stack : armorItems) armor.add(stack.m_41739_(new CompoundTag()));
        tag.m_128365_("ArmorItems", armor);
        // Vanilla also saves the drop chances; here they return to 0.085 after a reload.
        tag.m_128379_("PersistenceRequired", persistenceRequired);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        ListTag hands = tag.m_128437_("HandItems", 10);
        for (int i = 0; i < hands.size() && i < 2; i++) handItems[i] = ItemStack.m_41712_(hands.m_128728_(i));
        ListTag armor = tag.m_128437_("ArmorItems", 10);
        for (int i = 0; i < armor.size() && i < 4; i++) armorItems[i] = ItemStack.m_41712_(armor.m_128728_(i));
        persistenceRequired = tag.m_128471_("PersistenceRequired");
    }

    @Override
    public String toString() {
        return super.toString() + Arrays.toString(handItems);
    }
}
