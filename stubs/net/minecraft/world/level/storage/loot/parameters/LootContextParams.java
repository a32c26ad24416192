// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.parameters.LootContextParams.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** The loot context parameters the loot tables and the mod use. */
public class LootContextParams {
    /** this_entity: the entity being looted. */
    public static final LootContextParam<Entity> f_81455_ = create("this_entity");
    /** last_damage_player: the player who last hurt the looted entity. */
    public static final LootContextParam<Player> f_81456_ = create("last_damage_player");
    /** damage_source: what killed the looted entity. */
    public static final LootContextParam<DamageSource> f_81457_ = create("damage_source");
    /** killer_entity: the entity credited with the kill. */
    public static final LootContextParam<Entity> f_81458_ = create("killer_entity");
    /** direct_killer_entity: the entity that dealt the killing blow (an arrow, ...). */
    public static final LootContextParam<Entity> f_81459_ = create("direct_killer_entity");
    /** origin: where the loot is generated. */
    public static final LootContextParam<Vec3> f_81460_ = create("origin");

    private LootContextParams() {
    }

    private static <T> LootContextParam<T> create(String name) {
        return new LootContextParam<>(new ResourceLocation("minecraft", name));
    }
}
