// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectInstance.
package net.minecraft.world.effect;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * An effect on an entity: effect, ticks left (-1 = infinite), amplifier and display flags. A weaker
 * but longer instance replaced by a stronger one is kept hidden and comes back when that one ends.
 */
public class MobEffectInstance {
    public static final int INFINITE_DURATION = -1;

    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;
    private MobEffectInstance hiddenEffect;

    public MobEffectInstance(MobEffect effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible,
                             boolean showIcon) {
        this(effect, duration, amplifier, ambient, visible, showIcon, null);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible,
                             boolean showIcon, MobEffectInstance hiddenEffect) {
        this.effect = Objects.requireNonNull(effect, "effect");
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
        this.hiddenEffect = hiddenEffect;
    }

    /** Copy. */
    public MobEffectInstance(MobEffectInstance other) {
        this.effect = other.effect;
        setDetailsFrom(other);
    }

    private void setDetailsFrom(MobEffectInstance other) {
        this.duration = other.duration;
        this.amplifier = other.amplifier;
        this.ambient = other.ambient;
        this.visible = other.visible;
        this.showIcon = other.showIcon;
        this.hiddenEffect = other.hiddenEffect == null ? null : new MobEffectInstance(other.hiddenEffect);
    }

    /** getEffect */
    public MobEffect m_19544_() {
        return effect;
    }

    /** getDuration: ticks left, -1 when infinite. */
    public int m_19557_() {
        return duration;
    }

    /** getAmplifier: 0 for level I. */
    public int m_19564_() {
        return amplifier;
    }

    /** isAmbient (from a beacon or the like) */
    public boolean m_19571_() {
        return ambient;
    }

    /** isVisible: shows particles */
    public boolean m_19572_() {
        return visible;
    }

    /** showIcon */
    public boolean m_19575_() {
        return showIcon;
    }

    public boolean isInfiniteDuration() {
        return duration == INFINITE_DURATION;
    }

    public String getDescriptionId() {
        return effect.getDescriptionId();
    }

    private boolean hasRemainingDuration() {
        return isInfiniteDuration() || duration > 0;
    }

    private boolean isShorterDurationThan(MobEffectInstance other) {
        return !isInfiniteDuration() && (duration < other.duration || other.isInfiniteDuration());
    }

    /**
     * Merges a newly added instance of the same effect into this one: a higher amplifier wins
     * (a longer weaker one stays hidden underneath); at the same amplifier a longer duration wins.
     * Returns whether anything changed.
     */
    public boolean update(MobEffectInstance other) {
        if (effect != other.effect) {
            return false;
        }
        boolean changed = false;
        if (other.amplifier > amplifier) {
            if (other.isShorterDurationThan(this)) {
                MobEffectInstance previousHidden = hiddenEffect;
                hiddenEffect = new MobEffectInstance(this);
                hiddenEffect.hiddenEffect = previousHidden;
            }
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (isShorterDurationThan(other)) {
            if (other.amplifier == amplifier) {
                duration = other.duration;
                changed = true;
            } else if (hiddenEffect == null) {
                hiddenEffect = new MobEffectInstance(other);
            } else {
                hiddenEffect.update(other);
            }
        }
        if ((!other.ambient && ambient) || changed) {
            ambient = other.ambient;
            changed = true;
        }
        if (other.visible != visible) {
            visible = other.visible;
            changed = true;
        }
        if (other.showIcon != showIcon) {
            showIcon = other.showIcon;
            changed = true;
        }
        return changed;
    }

    /**
     * One tick on the entity: does the effect's work when due, counts the duration down (a hidden
     * weaker instance takes over when this one runs out). Returns false once the effect has ended.
     * onUpdate (nullable) runs when a hidden instance takes over, so the entity can re-apply the
     * effect's attribute modifiers at the new amplifier.
     */
    public boolean tick(LivingEntity entity, Runnable onUpdate) {
        if (hasRemainingDuration()) {
            int clock = isInfiniteDuration() ? entity.f_19797_ : duration;
            if (effect.isDurationEffectTick(clock, amplifier)) {
                effect.applyEffectTick(entity, amplifier);
            }
            tickDownDuration();
            if (duration == 0 && hiddenEffect != null) {
                setDetailsFrom(hiddenEffect);
                if (onUpdate != null) {
                    onUpdate.run();
                }
            }
        }
        return hasRemainingDuration();
    }

    private void tickDownDuration() {
        if (hiddenEffect != null) {
            hiddenEffect.tickDownDuration();
        }
        if (!isInfiniteDuration()) {
            duration--;
        }
    }

    /** Writes the effect by registry id ("forge:id") with its duration, amplifier and flags. */
    public CompoundTag save(CompoundTag tag) {
        ResourceLocation key = ForgeRegistries.MOB_EFFECTS.getKey(effect);
        if (key != null) {
            // Only forge:id is written here. Forge's class also writes the numeric Id byte, and
            // its load falls back to that byte when forge:id is absent.
            tag.m_128359_("forge:id", key.toString());
        }
        // The amplifier is stored as an int here. Minecraft stores it as a byte and reads it back
        // with getByte.
        tag.m_128405_("Amplifier", amplifier);
        tag.m_128405_("Duration", duration);
        tag.m_128379_("Ambient", ambient);
        tag.m_128379_("ShowParticles", visible);
        tag.m_128379_("ShowIcon", showIcon);
        if (hiddenEffect != null) {
            tag.m_128365_("HiddenEffect", hiddenEffect.save(new CompoundTag()));
        }
        return tag;
    }

    /** The instance written by {@link #save}, or null when its effect is unknown. */
    public static MobEffectInstance load(CompoundTag tag) {
        // Calling this empty method makes the JVM initialize MobEffects, whose static block
        // registers the effects. Minecraft registers them at game bootstrap instead.
        MobEffects.bootstrap();
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("forge:id"));
        MobEffect effect = id == null ? null : ForgeRegistries.MOB_EFFECTS.getValue(id);
        if (effect == null) {
            return null;
        }
        boolean visible = !tag.m_128441_("ShowParticles") || tag.m_128471_("ShowParticles");
        boolean showIcon = tag.m_128441_("ShowIcon") ? tag.m_128471_("ShowIcon") : visible;
        MobEffectInstance hidden = tag.m_128441_("HiddenEffect") ? load(tag.m_128469_("HiddenEffect")) : null;
        return new MobEffectInstance(effect, tag.m_128451_("Duration"), Math.max(0, tag.m_128451_("Amplifier")),
                tag.m_128471_("Ambient"), visible, showIcon, hidden);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof MobEffectInstance other && effect == other.effect && duration == other.duration
                && amplifier == other.amplifier && ambient == other.ambient;
    }

    @Override
    public int hashCode() {
        int h = effect.hashCode();
        h = 31 * h + duration;
        h = 31 * h + amplifier;
        return 31 * h + (ambient ? 1 : 0);
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(getDescriptionId());
        if (amplifier > 0) {
            s.append(" x ").append(amplifier + 1);
        }
        s.append(", Duration: ").append(isInfiniteDuration() ? "infinite" : String.valueOf(duration));
        if (!visible) {
            s.append(", Particles: false");
        }
        if (!showIcon) {
            s.append(", Show Icon: false");
        }
        return s.toString();
    }
}
