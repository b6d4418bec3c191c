// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A whole number within [min, max]; "0" for integer(1, 100) fails with the range message. */
public final class IntegerArgumentType implements ArgumentType<Integer> {
    private final int min;
    private final int max;

    private IntegerArgumentType(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // The whole word is read, so "5x" fails here as an invalid integer; Brigadier reads only
        // digits, '-' and '.', takes 5 and leaves the x as trailing data.
        String s = reader.readUnquotedString();
        if (s.isEmpty()) throw new CommandSyntaxException("Expected integer", reader.getString(), start);
        int value;
        try {
            value = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid integer '" + s + "'", reader.getString(), start);
        }
        if (value < min) throw new CommandSyntaxException(
                "Integer must not be less than " + min + ", found " + value, reader.getString(), start);
        if (value > max) throw new CommandSyntaxException(
                "Integer must not be more than " + max + ", found " + value, reader.getString(), start);
        return value;
    }
}
