package com.prirenia.levelsyncedthreat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.ForgeConfigSpec;
import standin.Host;

/** Tests start the stand-in host once per JVM; each test gets a fresh world with the player Dev logged in. */
public abstract class HostTest {
    protected static final Host host = Host.get();
    private final Map<ForgeConfigSpec.ConfigValue<Object>, Object> changedConfig = new LinkedHashMap<>();
    protected ServerPlayer player;
    protected ServerLevel level;

    @BeforeEach
    void freshWorld() {
        player = host.freshWorld("Dev");
        level = player.m_284548_();
    }

    @AfterEach
    void restoreConfig() {
        // Restores every changed value after each test, so no setting leaks into the next test.
        // Clearing the map means a later test restores only its own changes.
        changedConfig.forEach(ForgeConfigSpec.ConfigValue::set);
        changedConfig.clear();
    }

    /** Sets a config value for this test only. */
    @SuppressWarnings("unchecked")
    protected <T> void config(ForgeConfigSpec.ConfigValue<T> value, T setting) {
        // putIfAbsent keeps the value from before the first change, so setting one key twice in a
        // test still restores the original.
        changedConfig.putIfAbsent((ForgeConfigSpec.ConfigValue<Object>) value, value.get());
        value.set(setting);
    }

    /** Runs a command as the player and returns what reached them meanwhile. */
    protected List<String> command(String line) {
        // Only messages added after this count belong to the command. The slice is copied because
        // subList is only a view of the growing list.
        int before = host.player().shown.size();
        host.command(line);
        return new ArrayList<>(host.player().shown.subList(before, host.player().shown.size()));
    }
}
