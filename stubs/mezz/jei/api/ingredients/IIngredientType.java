// Stand-in for JEI's mezz.jei.api.ingredients.IIngredientType.
package mezz.jei.api.ingredients;

/** A kind of ingredient JEI lists (item stacks, ...). */
public interface IIngredientType<T> {
}
