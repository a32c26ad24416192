// Stand-in for Minecraft's net.minecraft.world.item.ItemCooldowns (a player's item cooldowns, in ticks).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, CooldownInstance> f_41515_ = new HashMap<>();
    private int f_41516_;

    public boolean isOnCooldown(Item item) {
        return getCooldownPercent(item, 0.0F) > 0.0F;
    }

    /** The share of the cooldown still to run, 1 at the start and 0 when over or absent. */
    public float getCooldownPercent(Item item, float partialTicks) {
        CooldownInstance c = f_41515_.get(item);
        if (c == null) return 0.0F;
        float total = c.f_41534_ - c.f_41533_;
        float left = c.f_41534_ - (f_41516_ + partialTicks);
        return total <= 0 ? 0.0F : Math.max(0.0F, Math.min(1.0F, left / total));
    }

    /** Advances one tick and drops the cooldowns that have run out. */
    public void tick() {
        f_41516_++;
        Iterator<CooldownInstance> it = f_41515_.values().iterator();
        while (it.hasNext()) {
            // Expired cooldowns are dropped without calling onCooldownEnded here; Minecraft calls
            // it for each.
            if (it.next().f_41534_ <= f_41516_) it.remove();
        }
    }

    public void m_41524_(Item item, int ticks) {
        f_41515_.put(item, new CooldownInstance(f_41516_, f_41516_ + ticks));
        onCooldownStarted(item, ticks);
    }

    public void m_41527_(Item item) {
        f_41515_.remove(item);
        onCooldownEnded(item);
    }

    protected void onCooldownStarted(Item item, int ticks) {
    }

    protected void onCooldownEnded(Item item) {
    }

    static class CooldownInstance {
        final int f_41533_;
        final int f_41534_;

        CooldownInstance(int startTime, int endTime) {
            this.f_41533_ = startTime;
            this.f_41534_ = endTime;
        }
    }
}
