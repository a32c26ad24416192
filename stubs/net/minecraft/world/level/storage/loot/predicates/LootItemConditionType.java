// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.predicates.LootItemConditionType.
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.world.level.storage.loot.Serializer;

/** A kind of loot condition: what a loot table's {"condition": id} names, holding its serializer. */
public class LootItemConditionType {
    private final Serializer<? extends LootItemCondition> serializer;

    public LootItemConditionType(Serializer<? extends LootItemCondition> serializer) {
        this.serializer = serializer;
    }

    public Serializer<? extends LootItemCondition> getSerializer() {
        return serializer;
    }
}
