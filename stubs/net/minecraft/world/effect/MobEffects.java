// Stand-in for Minecraft's net.minecraft.world.effect.MobEffects.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla effects, registered into ForgeRegistries.MOB_EFFECTS under their vanilla ids. */
public final class MobEffects {
    /**
     * Only part of the vanilla effects is defined in this stub; jump_boost, water_breathing,
     * invisibility, slow_falling and other effects of the game are never created or registered
     * here.
     */
    private static final Map<String, MobEffect> CREATED = new LinkedHashMap<>();

    /** MOVEMENT_SPEED */
    public static final MobEffect f_19596_ = create("speed", MobEffectCategory.BENEFICIAL, 3402751);
    /** MOVEMENT_SLOWDOWN */
    public static final MobEffect f_19597_ = create("slowness", MobEffectCategory.HARMFUL, 9154528);
    public static final MobEffect DIG_SPEED = create("haste", MobEffectCategory.BENEFICIAL, 14270531);
    /** DIG_SLOWDOWN */
    public static final MobEffect f_19599_ = create("mining_fatigue", MobEffectCategory.HARMFUL, 4866583);
    /** DAMAGE_BOOST */
    public static final MobEffect f_19600_ = create("strength", MobEffectCategory.BENEFICIAL, 16762624);
    public static final MobEffect HEAL = create("instant_health", MobEffectCategory.BENEFICIAL, 16262179);
    public static final MobEffect HARM = create("instant_damage", MobEffectCategory.HARMFUL, 11101546);
    /** CONFUSION */
    public static final MobEffect f_19604_ = create("nausea", MobEffectCategory.HARMFUL, 5578058);
    /** REGENERATION */
    public static final MobEffect f_19605_ = create("regeneration", MobEffectCategory.BENEFICIAL, 13458603);
    /** DAMAGE_RESISTANCE */
    public static final MobEffect f_19606_ = create("resistance", MobEffectCategory.BENEFICIAL, 9520880);
    /** FIRE_RESISTANCE */
    public static final MobEffect f_19607_ = create("fire_resistance", MobEffectCategory.BENEFICIAL, 16750848);
    /** BLINDNESS */
    public static final MobEffect f_19610_ = create("blindness", MobEffectCategory.HARMFUL, 2039587);
    /** NIGHT_VISION */
    public static final MobEffect f_19611_ = create("night_vision", MobEffectCategory.BENEFICIAL, 12779366);
    /** HUNGER */
    public static final MobEffect f_19612_ = create("hunger", MobEffectCategory.HARMFUL, 5797459);
    /** WEAKNESS */
    public static final MobEffect f_19613_ = create("weakness", MobEffectCategory.HARMFUL, 4738376);
    /** POISON */
    public static final MobEffect f_19614_ = create("poison", MobEffectCategory.HARMFUL, 8889187);
    /** WITHER */
    public static final MobEffect f_19615_ = create("wither", MobEffectCategory.HARMFUL, 7561558);
    public static final MobEffect HEALTH_BOOST = create("health_boost", MobEffectCategory.BENEFICIAL, 16284963);
    /** ABSORPTION */
    public static final MobEffect f_19617_ = create("absorption", MobEffectCategory.BENEFICIAL, 2445989);
    public static final MobEffect SATURATION = create("saturation", MobEffectCategory.BENEFICIAL, 16262179);
    /** GLOWING */
    public static final MobEffect f_19619_ = create("glowing", MobEffectCategory.NEUTRAL, 9740385);
    /** LEVITATION */
    public static final MobEffect f_19620_ = create("levitation", MobEffectCategory.HARMFUL, 13565951);
    public static final MobEffect LUCK = create("luck", MobEffectCategory.BENEFICIAL, 5882118);
    public static final MobEffect UNLUCK = create("unluck", MobEffectCategory.HARMFUL, 12624973);

    // The attribute modifiers are added and the effects registered once every constant is set, so
    // classes loaded meanwhile (the attributes, the registry's bootstrap) see them all.
    static {
        f_19596_.addAttributeModifier(Attributes.f_22279_, "effect.speed.movement_speed", 0.2, AttributeModifier.Operation.MULTIPLY_TOTAL);
        f_19597_.addAttributeModifier(Attributes.f_22279_, "effect.slowness.movement_speed", -0.15, AttributeModifier.Operation.MULTIPLY_TOTAL);
        DIG_SPEED.addAttributeModifier(Attributes.f_22283_, "effect.haste.attack_speed", 0.1, AttributeModifier.Operation.MULTIPLY_TOTAL);
        f_19599_.addAttributeModifier(Attributes.f_22283_, "effect.mining_fatigue.attack_speed", -0.1, AttributeModifier.Operation.MULTIPLY_TOTAL);
        f_19600_.addAttributeModifier(Attributes.f_22281_, "effect.strength.attack_damage", 3.0, AttributeModifier.Operation.ADDITION);
        f_19613_.addAttributeModifier(Attributes.f_22281_, "effect.weakness.attack_damage", -4.0, AttributeModifier.Operation.ADDITION);
        HEALTH_BOOST.addAttributeModifier(Attributes.f_22276_, "effect.health_boost.max_health", 4.0, AttributeModifier.Operation.ADDITION);
        LUCK.addAttributeModifier(Attributes.f_22286_, "effect.luck.luck", 1.0, AttributeModifier.Operation.ADDITION);
        UNLUCK.addAttributeModifier(Attributes.f_22286_, "effect.unluck.luck", -1.0, AttributeModifier.Operation.ADDITION);
        for (Map.Entry<String, MobEffect> entry : CREATED.entrySet()) {
            ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation(entry.getKey()), entry.getValue());
        }
        CREATED.clear();
    }

    private MobEffects() {
    }

    private static MobEffect create(String id, MobEffectCategory category, int color) {
        MobEffect effect = new MobEffect(category, color);
        CREATED.put(id, effect);
        return effect;
    }

    /** Makes sure the vanilla effects are in the registry before one is looked up by id. */
    static void bootstrap() {
    }
}
