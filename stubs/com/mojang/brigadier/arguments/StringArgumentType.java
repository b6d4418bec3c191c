// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A single word ("bulwark") or, greedy, the rest of the line ("Sir Alys the Bold"). */
public final class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) {
        this.greedy = greedy;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(false);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(true);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String s = greedy ? reader.getRemaining() : reader.readUnquotedString();
        // An empty word or empty rest of line throws here, whereas Brigadier's own parse returns
        // the empty string.
        if (s.isEmpty()) throw new CommandSyntaxException(greedy ? "Expected text" : "Expected a word", reader.getString(), start);
        reader.setCursor(start + s.length());
        return s;
    }
}
