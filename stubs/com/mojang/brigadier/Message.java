// Stand-in for Mojang's Brigadier com.mojang.brigadier.Message.
package com.mojang.brigadier;

/** A piece of text carried by an error or a suggestion tooltip. */
public interface Message {
    String getString();
}
