// Stand-in for Jade's snownee.jade.api.IServerDataProvider.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;

/** Server side: writes what the client provider needs into the data sent with the tooltip. */
public interface IServerDataProvider<T> extends IJadeProvider {
    void appendServerData(CompoundTag data, T accessor);
}
