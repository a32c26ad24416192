// Stand-in for Mojang's Brigadier com.mojang.brigadier.ImmutableStringReader.
package com.mojang.brigadier;

/** Read-only view of a {@link StringReader}: the input and where reading stands. */
public interface ImmutableStringReader {
    String getString();

    int getRemainingLength();

    int getTotalLength();

    int getCursor();

    String getRead();

    String getRemaining();

    boolean canRead(int length);

    boolean canRead();

    char peek();

    char peek(int offset);
}
