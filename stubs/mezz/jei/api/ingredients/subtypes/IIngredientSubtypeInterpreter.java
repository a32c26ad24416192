// Stand-in for JEI's mezz.jei.api.ingredients.subtypes.IIngredientSubtypeInterpreter.
package mezz.jei.api.ingredients.subtypes;

/** Tells ingredients of one item apart: equal strings are the same subtype; {@link #NONE} is "no subtype". */
@FunctionalInterface
public interface IIngredientSubtypeInterpreter<T> {
    String NONE = "";

    String apply(T ingredient, UidContext context);
}
