// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** What a node runs; the result is the command's count (0 often means "nothing done"). */
@FunctionalInterface
public interface Command<S> {
    /**
     * No SINGLE_SUCCESS constant here, unlike Brigadier's.
     */
    int run(CommandContext<S> context) throws CommandSyntaxException;
}
