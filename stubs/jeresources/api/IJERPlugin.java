// Stand-in for Just Enough Resources' jeresources.api.IJERPlugin.
package jeresources.api;

/** A JER plugin (a class annotated {@link JERPlugin} with a no-arg constructor): handed the api once. */
public interface IJERPlugin {
    void receive(IJERAPI api);
}
