// Stand-in for Forge's eventbus interface net.minecraftforge.eventbus.api.IEventBus.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Registers every @SubscribeEvent method of the object (instance methods; static ones when given a Class). */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> listener);

    /** Runs the listeners by priority; true when the event ends canceled. */
    boolean post(Event event);
}
