// Stand-in for the JEI mod's main class: loads the @JeiPlugin plugins when the client joins a world and records what they register.
package mezz.jei;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.subtypes.IIngredientSubtypeInterpreter;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import standin.ModScanner;

/**
 * JEI as the host runs it. {@link #start()} (the client joined a world) finds the {@link JeiPlugin} classes and
 * calls registerItemSubtypes, registerRecipes and onRuntimeAvailable on each; the static accessors return what
 * was registered. The ingredient list starts as the creative tabs' stacks followed by the default stack of every
 * other registered item; ingredients are the same when their uid (item id plus subtype) is.
 */
public final class JustEnoughItems {
    private static final Logger LOGGER = LogManager.getLogger("JEI");

    /** One information page and the stacks it belongs to. */
    public record InfoPage(List<ItemStack> stacks, List<Component> lines) {
    }

    private static final List<IModPlugin> plugins = new ArrayList<>();
    private static final Map<Item, IIngredientSubtypeInterpreter<ItemStack>> interpreters = new LinkedHashMap<>();
    private static final List<InfoPage> infoPages = new ArrayList<>();
    private static final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private static final List<ItemStack> ingredients = new ArrayList<>();

    private JustEnoughItems() {
    }

    /** The client joined a world: (re)loads every plugin from scratch. */
    public static synchronized void start() {
        plugins.clear();
        interpreters.clear();
        infoPages.clear();
        recipes.clear();
        ingredients.clear();
        for (Class<?> type : ModScanner.annotated(JeiPlugin.class)) {
            if (!IModPlugin.class.isAssignableFrom(type)) continue;
            try {
                plugins.add((IModPlugin) type.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException | RuntimeException e) {
                fail("create plugin " + type.getName(), e);
            }
        }
        ISubtypeRegistration subtypes = (item, interpreter) -> interpreters.put(item, interpreter);
        // Only these three plugin phases run here, while JEI also calls further phases on its
        // plugins, such as registerCategories, registerIngredients and registerRecipeCatalysts.
        for (IModPlugin plugin : plugins) {
            try {
                plugin.registerItemSubtypes(subtypes);
            } catch (RuntimeException e) {
                fail("registerItemSubtypes of " + plugin.getPluginUid(), e);
            }
        }
        IRecipeRegistration registration = new RecipeRegistration();
        for (IModPlugin plugin : plugins) {
            try {
                plugin.registerRecipes(registration);
            } catch (RuntimeException e) {
                fail("registerRecipes of " + plugin.getPluginUid(), e);
            }
        }
        buildIngredientList();
        IIngredientManager manager = new IngredientManager();
        // This runtime offers only the ingredient manager, whereas JEI's runtime also gives access
        // to the recipe manager, the helpers and the overlays.
        IJeiRuntime runtime = () -> manager;
        for (IModPlugin plugin : plugins) {
            try {
                plugin.onRuntimeAvailable(runtime);
            } catch (RuntimeException e) {
                fail("onRuntimeAvailable of " + plugin.getPluginUid(), e);
            }
        }
    }

    private static void fail(String what, Throwable e) {
        LOGGER.error("JEI: failed to {}", what, e);
    }

    private static void buildIngredientList() {
        Set<String> seen = new HashSet<>();
        Registry<CreativeModeTab> tabs = BuiltInRegistries.registry(Registries.f_279569_);
        if (tabs != null) {
            for (CreativeModeTab tab : tabs) {
                try {
                    for (ItemStack stack : tab.getDisplayItems()) addIngredient(stack, seen);
                } catch (RuntimeException e) {
                    fail("read creative tab " + tabs.getKey(tab), e);
                }
            }
        }
        for (Item item : ForgeRegistries.ITEMS.getValues()) addIngredient(new ItemStack(item), seen);
    }

    private static void addIngredient(ItemStack stack, Set<String> seen) {
        if (stack == null || stack.m_41619_()) return;
        if (seen.add(uidOf(stack))) ingredients.add(stack.m_41777_());
    }

    // ---------------------------------------------------------------- accessors

    /** The stack's subtype: its item's interpreter applied (ingredient context), "" when the item has none. */
    public static String subtypeOf(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return IIngredientSubtypeInterpreter.NONE;
        IIngredientSubtypeInterpreter<ItemStack> interpreter = interpreters.get(stack.m_41720_());
        if (interpreter == null) return IIngredientSubtypeInterpreter.NONE;
        String subtype = interpreter.apply(stack, UidContext.Ingredient);
        return subtype == null ? IIngredientSubtypeInterpreter.NONE : subtype;
    }

    /** The ingredient's uid: item id, plus ":" and the subtype when there is one. */
    public static String uidOf(ItemStack stack) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        String subtype = subtypeOf(stack);
        return id + (subtype.isEmpty() ? "" : ":" + subtype);
    }

