package com.prirenia.levelsyncedthreat;

import com.google.common.collect.ImmutableSet;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import java.util.Set;

import javax.annotation.Nonnull;

import net.minecraft.core.registries.Registries;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.Serializer;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditionType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Loot-table condition that gates a drop by the level of the mob being looted.
 *
 * JSON:  { "condition": "levelsyncedthreat:level_check", "min": 11, "max": 20 }
 *
 * The stored mob level is compared as level+1, so a JSON entry of {@code min:5, max:10}
 * matches mobs whose stored level is 4-9. Mobs without a level never match.
 *
 * Registered into Minecraft's loot-condition registry via a LootItemConditionType whose
 * serializer teaches the loot system to read/write {min,max} from JSON.
 */
public final class LevelCheckCondition implements LootItemCondition {

    public static final DeferredRegister<LootItemConditionType> TYPES =
            DeferredRegister.create(Registries.f_256976_, LevelSyncedThreat.MODID);

    public static final RegistryObject<LootItemConditionType> TYPE =
            TYPES.register("level_check", () -> new LootItemConditionType(new ConditionSerializer()));

    private final int min;
    private final int max;

    LevelCheckCondition(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Nonnull
    @Override
    public LootItemConditionType m_7940_() {
        return TYPE.get();
    }

    @Nonnull
    @Override
    public Set<LootContextParam<?>> m_6231_() {
        // The loot context must supply the entity being looted, or the table rejects this
        // condition.
        return ImmutableSet.of(LootContextParams.f_81455_);
    }

    @Override
    public boolean test(LootContext context) {
        Entity entity = context.m_78953_(LootContextParams.f_81455_);
        if (!(entity instanceof LivingEntity mob) || !MobLevels.hasLevel(mob)) return false;
        // Example: stored level 9 becomes 10, which passes min 5 and max 10.
        int level = MobLevels.getLevel(mob) + 1; // JSON min/max use the same +1 range
        // Both ends are inclusive.
        return level >= min && level <= max;
    }

    public static final class ConditionSerializer implements Serializer<LevelCheckCondition> {
        @Override
        public void m_6170_(@Nonnull JsonObject json, @Nonnull LevelCheckCondition value,
                            @Nonnull JsonSerializationContext context) {
            // Writes the same keys the reader below expects.
            json.addProperty("min", value.min);
            json.addProperty("max", value.max);
        }

        @Override
        @Nonnull
        public LevelCheckCondition m_7561_(@Nonnull JsonObject json,
                                           @Nonnull JsonDeserializationContext context) {
            return new LevelCheckCondition(
                    GsonHelper.m_13824_(json, "min", 1),
                    GsonHelper.m_13824_(json, "max", Integer.MAX_VALUE));
        }
    }
}
