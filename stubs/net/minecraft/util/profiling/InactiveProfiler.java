// Stand-in for Minecraft's net.minecraft.util.profiling.InactiveProfiler.
package net.minecraft.util.profiling;

/** The profiler that records nothing. */
public final class InactiveProfiler implements ProfilerFiller {
    public static final InactiveProfiler INSTANCE = new InactiveProfiler();

    private InactiveProfiler() {
    }
}
