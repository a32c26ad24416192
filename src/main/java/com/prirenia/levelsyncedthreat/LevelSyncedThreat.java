/*
 * Builds the mod when it loads: it prepares the config, then attaches deferred registers, the
 * capability and config listeners to the mod event bus and registers gameplay handlers, reload
 * listeners and commands on the Forge game bus. The config file migration must run before the
 * config spec is registered. Registry content is only declared here and created later, during
 * Forge's registry events. The JSON managers are added anew on every AddReloadListenerEvent, so
 * each data reload builds fresh instances.
 */
package com.prirenia.levelsyncedthreat;

import com.prirenia.levelsyncedthreat.skills.BotaniaBridge;
import com.prirenia.levelsyncedthreat.skills.CombatEffects;
import com.prirenia.levelsyncedthreat.skills.CoreEffects;
import com.prirenia.levelsyncedthreat.skills.EnduranceEffects;
import com.prirenia.levelsyncedthreat.skills.SkillData;
import com.prirenia.levelsyncedthreat.skills.SkillsCapability;
import com.prirenia.levelsyncedthreat.skills.SkillsHandler;
import com.prirenia.levelsyncedthreat.skills.UtilityEffects;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(LevelSyncedThreat.MODID)
public class LevelSyncedThreat {

    /**
     * Used as the namespace for this mod's registry entries, for example the level_check loot
     * condition type, and as the logger name.
     */
    public static final String MODID = "levelsyncedthreat";
    /**
     * Shared by the whole mod; LegendsManager reports bad or loaded legends through it and
     * LegendsWatcher logs when a legend is marked gone.
     */
    public static final Logger LOGGER = LogManager.getLogger(MODID);

    public LevelSyncedThreat() {
        // Lifecycle, config, capability and registry events arrive on this mod bus, not on
        // MinecraftForge.EVENT_BUS, so the deferred registers and those listeners must be attached
        // to it.
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();

        // Must run before the config is registered, so any move of the config file
        // happens before Forge reads it.
        ThreatConfig.migrateFile();

        // Register the common config
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, ThreatConfig.COMMON_SPEC);
        // Drop the cached config lists whenever this config is loaded or reloaded.
        bus.addListener((ModConfigEvent event) -> {
            // ModConfigEvent fires for each config of this mod; the identity check on the spec
            // limits the reaction to the common config.
            if (event.getConfig().getSpec() != ThreatConfig.COMMON_SPEC) return;
            // Invalidating on both load and reload keeps ConfigLists from serving values read from
            // an older config.
            ConfigLists.invalidate();
        });

        // Register the player-skills capability type.
        bus.addListener((RegisterCapabilitiesEvent event) -> event.register(SkillData.class));

        // Register custom loot conditions (must happen during Forge registry events)
        LevelCheckCondition.TYPES.register(bus);

        ModItems.TABS.register(bus);

        // Register blocks, tile entities and items.
        ModBlocks.BLOCKS.register(bus);
        // Block entity types for the blocks registered on the line above.
        ModBlocks.TILES.register(bus);
        ModItems.ITEMS.register(bus);

        // Register the crafting recipe serializers.
        ModItems.RECIPES.register(bus);

        // Register custom network packets.
        ThreatNetwork.register();

        // Register custom enchantments
        ModEnchantments.ENCHANTMENTS.register(bus);

        // Register event handlers
        MinecraftForge.EVENT_BUS.register(new MobLevelHandler());
        MinecraftForge.EVENT_BUS.register(new PlayerTickHandler());
        MinecraftForge.EVENT_BUS.register(new EliteAffixHandler());
        MinecraftForge.EVENT_BUS.register(new AffixTickHandler());
        MinecraftForge.EVENT_BUS.register(new PlayerProgressHandler());
        MinecraftForge.EVENT_BUS.register(new GracePeriod());
        MinecraftForge.EVENT_BUS.register(new ChampionBossBars());
        MinecraftForge.EVENT_BUS.register(new CrownEffects());
        MinecraftForge.EVENT_BUS.register(new EnchantmentHandler());
        MinecraftForge.EVENT_BUS.register(new ThroneArena());
        MinecraftForge.EVENT_BUS.register(new TrophyHandler());
        MinecraftForge.EVENT_BUS.register(new LegendAbilities());
        MinecraftForge.EVENT_BUS.register(new Treasury());
        // Registering an instance subscribes its non-static @SubscribeEvent methods, so
        // LegendsWatcher.onServerTick runs at the end of every server tick.
        MinecraftForge.EVENT_BUS.register(new LegendsWatcher());
        MinecraftForge.EVENT_BUS.register(new RetinueRoles());
        MinecraftForge.EVENT_BUS.register(new Trials());
        MinecraftForge.EVENT_BUS.register(new RelicEffects());
        MinecraftForge.EVENT_BUS.register(new Obelisks());
        MinecraftForge.EVENT_BUS.register(new Siege());
        MinecraftForge.EVENT_BUS.register(new SoulAltarTileEntity.Handler());
        MinecraftForge.EVENT_BUS.register(new Chronicle());
        MinecraftForge.EVENT_BUS.register(new SkyStructures());
        MinecraftForge.EVENT_BUS.register(new StructureGuard());
        MinecraftForge.EVENT_BUS.register(new SkillsCapability());
        MinecraftForge.EVENT_BUS.register(new SkillsHandler());
        MinecraftForge.EVENT_BUS.register(new CoreEffects());
        MinecraftForge.EVENT_BUS.register(new EnduranceEffects());
        MinecraftForge.EVENT_BUS.register(new CombatEffects());
        MinecraftForge.EVENT_BUS.register(new UtilityEffects());
        // The bridge is only constructed and registered when Botania is present, so its code never
        // runs without that mod.
        if (ModList.get().isLoaded("botania")) {
            MinecraftForge.EVENT_BUS.register(new BotaniaBridge());
        }

        // JSON-driven managers that hook onto the AddReloadListenerEvent.
        MinecraftForge.EVENT_BUS.addListener((AddReloadListenerEvent event) -> {
            // Each reload gets a new LegendsManager, but its apply() clears and refills the static
            // legend maps and then re-sends them to players already online, so only the latest
            // load is kept.
            event.addListener(new LegendsManager());
            event.addListener(new EquipmentManager());
        });

        // Client-only registration.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientSetup.register(bus));

        // Register admin commands
        MinecraftForge.EVENT_BUS.addListener((RegisterCommandsEvent event) ->
                ThreatCommands.register(event.getDispatcher(), event.getBuildContext()));
    }
}
