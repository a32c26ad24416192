// Stand-in for the Jade mod's main class: registers the @WailaPlugin plugins and builds entity tooltips from them.
package snownee.jade;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.server.ServerLifecycleHooks;
import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;
import snownee.jade.impl.EntityAccessorImpl;
import snownee.jade.impl.Tooltip;

/**
 * Jade as the host loads it: {@link #load()} finds the {@link WailaPlugin} classes and calls register and
 * registerClient; {@link #tooltipFor(Entity)} is what Jade shows when the local player looks at an entity.
 */
public final class Jade {
    private static final Logger LOGGER = LogManager.getLogger("Jade");

    /** A provider and the entity class it was registered for. */
    public record Registered<P>(P provider, Class<? extends Entity> entityClass) {
    }

    private static final List<Registered<IServerDataProvider<EntityAccessor>>> dataProviders = new ArrayList<>();
    private static final List<Registered<IEntityComponentProvider>> componentProviders = new ArrayList<>();
    private static final IPluginConfig CONFIG = new IPluginConfig() {
    };
    private static boolean loaded;

    private Jade() {
    }

    /** Called by the host at mod loading. */
    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        IWailaCommonRegistration common = (provider, type) -> dataProviders.add(new Registered<>(provider, type));
        IWailaClientRegistration client = (provider, type) -> componentProviders.add(new Registered<>(provider, type));
        for (Class<?> type : standin.ModScanner.annotated(WailaPlugin.class)) {
            if (!IWailaPlugin.class.isAssignableFrom(type)) continue;
            try {
                IWailaPlugin plugin = (IWailaPlugin) type.getDeclaredConstructor().newInstance();
                plugin.register(common);
                plugin.registerClient(client);
            } catch (ReflectiveOperationException | RuntimeException e) {
                LOGGER.error("Jade: failed to load plugin {}", type.getName(), e);
            }
        }
    }

    /**
     * The tooltip lines for the entity (its server or client object). Server side: every data provider
     * registered for the entity's class writes into a new tag, with an accessor for the server's entity.
     * Client side: every component provider registered for the class adds its lines, with an accessor for the
     * client's entity holding (a copy of) that tag.
     */
    public static List<Component> tooltipFor(Entity entity) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        Minecraft mc = Minecraft.m_91087_();
        Level clientLevel = mc == null ? null : mc.f_91073_;

        Entity serverEntity = serverEntity(entity, server);

        // Jade gets this tag in a server reply, so the client may first see null; here it is
        // written and copied at once.
        CompoundTag data = null;
        if (serverEntity != null) {
            CompoundTag written = new CompoundTag();
            EntityAccessor accessor = new EntityAccessorImpl(serverEntity, null);
            for (Registered<IServerDataProvider<EntityAccessor>> r : dataProviders) {
                if (r.entityClass().isInstance(serverEntity)) {
                    r.provider().appendServerData(written, accessor);
                }
            }
            data = written.copy();
        }

        Entity clientEntity = entity;
        if (clientLevel != null && !entity.m_9236_().f_46443_) {
            Entity shown = clientLevel.getEntity(entity.m_19879_());
            if (shown != null) clientEntity = shown;
        }
        EntityAccessor accessor = new EntityAccessorImpl(clientEntity, data);
        Tooltip tooltip = new Tooltip();
        // Unlike Jade, providers run in registration order, with no priority sorting and no check
        // of their config toggle.
        for (Registered<IEntityComponentProvider> r : componentProviders) {
            if (r.entityClass().isInstance(clientEntity)) {
                r.provider().appendTooltip(tooltip, accessor, CONFIG);
            }
        }
        return tooltip.lines();
    }

    /** The server's object of the entity: itself when it is in a server level, else found by UUID or id. */
    @Nullable
    private static Entity serverEntity(Entity entity, @Nullable MinecraftServer server) {
        if (entity.m_9236_() != null && !entity.m_9236_().f_46443_) return entity;
        if (server == null) return null;
        for (ServerLevel level : server.m_129785_()) {
            Entity found = level.m_8791_(entity.m_20148_());
            if (found != null) return found;
        }
        for (ServerLevel level : server.m_129785_()) {
            if (entity.m_9236_() != null && level.m_46472_() != entity.m_9236_().m_46472_()) continue;
            Entity found = level.getEntity(entity.m_19879_());
            if (found != null) return found;
        }
        return null;
    }
}
