// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: the player on the server, and what reaches them.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player implements CommandSource {
    public ServerGamePacketListenerImpl f_8906_;
    private final MinecraftServer server;
    private PlayerAdvancements advancements;
    private BlockPos respawnPosition;
    private ResourceKey<Level> respawnDimension = Level.f_46428_;
    private Component tabListDisplayName;
    private final Set<Integer> tracked = new HashSet<>();
    /** What reached this player, as "kind: text" lines (chat, actionbar, title, subtitle, bossbar, advancement, ...). */
    public final List<String> shown = Collections.synchronizedList(new ArrayList<>());
    /**
     * Every player here gets permission level 4, unlike Minecraft, where the level comes from the
     * server's operator list.
     */
    private int permissionLevel = 4;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    public PlayerAdvancements m_8960_() {
        return advancements;
    }

    public void setAdvancements(PlayerAdvancements advancements) {
        this.advancements = advancements;
    }

    /** Moves the player, to another dimension too: then Forge's PlayerChangedDimensionEvent. */
    public void teleportTo(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = m_284548_();
        m_7678_(x, y, z, yRot, xRot);
        if (target == from) return;
        from.removeEntity(this);
        setLevel(target);
        target.m_7967_(this);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), target.m_46472_()));
    }

    // ---- respawn point (a bed) ----

    public BlockPos m_8961_() {
        return respawnPosition;
    }

    public ResourceKey<Level> m_8963_() {
        return respawnDimension;
    }

    public void setRespawnPosition(ResourceKey<Level> dimension, BlockPos pos) {
        respawnDimension = dimension;
        respawnPosition = pos;
    }

    // ---- what reaches the player ----

    /** Records (and, with the console on, prints) something the player is shown. */
    public void show(String kind, Component text) {
        String line = kind + ": " + text.getString();
        shown.add(line);
        standin.Host.print(m_36316_().getName(), line);
    }

    @Override
    public void sendSystemMessage(Component message) {
        show("chat", message);
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        show(actionBar ? "actionbar" : "chat", message);
    }

    /**
     * The body is empty, so no sound reaches the player and nothing is added to shown; Minecraft
     * sends the sound to this player's client.
     */
    @Override
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** Opens a written book: the player sees its title. */
    @Override
    public void m_6986_(ItemStack stack, InteractionHand hand) {
        show("book", stack.m_41786_());
    }

    @Override
    public boolean shouldInformAdmins() {
        return true;
    }

    // ---- names (Forge) ----

    public void refreshTabListName() {
        PlayerEvent.TabListNameFormat event = new PlayerEvent.TabListNameFormat(this);
        MinecraftForge.EVENT_BUS.post(event);
        tabListDisplayName = event.getDisplayName();
    }

    /** The name the tab list shows. */
    public Component getTabListDisplayName() {
        return tabListDisplayName != null ? tabListDisplayName : m_7755_();
    }

    // ---- commands ----

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, m_20182_(), m_284548_(), permissionLevel, m_36316_().getName(), m_5446_(), server, this);
    }

    // ---- tracking ----

    /** The player starts seeing an entity: Forge's StartTracking event, once per entity. */
    public void startTracking(Entity entity) {
        // Ids are never taken out of tracked, so the event fires only the first time for each
        // entity; in Minecraft it fires again each time the entity comes back into the player's
        // range.
        if (tracked.add(entity.m_19879_())) MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(this, entity));
    }

    @Override
    public void die(DamageSource source) {
        boolean wasDead = isDead();
        super.die(source);
        if (!wasDead && isDead() && !m_9236_().m_46469_().m_46207_(net.minecraft.world.level.GameRules.f_46133_)) {
            for (int i = 0; i < m_150109_().m_6643_(); i++) {
                ItemStack stack = m_150109_().m_8020_(i);
                if (!stack.m_41619_()) m_36176_(stack, true);
            }
            m_150109_().clearContent();
        }
    }
}
