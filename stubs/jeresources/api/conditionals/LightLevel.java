// Stand-in for Just Enough Resources' jeresources.api.conditionals.LightLevel.
package jeresources.api.conditionals;

/** The light a mob spawns in: any. */
public class LightLevel {
    public enum Relative {
        ANY
    }

    public static final LightLevel any = new LightLevel(-1, Relative.ANY);

    private final int level;
    private final Relative relative;

    public LightLevel(int level, Relative relative) {
        this.level = level;
        this.relative = relative;
    }

    @Override
    public String toString() {
        return relative == Relative.ANY ? "any" : relative.name().toLowerCase(java.util.Locale.ROOT) + " " + level;
    }
}
