// Stand-in for Forge's net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

/** Gives the mod being loaded its mod event bus. */
public class FMLJavaModLoadingContext {

    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();

    private IEventBus modEventBus;

    private FMLJavaModLoadingContext() {
    }

    public static FMLJavaModLoadingContext get() {
        return INSTANCE;
    }

    /** The mod bus of the mod being loaded, created on first use. */
    public IEventBus getModEventBus() {
        if (modEventBus == null) {
            // Forge hands back the loading mod's own bus and never builds one here; this stub
            // makes its own.
            modEventBus = new EventBus();
        }
        return modEventBus;
    }

    /** Host: sets the mod bus for the next mod to load (null: a new one on first use). */
    public void setModEventBus(IEventBus bus) {
        this.modEventBus = bus;
    }
}
