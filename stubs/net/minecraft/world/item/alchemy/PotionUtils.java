// Stand-in for Minecraft's net.minecraft.world.item.alchemy.PotionUtils: the effects a potion stack gives.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;

/**
 * Effects come from a fixed table of fourteen potion ids, so any other "Potion" id adds nothing,
 * unlike Minecraft, which resolves the id through its potion registry.
 */
public final class PotionUtils {
    /** The vanilla potions ("Potion" tag ids) this stand-in knows, with the effects they give. */
    private static final Map<String, Supplier<List<MobEffectInstance>>> POTIONS = Map.ofEntries(
            Map.entry("minecraft:strength", () -> List.of(new MobEffectInstance(MobEffects.f_19600_, 3600))),
            Map.entry("minecraft:long_strength", () -> List.of(new MobEffectInstance(MobEffects.f_19600_, 9600))),
            Map.entry("minecraft:strong_strength", () -> List.of(new MobEffectInstance(MobEffects.f_19600_, 1800, 1))),
            Map.entry("minecraft:swiftness", () -> List.of(new MobEffectInstance(MobEffects.f_19596_, 3600))),
            Map.entry("minecraft:long_swiftness", () -> List.of(new MobEffectInstance(MobEffects.f_19596_, 9600))),
            Map.entry("minecraft:strong_swiftness", () -> List.of(new MobEffectInstance(MobEffects.f_19596_, 1800, 1))),
            Map.entry("minecraft:regeneration", () -> List.of(new MobEffectInstance(MobEffects.f_19605_, 900))),
            Map.entry("minecraft:long_regeneration", () -> List.of(new MobEffectInstance(MobEffects.f_19605_, 1800))),
            Map.entry("minecraft:strong_regeneration", () -> List.of(new MobEffectInstance(MobEffects.f_19605_, 450, 1))),
            Map.entry("minecraft:fire_resistance", () -> List.of(new MobEffectInstance(MobEffects.f_19607_, 3600))),
            Map.entry("minecraft:night_vision", () -> List.of(new MobEffectInstance(MobEffects.f_19611_, 3600))),
            Map.entry("minecraft:poison", () -> List.of(new MobEffectInstance(MobEffects.f_19614_, 900))),
            Map.entry("minecraft:weakness", () -> List.of(new MobEffectInstance(MobEffects.f_19613_, 1800))),
            Map.entry("minecraft:slowness", () -> List.of(new MobEffectInstance(MobEffects.f_19597_, 1800))));

    private PotionUtils() {
    }

    /** The potion's effects ("Potion" id) followed by the stack's "CustomPotionEffects". */
    public static List<MobEffectInstance> m_43547_(ItemStack stack) {
        List<MobEffectInstance> effects = new ArrayList<>();
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return effects;
        Supplier<List<MobEffectInstance>> potion = POTIONS.get(tag.m_128461_("Potion"));
        if (potion != null) effects.addAll(potion.get());
        ListTag custom = tag.m_128437_("CustomPotionEffects", 10);
        for (int i = 0; i < custom.size(); i++) {
            MobEffectInstance effect = MobEffectInstance.load(custom.m_128728_(i));
            if (effect != null) effects.add(effect);
        }
        return effects;
    }
}
