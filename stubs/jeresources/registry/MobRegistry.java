// Just Enough Resources stand-in: records the mobs plugins register.
package jeresources.registry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jeresources.api.IMobRegistry;
import jeresources.api.conditionals.LightLevel;
import jeresources.api.drop.LootDrop;
import jeresources.entry.MobEntry;
import net.minecraft.world.entity.LivingEntity;

public class MobRegistry implements IMobRegistry {
    private final List<MobEntry> entries = new ArrayList<>();

    @Override
    public void register(LivingEntity entity, LightLevel lightLevel, LootDrop... lootDrops) {
        entries.add(new MobEntry(entity, lightLevel, List.of(lootDrops)));
    }

    public List<MobEntry> getMobs() {
        return Collections.unmodifiableList(entries);
    }

    public void clear() {
        entries.clear();
    }
}
