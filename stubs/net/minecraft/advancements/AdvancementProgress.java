// Stand-in for Minecraft's net.minecraft.advancements.AdvancementProgress.
package net.minecraft.advancements;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/** One player's progress on one advancement: when each criterion was granted, if it was. */
public class AdvancementProgress {
    /** Criterion name to the moment it was granted (null = not yet). */
    private final Map<String, Instant> criteria = new LinkedHashMap<>();
    private String[][] requirements = new String[0][];

    /** Sets the advancement's criteria and requirements; grants of criteria that no longer exist are dropped. */
    public void update(Collection<String> criterionNames, String[][] requirements) {
        criteria.keySet().retainAll(criterionNames);
        for (String name : criterionNames) criteria.putIfAbsent(name, null);
        this.requirements = requirements;
    }

    /** isDone: every requirement group has a granted criterion. */
    public boolean m_8193_() {
        if (requirements.length == 0) return false;
        for (String[] group : requirements) {
            boolean any = false;
            for (String name : group) {
                if (criteria.get(name) != null) {
                    any = true;
                    break;
                }
            }
            if (!any) return false;
        }
        return true;
    }

    public boolean hasProgress() {
        for (Instant obtained : criteria.values()) {
            if (obtained != null) return true;
        }
        return false;
    }

    /** Grants a criterion now; true when it exists and was not granted yet. */
    public boolean grant(String name) {
        return grant(name, Instant.now());
    }

    /** Grants a criterion as obtained at {@code when}; true when it exists and was not granted yet. */
    public boolean grant(String name, Instant when) {
        if (!criteria.containsKey(name) || criteria.get(name) != null) return false;
        criteria.put(name, when);
        return true;
    }

    /** When the criterion was granted, null when it was not (or does not exist). */
    @Nullable
    public Instant getObtained(String name) {
        return criteria.get(name);
    }

    /** getRemainingCriteria: the criteria not granted yet (a copy, so granting while iterating is safe). */
    public Iterable<String> m_8219_() {
        List<String> remaining = new ArrayList<>();
        for (Map.Entry<String, Instant> entry : criteria.entrySet()) {
            if (entry.getValue() == null) remaining.add(entry.getKey());
        }
        return remaining;
    }

    /** The granted criteria (a copy). */
    public Iterable<String> getCompletedCriteria() {
        List<String> completed = new ArrayList<>();
        for (Map.Entry<String, Instant> entry : criteria.entrySet()) {
            if (entry.getValue() != null) completed.add(entry.getKey());
        }
        return completed;
    }

    @Override
    public String toString() {
        return "AdvancementProgress{criteria=" + criteria + ", done=" + m_8193_() + "}";
    }
}
