// Stand-in for Curios' top.theillusivec4.curios.api.SlotContext.
package top.theillusivec4.curios.api;

/** Where a curio is worn: the slot type and the index within that slot type. */
public record SlotContext(String identifier, int index) {
}
