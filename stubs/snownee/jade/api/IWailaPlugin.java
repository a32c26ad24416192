// Stand-in for Jade's snownee.jade.api.IWailaPlugin.
package snownee.jade.api;

/** A Jade plugin (a class annotated {@link WailaPlugin} with a no-arg constructor). */
public interface IWailaPlugin {
    default void register(IWailaCommonRegistration registration) {
    }

    default void registerClient(IWailaClientRegistration registration) {
    }
}
