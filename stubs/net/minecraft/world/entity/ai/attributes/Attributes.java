// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attributes.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla attributes, registered into ForgeRegistries.ATTRIBUTES under their vanilla ids. */
public final class Attributes {
    /**
     * Vanilla also defines attack knockback, horse jump strength and zombie reinforcement chance,
     * and marks many attributes as synced to clients; neither exists here.
     */
    private static final Map<String, Attribute> CREATED = new LinkedHashMap<>();

    /** MAX_HEALTH */
    public static final Attribute f_22276_ = create("generic.max_health", 20.0, 1.0, 1024.0);
    public static final Attribute FOLLOW_RANGE = create("generic.follow_range", 32.0, 0.0, 2048.0);
    /** KNOCKBACK_RESISTANCE */
    public static final Attribute f_22278_ = create("generic.knockback_resistance", 0.0, 0.0, 1.0);
    /** MOVEMENT_SPEED */
    public static final Attribute f_22279_ = create("generic.movement_speed", 0.7, 0.0, 1024.0);
    /** FLYING_SPEED */
    public static final Attribute f_22280_ = create("generic.flying_speed", 0.4, 0.0, 1024.0);
    /** ATTACK_DAMAGE */
    public static final Attribute f_22281_ = create("generic.attack_damage", 2.0, 0.0, 2048.0);
    /** ATTACK_SPEED */
    public static final Attribute f_22283_ = create("generic.attack_speed", 4.0, 0.0, 1024.0);
    /** ARMOR */
    public static final Attribute f_22284_ = create("generic.armor", 0.0, 0.0, 30.0);
    /** ARMOR_TOUGHNESS */
    public static final Attribute f_22285_ = create("generic.armor_toughness", 0.0, 0.0, 20.0);
    /** LUCK */
    public static final Attribute f_22286_ = create("generic.luck", 0.0, -1024.0, 1024.0);

    // Registered once every constant is set, so classes loaded by the registry's bootstrap see them all.
    static {
        for (Map.Entry<String, Attribute> entry : CREATED.entrySet()) {
            ForgeRegistries.ATTRIBUTES.register(new ResourceLocation(entry.getKey()), entry.getValue());
        }
        CREATED.clear();
    }

    private Attributes() {
    }

    private static Attribute create(String id, double defaultValue, double min, double max) {
        Attribute attribute = new RangedAttribute("attribute.name." + id, defaultValue, min, max);
        CREATED.put(id, attribute);
        return attribute;
    }
}
