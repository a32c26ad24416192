// Stand-in for Forge's net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent (mod bus).
package net.minecraftforge.common.capabilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;

public class RegisterCapabilitiesEvent extends Event {
    private final List<Capability<?>> registered = new ArrayList<>();

    public RegisterCapabilitiesEvent() {
    }

    public <T> void register(Class<T> type) {
        registered.add(CapabilityManager.register(type));
    }

    /** The capabilities registered through this event, in order. */
    public List<Capability<?>> getRegistered() {
        return Collections.unmodifiableList(registered);
    }
}
