// Stand-in for Just Enough Resources' jeresources.api.conditionals.Conditional.
package jeresources.api.conditionals;

/** A condition shown with a drop (e.g. "killed by a player"), named by its language key. */
public class Conditional {
    public static final Conditional playerKill = new Conditional("jer.playerKill.text");

    private final String langKey;

    public Conditional(String langKey) {
        this.langKey = langKey;
    }

    @Override
    public String toString() {
        return langKey;
    }
}
