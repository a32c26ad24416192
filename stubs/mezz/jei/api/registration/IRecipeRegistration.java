// Stand-in for JEI's mezz.jei.api.registration.IRecipeRegistration.
package mezz.jei.api.registration;

import java.util.List;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.RecipeType;
import net.minecraft.network.chat.Component;

public interface IRecipeRegistration {
    /** An information page for one ingredient. */
    <V> void addIngredientInfo(V ingredient, IIngredientType<V> ingredientType, Component... descriptionComponents);

    /** One information page shared by several ingredients. */
    <V> void addIngredientInfo(List<V> ingredients, IIngredientType<V> ingredientType, Component... descriptionComponents);

    /** Recipes shown in the category of the recipe type. */
    <T> void addRecipes(RecipeType<T> recipeType, List<T> recipes);
}
