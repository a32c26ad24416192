// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageType.
package net.minecraft.world.damagesource;

/**
 * A kind of damage: its message id (death messages "death.attack.<msgId>", and what
 * DamageSource.getMsgId returns) and the food exhaustion a hit of it causes.
 */
public record DamageType(String msgId, float exhaustion) {
}
