package com.prirenia.levelsyncedthreat.skills;

import com.prirenia.levelsyncedthreat.LevelSyncedThreat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import net.minecraftforge.items.IItemHandlerModifiable;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * Shared primitives to accelerate cooldowns by a number of ticks — either in the vanilla
 * tracker or by pulling {@code *ReadyAt} timestamp tags on items closer to now.
 *
 * <p>Vanilla's {@code ItemCooldowns} keeps its entries in private fields, so the tracker is
 * read reflectively; any reflection failure disables that path for the session.</p>
 */
public final class CooldownHelper {

    private static Field cooldownsField;
    private static Field tickCountField;
    private static Field endTimeField;
    private static boolean broken;

    private CooldownHelper() {}

    /**
     * Field lookups run once. The first failure sets broken, and that turns off vanilla
     * acceleration for the rest of the session.
     */
    private static boolean prepare() {
        if (broken) return false;
        if (cooldownsField != null) return true;
        try {
            cooldownsField = ObfuscationReflectionHelper.findField(ItemCooldowns.class, "f_41515_");
            tickCountField = ObfuscationReflectionHelper.findField(ItemCooldowns.class, "f_41516_");
            // The nested instance class is only reachable by name, because its type is not visible
            // from here.
            Class<?> cooldownInstanceClass = Class.forName("net.minecraft.world.item.ItemCooldowns$CooldownInstance");
            endTimeField = ObfuscationReflectionHelper.findField(cooldownInstanceClass, "f_41534_");
            return true;
        } catch (Exception e) {
            broken = true;
            LevelSyncedThreat.LOGGER.warn("Cooldown acceleration unavailable: {}", e.toString());
            return false;
        }
    }

    /** Items in the player's equipped Curios slots. */
    public static Set<Item> curioItems(ServerPlayer player) {
        Set<Item> items = new HashSet<>();
        CuriosApi.getCuriosInventory(player).ifPresent(handler -> {
            IItemHandlerModifiable equipped = handler.getEquippedCurios();
            for (int i = 0; i < equipped.getSlots(); i++) {
                ItemStack stack = equipped.getStackInSlot(i);
                // A set means two copies of the same item collapse into a single entry.
                if (!stack.m_41619_()) items.add(stack.m_41720_());
            }
        });
        return items;
    }

    /**
     * Fixed-tick acceleration via the vanilla tracker, restricted to items passing the
     * predicate. Cooldowns that would run out are removed.
     */
    public static void accelerateVanilla(ServerPlayer player, int ticks, Predicate<Item> predicate) {
        // Zero or negative ticks do nothing, and the reflection fields must resolve before the
        // tracker is touched.
        if (ticks <= 0 || !prepare()) return;
        ItemCooldowns tracker = player.m_36335_();
        try {
            @SuppressWarnings("unchecked")
            Map<Item, Object> cooldowns = (Map<Item, Object>) cooldownsField.get(tracker);
            // Remaining time is the entry's end tick minus the tracker's current tick. Worked
            // value: end 140, now 100, accelerated by 30 leaves 10.
            int now = tickCountField.getInt(tracker);
            // Snapshot first — re-adding entries mid-iteration would throw ConcurrentModification.
            List<Item> matching = new ArrayList<>();
            List<Integer> remainingTimes = new ArrayList<>();
            for (Map.Entry<Item, Object> entry : cooldowns.entrySet()) {
                if (!predicate.test(entry.getKey())) continue;
                int end = endTimeField.getInt(entry.getValue());
                matching.add(entry.getKey());
                remainingTimes.add(end - now);
            }
            for (int i = 0; i < matching.size(); i++) {
                int left = remainingTimes.get(i) - ticks;
                // Each cooldown is removed and re-added with the shortened length, so its new
                // start is now. If the remaining time reaches zero or less, the cooldown is simply
                // dropped.
                tracker.m_41527_(matching.get(i));
                if (left > 0) tracker.m_41524_(matching.get(i), left);
            }
        } catch (Exception e) {
            // Any failure mid-loop disables this path for good. Entries already processed keep
            // their new values.
            broken = true;
            LevelSyncedThreat.LOGGER.warn("Cooldown acceleration disabled: {}", e.toString());
        }
    }

    /**
     * Timestamp acceleration for custom cooldown systems: scan long tags ending in
     * {@code ReadyAt} on main-inventory, offhand and curios items and pull each one
     * {@code ticks} closer to now, never past it.
     */
    public static void accelerateTimestamps(ServerPlayer player, long ticks) {
        if (ticks <= 0L) return;
        long now = player.m_9236_().m_46467_();
        // Only the main inventory and offhand are scanned here; armor slots are not.
        for (ItemStack stack : player.m_150109_().f_35974_) shift(stack, now, ticks);
        for (ItemStack stack : player.m_150109_().f_35976_) shift(stack, now, ticks);
        CuriosApi.getCuriosInventory(player).ifPresent(handler -> {
            IItemHandlerModifiable equipped = handler.getEquippedCurios();
            for (int i = 0; i < equipped.getSlots(); i++) shift(equipped.getStackInSlot(i), now, ticks);
        });
    }

    private static void shift(ItemStack stack, long now, long ticks) {
        if (stack.m_41619_() || !stack.m_41782_()) return;
        CompoundTag tag = stack.m_41783_();
        // The keys are copied first because the tag is written to while looping.
        for (String key : new ArrayList<>(tag.m_128431_())) {
            // 4 = long tag type
            if (key.endsWith("ReadyAt") && tag.m_128425_(key, 4)) {
                long readyAt = tag.m_128454_(key);
                // Only future timestamps move, and they never go earlier than now. Worked value:
                // readyAt 500, now 450, accelerated by 80 becomes 450.
                if (readyAt > now) tag.m_128356_(key, Math.max(now, readyAt - ticks));
            }
        }
    }
}
