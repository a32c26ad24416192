// Stand-in for Minecraft's net.minecraft.nbt.NumericTag.
package net.minecraft.nbt;

/** The number tags (byte, short, int, long, float, double), readable as any number type. */
public abstract class NumericTag implements Tag {
    protected NumericTag() {
    }

    public abstract long getAsLong();

    public abstract int getAsInt();

    public abstract short getAsShort();

    public abstract byte getAsByte();

    public abstract double getAsDouble();

    public abstract float getAsFloat();

    public abstract Number getAsNumber();

    @Override
    public boolean equals(Object o) {
        return this == o || (o != null && o.getClass() == getClass()
                && getAsNumber().equals(((NumericTag) o).getAsNumber()));
    }

    @Override
    public int hashCode() {
        return getAsNumber().hashCode();
    }
}
