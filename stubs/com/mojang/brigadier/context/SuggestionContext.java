// Stand-in for Mojang's Brigadier com.mojang.brigadier.context.SuggestionContext.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

/** Where suggestions are asked: the node whose children are offered, and where the word starts. */
public class SuggestionContext<S> {
    public final CommandNode<S> parent;
    public final int startPos;

    public SuggestionContext(CommandNode<S> parent, int startPos) {
        this.parent = parent;
        this.startPos = startPos;
    }
}
