// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootParams.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

/** The level and the parameter values one loot roll is made with. */
public class LootParams {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params;

    LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params, LootContextParamSet paramSet) {
        this.level = level;
        this.params = Collections.unmodifiableMap(new HashMap<>(params));
    }

    public ServerLevel getLevel() {
        return level;
    }

    public boolean hasParam(LootContextParam<?> param) {
        return params.containsKey(param);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getParamOrNull(LootContextParam<T> param) {
        return (T) params.get(param);
    }

    /**
     * Unlike Minecraft's builder, there is no luck setting.
     */
    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();

        public Builder(ServerLevel level) {
            this.level = level;
        }

        /** withParameter: sets a parameter (a null value leaves it unset). */
        public <T> Builder m_287286_(LootContextParam<T> param, T value) {
            // Minecraft's withParameter stores the value as given; only withOptionalParameter
            // treats null as unset.
            if (value == null) {
                params.remove(param);
            } else {
                params.put(param, value);
            }
            return this;
        }

        /** withOptionalParameter: sets a parameter when the value is not null, else unsets it. */
        public <T> Builder m_287289_(LootContextParam<T> param, @Nullable T value) {
            return m_287286_(param, value);
        }

        /**
         * create: the parameters for a context of this kind. Throws IllegalArgumentException when a
         * parameter is not allowed in the set or a required one is missing.
         */
        public LootParams m_287235_(LootContextParamSet paramSet) {
            List<String> notAllowed = new ArrayList<>();
            for (LootContextParam<?> param : params.keySet()) {
                if (!paramSet.isAllowed(param)) notAllowed.add(param.getName().toString());
            }
            if (!notAllowed.isEmpty()) {
                throw new IllegalArgumentException("Parameters not allowed in this parameter set: " + notAllowed);
            }
            List<String> missing = new ArrayList<>();
            for (LootContextParam<?> param : paramSet.getRequired()) {
                if (!params.containsKey(param)) missing.add(param.getName().toString());
            }
            if (!missing.isEmpty()) {
                throw new IllegalArgumentException("Missing required parameters: " + missing);
            }
            return new LootParams(level, params, paramSet);
        }
    }
}
