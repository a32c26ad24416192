// Stand-in for Minecraft's net.minecraft.world.phys.HitResult.
package net.minecraft.world.phys;

public abstract class HitResult {
    /**
     * The location is dropped here, unlike Minecraft.
     */
    protected HitResult(Vec3 location) {
    }
}
