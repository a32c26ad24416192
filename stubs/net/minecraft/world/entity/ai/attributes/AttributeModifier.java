// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeModifier.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

/** An immutable change to an attribute's value, identified by its UUID. */
public class AttributeModifier {
    private final UUID id;
    private final String name;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(String name, double amount, Operation operation) {
        this(UUID.randomUUID(), name, amount, operation);
    }

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        if (id == null || operation == null) {
            throw new NullPointerException("modifier id and operation must not be null");
        }
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Operation getOperation() {
        return operation;
    }

    /** getAmount */
    public double m_22218_() {
        return amount;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", name);
        tag.m_128347_("Amount", amount);
        tag.m_128405_("Operation", operation.toValue());
        tag.m_128362_("UUID", id);
        return tag;
    }

    /** The modifier written by {@link #save()}, or null when the tag does not hold one. */
    public static AttributeModifier load(CompoundTag tag) {
        if (!tag.m_128403_("UUID")) {
            return null;
        }
        try {
            return new AttributeModifier(tag.m_128342_("UUID"), tag.m_128461_("Name"), tag.m_128459_("Amount"),
                    Operation.fromValue(tag.m_128451_("Operation")));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Vanilla requires the same class, not just instanceof, before it compares ids.
        return this == o || (o instanceof AttributeModifier other && id.equals(other.id));
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "AttributeModifier{amount=" + amount + ", operation=" + operation + ", name='" + name + "', id=" + id + "}";
    }

    public enum Operation {
        /** Added to the base value. */
        ADDITION(0),
        /** Adds amount times the (base + additions) value. */
        MULTIPLY_BASE(1),
        /** Multiplies the running total by (1 + amount). */
        MULTIPLY_TOTAL(2);

        private final int value;

        Operation(int value) {
            this.value = value;
        }

        public int toValue() {
            return value;
        }

        public static Operation fromValue(int value) {
            for (Operation op : values()) {
                if (op.value == value) {
                    return op;
                }
            }
            throw new IllegalArgumentException("No operation with value " + value);
        }
    }
}
