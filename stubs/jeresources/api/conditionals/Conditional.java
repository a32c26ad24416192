// Stand-in for Just Enough Resources' jeresources.api.conditionals.Conditional.
package jeresources.api.conditionals;

/** A condition shown with a drop (e.g. "killed by a player"), named by its language key. */
public class Conditional {
    public static final Conditional playerKill = new Conditional("jer.playerKill.text");
    public static final Conditional affectedByLooting = new Conditional("jer.affectedByLooting.text");

    private final String langKey;

    public Conditional(String langKey) {
        this.langKey = langKey;
    }

    public String getLangKey() {
        return langKey;
    }

    @Override
    public String toString() {
        return langKey;
    }
}
