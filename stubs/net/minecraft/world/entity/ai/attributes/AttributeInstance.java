// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeInstance.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * One attribute of one entity: a base value and the modifiers on it. Transient modifiers live
 * only in memory; permanent ones are saved with the entity.
 */
public class AttributeInstance {
    private final Attribute attribute;
    private final Consumer<AttributeInstance> onDirty;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<UUID> permanent = new LinkedHashSet<>();
    private double baseValue;
    private boolean dirty = true;
    private double cachedValue;

    /** A new instance at this base value (onDirty is not told about the starting value). */
    AttributeInstance(Attribute attribute, Consumer<AttributeInstance> onDirty, double baseValue) {
        this.attribute = attribute;
        this.onDirty = onDirty;
        this.baseValue = baseValue;
    }

    public Attribute getAttribute() {
        return attribute;
    }

    public void setBaseValue(double value) {
        if (value != baseValue) {
            baseValue = value;
            setDirty();
        }
    }

    /** Every modifier on this attribute, transient and permanent. */
    public Set<AttributeModifier> getModifiers() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(modifiers.values()));
    }

    /** getModifier by id, null when absent. */
    public AttributeModifier m_22111_(UUID id) {
        return modifiers.get(id);
    }

    private void addModifier(AttributeModifier modifier) {
        if (modifiers.containsKey(modifier.getId())) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
        modifiers.put(modifier.getId(), modifier);
        setDirty();
    }

    /** addTransientModifier: not saved with the entity. */
    public void m_22118_(AttributeModifier modifier) {
        addModifier(modifier);
    }

    /** addPermanentModifier: saved with the entity. */
    public void m_22125_(AttributeModifier modifier) {
        addModifier(modifier);
        permanent.add(modifier.getId());
    }

    /** removeModifier by id; nothing happens when it is absent. */
    public void m_22120_(UUID id) {
        if (modifiers.remove(id) != null) {
            permanent.remove(id);
            setDirty();
        }
    }

    /** removeModifier: removes the modifier with this modifier's id. */
    public void m_22130_(AttributeModifier modifier) {
        m_22120_(modifier.getId());
    }

    /**
     * The value: base plus the ADDITION amounts; then each MULTIPLY_BASE amount adds that share
     * of it; then each MULTIPLY_TOTAL multiplies the total by (1 + amount); clamped by the attribute.
     */
    public double getValue() {
        if (dirty) {
            cachedValue = calculateValue();
            dirty = false;
        }
        return cachedValue;
    }

    private double calculateValue() {
        double base = baseValue;
        for (AttributeModifier m : modifiers.values()) {
            if (m.getOperation() == AttributeModifier.Operation.ADDITION) {
                base += m.m_22218_();
            }
        }
        double total = base;
        for (AttributeModifier m : modifiers.values()) {
            if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_BASE) {
                total += base * m.m_22218_();
            }
        }
        for (AttributeModifier m : modifiers.values()) {
            if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_TOTAL) {
                total *= 1.0 + m.m_22218_();
            }
        }
        return attribute.sanitizeValue(total);
    }

    private void setDirty() {
        dirty = true;
        if (onDirty != null) {
            onDirty.accept(this);
        }
    }

    /** Takes the base value and every modifier of another instance (respawn copy). */
    public void replaceFrom(AttributeInstance other) {
        baseValue = other.baseValue;
        modifiers.clear();
        permanent.clear();
        modifiers.putAll(other.modifiers);
        permanent.addAll(other.permanent);
        setDirty();
    }

    /** {Name: attribute id, Base, Modifiers: the permanent modifiers}. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        ResourceLocation key = ForgeRegistries.ATTRIBUTES.getKey(attribute);
        tag.m_128359_("Name", key == null ? "" : key.toString());
        tag.m_128347_("Base", baseValue);
        ListTag list = new ListTag();
        for (UUID id : permanent) {
            AttributeModifier modifier = modifiers.get(id);
            if (modifier != null) {
                list.add(modifier.save());
            }
        }
        if (!list.isEmpty()) {
            tag.m_128365_("Modifiers", list);
        }
        return tag;
    }

    /** Reads what {@link #save()} wrote; loaded modifiers are permanent and replace same-id ones. */
    public void load(CompoundTag tag) {
        baseValue = tag.m_128459_("Base");
        if (tag.m_128441_("Modifiers")) {
            ListTag list = tag.m_128437_("Modifiers", 10);
            for (int i = 0; i < list.size(); i++) {
                AttributeModifier modifier = AttributeModifier.load(list.m_128728_(i));
                if (modifier != null) {
                    modifiers.remove(modifier.getId());
                    modifiers.put(modifier.getId(), modifier);
                    permanent.add(modifier.getId());
                }
            }
        }
        setDirty();
    }

    @Override
    public String toString() {
        return "AttributeInstance[" + attribute.m_22087_() + " base=" + baseValue + " modifiers=" + modifiers.size() + "]";
    }
}
