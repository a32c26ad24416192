// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;

/**
 * The client's own player: the same profile and UUID as its player on the server, whose position,
 * rotation, health, attributes and experience it follows each client tick. Its capabilities are
 * attached when it is made (AttachCapabilitiesEvent, as for any entity) and filled by sync packets.
 */
public class LocalPlayer extends AbstractClientPlayer {
    /**
     * Unlike Minecraft's, this takes only a level and profile, with no game or connection.
     */
    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }
}
