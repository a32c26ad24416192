// Stand-in for Mojang's Brigadier com.mojang.brigadier.LiteralMessage.
package com.mojang.brigadier;

/** A plain-text {@link Message}. */
public class LiteralMessage implements Message {
    private final String text;

    public LiteralMessage(String text) {
        this.text = text;
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
