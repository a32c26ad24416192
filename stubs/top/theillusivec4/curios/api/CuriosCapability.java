// Stand-in for Curios' top.theillusivec4.curios.api.CuriosCapability.
package top.theillusivec4.curios.api;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosCapability {
    /** The curios inventory of a living entity. */
    public static final Capability<ICuriosItemHandler> INVENTORY = CapabilityManager.get(new CapabilityToken<>() {
    });

    /** The key the inventory is attached (and saved in ForgeCaps) under. */
    public static final ResourceLocation ID_INVENTORY = new ResourceLocation("curios", "inventory");

    private CuriosCapability() {
    }
}
