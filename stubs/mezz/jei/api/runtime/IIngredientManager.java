// Stand-in for JEI's mezz.jei.api.runtime.IIngredientManager.
package mezz.jei.api.runtime;

import java.util.Collection;

import mezz.jei.api.ingredients.IIngredientType;

/** The ingredient list JEI shows. */
public interface IIngredientManager {
    /** A copy of the listed ingredients of the type, in list order. */
    <V> Collection<V> getAllIngredients(IIngredientType<V> ingredientType);

    /** Adds the ingredients not listed yet (ingredients are the same when their uid is). */
    <V> void addIngredientsAtRuntime(IIngredientType<V> ingredientType, Collection<V> ingredients);

    /** Removes every listed ingredient with the uid of one of these. */
    <V> void removeIngredientsAtRuntime(IIngredientType<V> ingredientType, Collection<V> ingredients);
}
