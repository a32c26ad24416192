// PlayerEx stand-in: the attribute values attached to each player (capability playerex:attributes).
package com.github.clevernucleus.playerex.impl;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import com.github.clevernucleus.playerex.api.ExAPI;
import com.github.clevernucleus.playerex.api.attribute.IPlayerAttribute;
import com.github.clevernucleus.playerex.api.attribute.IPlayerAttributes;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

/** Saved as {@code {"playerex:level": 12.0d, ...}} (attribute id -> value; any number tag is read). */
public class AttributesCapability implements IPlayerAttributes, ICapabilitySerializable<CompoundTag> {
    private final Map<String, Double> values = new LinkedHashMap<>();
    private final LazyOptional<IPlayerAttributes> optional = LazyOptional.of(() -> this);

    @Override
    public double get(Player player, IPlayerAttribute attribute) {
        Double v = values.get(attribute.registryName().toString());
        return v == null ? attribute.defaultValue() : v;
    }

    @Override
    public void set(Player player, IPlayerAttribute attribute, double value) {
        values.put(attribute.registryName().toString(), value);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        return cap == ExAPI.PLAYER_ATTRIBUTES ? optional.cast() : LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<String, Double> e : values.entrySet()) tag.m_128347_(e.getKey(), e.getValue());
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        values.clear();
        for (String key : tag.m_128431_()) values.put(key, tag.m_128459_(key));
    }
}
