// Stand-in for Mojang's Brigadier com.mojang.brigadier.ImmutableStringReader.
package com.mojang.brigadier;

/** Read-only view of a {@link StringReader}: the input and where reading stands. */
public interface ImmutableStringReader {
    String getString();

    int getTotalLength();

    int getCursor();

    String getRemaining();

    boolean canRead(int length);

    boolean canRead();

    char peek();
}
