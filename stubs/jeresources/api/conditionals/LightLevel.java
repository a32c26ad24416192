// Stand-in for Just Enough Resources' jeresources.api.conditionals.LightLevel.
package jeresources.api.conditionals;

/** The light a mob spawns in: any, or below / above a level. */
public class LightLevel {
    public enum Relative {
        ANY, BELOW, ABOVE
    }

    public static final LightLevel any = new LightLevel(-1, Relative.ANY);
    public static final LightLevel hostile = new LightLevel(8, Relative.BELOW);

    private final int level;
    private final Relative relative;

    public LightLevel(int level, Relative relative) {
        this.level = level;
        this.relative = relative;
    }

    public int getLevel() {
        return level;
    }

    public Relative getRelative() {
        return relative;
    }

    /** Whether a mob may spawn at this light. */
    public boolean allows(int light) {
        return switch (relative) {
            case ANY -> true;
            case BELOW -> light < level;
            case ABOVE -> light > level;
        };
    }

    @Override
    public String toString() {
        return relative == Relative.ANY ? "any" : relative.name().toLowerCase(java.util.Locale.ROOT) + " " + level;
    }
}
