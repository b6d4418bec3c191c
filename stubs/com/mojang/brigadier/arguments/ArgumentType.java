// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Reads one argument value from the cursor, leaving the cursor after it. */
public interface ArgumentType<T> {
    /**
     * No suggestions or examples here, unlike Brigadier.
     */
    T parse(StringReader reader) throws CommandSyntaxException;
}
