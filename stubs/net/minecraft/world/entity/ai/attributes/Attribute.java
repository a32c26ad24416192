// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attribute.
package net.minecraft.world.entity.ai.attributes;

/**
 * A kind of value a living entity carries (max health, speed, ...): a translation key and a
 * default. Subclasses limit the values it may take.
 */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue;

    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    /** getDescriptionId: the translation key, e.g. "attribute.name.generic.max_health". */
    public String m_22087_() {
        return descriptionId;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    /** Brings a computed value into the range this attribute allows. */
    public double sanitizeValue(double value) {
        return value;
    }

    @Override
    public String toString() {
        return "Attribute[" + descriptionId + "]";
    }
}
