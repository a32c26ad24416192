// Stand-in for JEI's mezz.jei.api.ingredients.subtypes.UidContext.
package mezz.jei.api.ingredients.subtypes;

/** What a subtype id is asked for: the ingredient list. */
public enum UidContext {
    /**
     * JEI's own enum also has Recipe, for subtype ids asked for recipe matching; this stub has
     * only Ingredient.
     */
    Ingredient
}
