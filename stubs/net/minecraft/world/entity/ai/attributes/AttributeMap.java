// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeMap.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** The attribute instances of one entity, made on first use from the entity type's supplier. */
public class AttributeMap {
    private final AttributeSupplier supplier;
    private final Consumer<AttributeInstance> onDirty;
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    /** onDirty is told each time an instance's base value or modifiers change. */
    public AttributeMap(AttributeSupplier supplier, Consumer<AttributeInstance> onDirty) {
        this.supplier = supplier;
        this.onDirty = onDirty;
    }

    /** The instance for this attribute, or null when the entity type does not have it. */
    public AttributeInstance getInstance(Attribute attribute) {
        AttributeInstance instance = instances.get(attribute);
        if (instance == null) {
            instance = supplier.createInstance(this::onAttributeModified, attribute);
            if (instance != null) {
                instances.put(attribute, instance);
            }
        }
        return instance;
    }

    private void onAttributeModified(AttributeInstance instance) {
        if (onDirty != null) {
            onDirty.accept(instance);
        }
    }

    /** Copies the base values and modifiers of another map's instances into this one. */
    public void assignValues(AttributeMap other) {
        for (AttributeInstance source : other.instances.values()) {
            AttributeInstance target = getInstance(source.getAttribute());
            if (target != null) {
                target.replaceFrom(source);
            }
        }
    }

    /** One compound per instance: {Name, Base, Modifiers (permanent ones)}. */
    public ListTag save() {
        ListTag list = new ListTag();
        for (AttributeInstance instance : instances.values()) {
            if (ForgeRegistries.ATTRIBUTES.getKey(instance.getAttribute()) != null) {
                list.add(instance.save());
            }
        }
        return list;
    }

    /** Reads what {@link #save()} wrote; unknown attributes and ones this entity lacks are skipped. */
    public void load(ListTag list) {
        // Unknown names are skipped silently here; Minecraft logs a warning.
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("Name"));
            if (id == null) {
                continue;
            }
            Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(id);
            if (attribute == null) {
                continue;
            }
            AttributeInstance instance = getInstance(attribute);
            if (instance != null) {
                instance.load(tag);
            }
        }
    }
}
