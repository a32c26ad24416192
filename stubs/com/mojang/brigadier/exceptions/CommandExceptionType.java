// Stand-in for Mojang's Brigadier com.mojang.brigadier.exceptions.CommandExceptionType.
package com.mojang.brigadier.exceptions;

/** Marker for the kinds of {@link CommandSyntaxException}. */
public interface CommandExceptionType {
}
