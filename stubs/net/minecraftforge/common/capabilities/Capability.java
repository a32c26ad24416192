// Stand-in for Forge's net.minecraftforge.common.capabilities.Capability.
package net.minecraftforge.common.capabilities;

/**
 * A capability, named by the class name of its type. There is one instance per name (see
 * {@link CapabilityManager}), so providers compare capabilities by identity.
 */
public final class Capability<T> {
    /**
     * The name is dropped; Forge's Capability keeps it for getName().
     */
    Capability(String name) {
    }
}
