// Stand-in for the Botania mod's main class: registers its mana item.
package vazkii.botania;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;
import vazkii.botania.common.item.ManaTabletItem;

/** Botania as the host loads it: only the Mana Tablet (botania:mana_tablet) and the mana api. */
public final class Botania {
    public static final String MODID = "botania";
    public static final ResourceLocation MANA_TABLET_ID = new ResourceLocation(MODID, "mana_tablet");

    private static ManaTabletItem manaTablet;

    private Botania() {
    }

    /** Called by the host at mod loading. */
    public static synchronized void load() {
        if (manaTablet != null) return;
        manaTablet = new ManaTabletItem(new Item.Properties().m_41487_(1));
        ForgeRegistries.ITEMS.register(MANA_TABLET_ID, manaTablet);
    }

    /** The Mana Tablet item (null before {@link #load()}). */
    public static ManaTabletItem manaTablet() {
        return manaTablet;
    }
}
