package com.prirenia.levelsyncedthreat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.RegistryObject;

/**
 * King weapons: a generated, enchanted, named, unbreakable weapon per King.
 *
 * Rolled against {@code kingWeaponChance}; on success the King holds the weapon
 * (it never drops from the equipment slot) and a copy is stored in his
 * persistent data, which {@link #drop} returns for the death drops.
 *
 * The weapon type follows the King's mob class (bow/crossbow for skeletons,
 * trident for drowned, sword/axe otherwise) and carries 1-2 random enchantments
 * from this mod.
 */
public final class KingArmory {
    /**
     * Static helpers only; the class is never instantiated.
     */
    private KingArmory() {}

    static final String WEAPON_KEY = "levelsyncedthreat_king_weapon";

    static void arm(ServerLevel world, LivingEntity king) {
        if (!(king instanceof Mob mob)) return;
        // A config chance of 0 never arms a King and 1 always does, because nextDouble lies in [0,
        // 1).
        if (world.f_46441_.m_188500_() >= ThreatConfig.COMMON.kingWeaponChance.get()) return;

        // The weapon type comes from the King's mob class.
        Item weaponItem;
        String kind;
        // Skeletons get a crossbow one time in three and a bow otherwise; non-skeleton,
        // non-drowned mobs split 50/50 between axe and sword.
        if (king instanceof AbstractSkeleton) {
            boolean crossbow = world.f_46441_.m_188503_(3) == 0;
            weaponItem = crossbow ? Items.f_42717_ : Items.f_42411_;
            kind = crossbow ? "crossbow" : "bow";
        } else if (king instanceof Drowned) {
            weaponItem = Items.f_42713_;
            kind = "trident";
        } else {
            boolean axe = world.f_46441_.m_188499_();
            weaponItem = axe ? Items.f_42396_ : Items.f_42393_;
            kind = axe ? "axe" : "sword";
        }

        ItemStack weapon = new ItemStack(weaponItem);

        // 1-2 random picks from this mod's enchantments, each at a random
        // level up to its maximum.
        List<Enchantment> pool = new ArrayList<>();
        for (RegistryObject<Enchantment> entry : ModEnchantments.ENCHANTMENTS.getEntries()) {
            Enchantment enchantment = entry.get();
            // Enchantments for which this check is true are kept out of the pool.
            if (!enchantment.m_6589_()) {
                pool.add(enchantment);
            }
        }
        // The shuffle is seeded from the world RNG, so the picks come from the same random stream
        // as the rest of the roll.
        Collections.shuffle(pool, new Random(world.f_46441_.m_188505_()));
        int count = 1 + world.f_46441_.m_188503_(2);
        // When the pool has fewer entries than count (for example 1 with count 2), only the
        // available ones are applied; an empty pool leaves the weapon unenchanted.
        for (int i = 0; i < Math.min(count, pool.size()); i++) {
            Enchantment enchantment = pool.get(i);
            // Level is 1 up to the enchantment's maximum inclusive; a maximum of 3 gives 1, 2 or
            // 3.
            weapon.m_41663_(enchantment, 1 + world.f_46441_.m_188503_(enchantment.m_6586_()));
        }

        // The name carries the origin, e.g. "Goldcrown's Axe".
        Component kingName = KingNames.nameOf(king);
        weapon.m_41714_(Component.m_237110_("levelsyncedthreat.king_weapon." + kind, kingName)
                .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD));
        CompoundTag tag = weapon.m_41784_();
        // Unbreakable is written as a raw tag, so the King's weapon never loses durability.
        tag.m_128379_("Unbreakable", true);
        CompoundTag display = weapon.m_41698_("display");
        ListTag lore = new ListTag();
        lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(
                Component.m_237110_("levelsyncedthreat.king_weapon.lore", KingNames.fullOf(king))
                        .m_130940_(ChatFormatting.DARK_PURPLE))));
        display.m_128365_("Lore", lore);

        // The King holds a copy, and the original is serialised below for drop, so the two stacks
        // are independent.
        mob.m_8061_(EquipmentSlot.MAINHAND, weapon.m_41777_());
        // A drop chance of 0 keeps the held weapon from dropping through the normal equipment
        // drop; it is dropped only through drop.
        mob.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
        // Stored after all naming and tags are applied, so the dropped copy matches the held one
        // exactly.
        king.getPersistentData().m_128365_(WEAPON_KEY, weapon.m_41739_(new CompoundTag()));
    }

    /** King's weapon for drops: the stored generated one, or an empty stack
     *  if he has none. */
    static ItemStack drop(LivingEntity king) {
        if (!king.getPersistentData().m_128441_(WEAPON_KEY)) return ItemStack.f_41583_;
        // Rebuilt from the saved tag each call, so every caller gets a new stack.
        return ItemStack.m_41712_(king.getPersistentData().m_128469_(WEAPON_KEY));
    }
}
