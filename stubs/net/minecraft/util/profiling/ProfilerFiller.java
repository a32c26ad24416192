// Stand-in for Minecraft's net.minecraft.util.profiling.ProfilerFiller.
package net.minecraft.util.profiling;

/** Profiler sections; the stand-in does not profile. */
public interface ProfilerFiller {
}