    /** The lines of every information page of the stack's ingredient (matched by uid). */
    public static List<Component> infoFor(ItemStack stack) {
        String uid = uidOf(stack);
        List<Component> lines = new ArrayList<>();
        for (InfoPage page : infoPages) {
            for (ItemStack s : page.stacks()) {
                if (uidOf(s).equals(uid)) {
                    lines.addAll(page.lines());
                    break;
                }
            }
        }
        return lines;
    }

    /** The recipes registered for the type. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> recipes(RecipeType<T> type) {
        List<Object> list = recipes.get(type);
        return list == null ? List.of() : Collections.unmodifiableList((List<T>) list);
    }

    /** The ingredient list as it is now (stacks, in order). */
    public static List<ItemStack> ingredients() {
        return Collections.unmodifiableList(ingredients);
    }

    /** True when an ingredient with the stack's uid is listed. */
    public static boolean isListed(ItemStack stack) {
        String uid = uidOf(stack);
        for (ItemStack s : ingredients) if (uidOf(s).equals(uid)) return true;
        return false;
    }

    // ---------------------------------------------------------------- registrations

    private static final class RecipeRegistration implements IRecipeRegistration {
        @Override
        public <V> void addIngredientInfo(V ingredient, IIngredientType<V> ingredientType, Component... descriptionComponents) {
            addIngredientInfo(List.of(ingredient), ingredientType, descriptionComponents);
        }

        @Override
        public <V> void addIngredientInfo(List<V> list, IIngredientType<V> ingredientType, Component... descriptionComponents) {
            // Info for any other ingredient type is dropped here, whereas JEI keeps information
            // pages for every registered type, fluids included.
            if (ingredientType != VanillaTypes.ITEM_STACK) return;
            List<ItemStack> stacks = new ArrayList<>();
            for (V v : list) stacks.add(((ItemStack) v).m_41777_());
            infoPages.add(new InfoPage(Collections.unmodifiableList(stacks), List.copyOf(Arrays.asList(descriptionComponents))));
        }

        @Override
        public <T> void addRecipes(RecipeType<T> recipeType, List<T> list) {
            recipes.computeIfAbsent(recipeType, k -> new ArrayList<>()).addAll(list);
        }
    }

    private static final class IngredientManager implements IIngredientManager {
        @Override
        @SuppressWarnings("unchecked")
        public <V> Collection<V> getAllIngredients(IIngredientType<V> ingredientType) {
            // Only item stacks are returned here, while JEI returns the ingredients of whichever
            // registered type is asked for.
            if (ingredientType != VanillaTypes.ITEM_STACK) return List.of();
            List<V> copy = new ArrayList<>();
            for (ItemStack stack : ingredients) copy.add((V) stack.m_41777_());
            return copy;
        }

        @Override
        public <V> void addIngredientsAtRuntime(IIngredientType<V> ingredientType, Collection<V> added) {
            // Ingredients of other types are ignored here, unlike JEI, which adds them for any
            // registered type.
            if (ingredientType != VanillaTypes.ITEM_STACK) return;
            Set<String> seen = new HashSet<>();
            for (ItemStack stack : ingredients) seen.add(uidOf(stack));
            for (V v : added) addIngredient((ItemStack) v, seen);
        }

        @Override
        public <V> void removeIngredientsAtRuntime(IIngredientType<V> ingredientType, Collection<V> removed) {
            // Removal of other types is ignored here, unlike JEI, which removes them for any
            // registered type.
            if (ingredientType != VanillaTypes.ITEM_STACK) return;
            Set<String> uids = new HashSet<>();
            for (V v : removed) uids.add(uidOf((ItemStack) v));
            ingredients.removeIf(stack -> uids.contains(uidOf(stack)));
        }
    }
}
