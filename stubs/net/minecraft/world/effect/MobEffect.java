// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect.
package net.minecraft.world.effect;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A status effect. The per-tick work of the vanilla effects (regeneration, poison, wither, hunger,
 * saturation, instant health and damage), their attribute modifiers and absorption are done here.
 */
public class MobEffect {
    private final MobEffectCategory category;
    private final Map<Attribute, AttributeModifier> attributeModifiers = new LinkedHashMap<>();
    private String descriptionId;

    protected MobEffect(MobEffectCategory category, int color) {
        // The colour is dropped here; the real MobEffect keeps it and returns it from getColor.
        this.category = category;
    }

    /** isBeneficial */
    public boolean m_19486_() {
        return category == MobEffectCategory.BENEFICIAL;
    }

    /** isInstantenous: instant health and instant damage act once instead of over time. */
    public boolean m_8093_() {
        // Saturation is not instantaneous here, while the game makes it instantaneous like instant
        // health and damage.
        return this == MobEffects.HEAL || this == MobEffects.HARM;
    }

    /** "effect.<namespace>.<path>" of the effect's registry id. */
    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation key = ForgeRegistries.MOB_EFFECTS.getKey(this);
            if (key == null) {
                // Not cached here, so a call after registration finds the id; the real class
                // caches its first result.
                return "effect.unregistered";
            }
            descriptionId = "effect." + key.m_135827_() + "." + key.m_135815_();
        }
        return descriptionId;
    }

    /** Whether the effect does its work on a tick with this many ticks left. */
    public boolean isDurationEffectTick(int duration, int amplifier) {
        if (this == MobEffects.f_19605_) {
            return everyNTicks(duration, 50 >> amplifier);
        }
        if (this == MobEffects.f_19614_) {
            return everyNTicks(duration, 25 >> amplifier);
        }
        if (this == MobEffects.f_19615_) {
            return everyNTicks(duration, 40 >> amplifier);
        }
        if (this == MobEffects.f_19612_ || this == MobEffects.SATURATION) {
            return true;
        }
        if (m_8093_()) {
            return duration >= 1;
        }
        return false;
    }

    private static boolean everyNTicks(int duration, int interval) {
        return interval <= 0 || duration % interval == 0;
    }

    /** The per-tick work of the effect on the entity. */
    public void applyEffectTick(LivingEntity entity, int amplifier) {
        if (this == MobEffects.f_19605_) {
            if (entity.m_21223_() < entity.m_21233_()) {
                entity.m_5634_(1.0F);
            }
        } else if (this == MobEffects.f_19614_) {
            if (entity.m_21223_() > 1.0F) {
                entity.m_6469_(entity.m_269291_().m_269425_(), 1.0F);
            }
        } else if (this == MobEffects.f_19615_) {
            entity.m_6469_(entity.m_269291_().wither(), 1.0F);
        } else if (this == MobEffects.f_19612_) {
            if (entity instanceof Player player) {
                player.m_36324_().m_38703_(0.005F * (amplifier + 1));
            }
        } else if (this == MobEffects.SATURATION) {
            if (!entity.m_9236_().f_46443_ && entity instanceof Player player) {
                player.m_36324_().m_38707_(amplifier + 1, 1.0F);
            }
        } else if ((this == MobEffects.HEAL) != entity.isUndead() && m_8093_()) {
            entity.m_5634_((float) Math.max(4 << amplifier, 0));
        } else if (m_8093_()) {
            entity.m_6469_(entity.m_269291_().m_269425_(), (float) (6 << amplifier));
        }
    }

    /**
     * applyInstantenousEffect: instant health heals (4 << amplifier) * strength, instant damage
     * deals (6 << amplifier) * strength as magic (indirect magic when a source is given); the undead
     * get the opposite. Other effects do their tick work once.
     */
    public void m_19461_(Entity source, Entity indirectSource, LivingEntity target, int amplifier, double strength) {
        if ((this == MobEffects.HEAL) != target.isUndead() && m_8093_()) {
            target.m_5634_((float) (int) (strength * (4 << amplifier) + 0.5));
        } else if (m_8093_()) {
            float amount = (float) (int) (strength * (6 << amplifier) + 0.5);
            DamageSource damage = source == null
                    ? target.m_269291_().m_269425_()
                    : target.m_269291_().indirectMagic(source, indirectSource);
            target.m_6469_(damage, amount);
        } else {
            applyEffectTick(target, amplifier);
        }
    }

    /**
     * Adds a modifier this effect puts on an attribute while active; its amount is multiplied by
     * (amplifier + 1). The id is made from the uuid string.
     */
    public MobEffect addAttributeModifier(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        UUID id;
        try {
            id = UUID.fromString(uuid);
        } catch (IllegalArgumentException e) {
            // A string that is not a UUID gets a name-based id here; the real method lets
            // UUID.fromString throw.
            id = UUID.nameUUIDFromBytes(uuid.getBytes(StandardCharsets.UTF_8));
        }
        attributeModifiers.put(attribute, new AttributeModifier(id, "effect modifier", amount, operation));
        return this;
    }

    /** Puts this effect's modifiers (and absorption) on the entity when the effect starts. */
    public void addAttributeModifiers(LivingEntity entity, AttributeMap attributes, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> entry : attributeModifiers.entrySet()) {
            AttributeInstance instance = attributes.getInstance(entry.getKey());
            if (instance != null) {
                AttributeModifier template = entry.getValue();
                instance.m_22120_(template.getId());
                instance.m_22125_(new AttributeModifier(template.getId(), getDescriptionId() + " " + amplifier,
                        template.m_22218_() * (amplifier + 1), template.getOperation()));
            }
        }
        if (this == MobEffects.f_19617_) {
            entity.m_7911_(entity.m_6103_() + 4.0F * (amplifier + 1));
        }
    }

    /** Takes this effect's modifiers (and absorption) off the entity when the effect ends. */
    public void removeAttributeModifiers(LivingEntity entity, AttributeMap attributes, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> entry : attributeModifiers.entrySet()) {
            AttributeInstance instance = attributes.getInstance(entry.getKey());
            if (instance != null) {
                instance.m_22120_(entry.getValue().getId());
            }
        }
        if (this == MobEffects.f_19617_) {
            entity.m_7911_(Math.max(0.0F, entity.m_6103_() - 4.0F * (amplifier + 1)));
        }
        if (this == MobEffects.HEALTH_BOOST && entity.m_21223_() > entity.m_21233_()) {
            entity.m_21153_(entity.m_21233_());
        }
    }

    @Override
    public String toString() {
        return "MobEffect[" + getDescriptionId() + "]";
    }
}
