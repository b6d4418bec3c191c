// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package com.mojang.brigadier.exceptions;

/**
 * A line that does not parse, or a command that refuses. With the input, the message points at
 * the spot, giving up to 10 characters before it and the rest of the line:
 * "Integer must not be more than 100, found 500 at position 27: ...t bulwark 500<--[HERE]".
 */
public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.input = input;
        this.cursor = cursor;
    }

    public int getCursor() {
        return cursor;
    }

    @Override
    public String getMessage() {
        if (input == null) return super.getMessage();
        // This shows the text after the cursor as well, whereas Brigadier's context stops at the
        // cursor.
        return super.getMessage() + " at position " + cursor + ": " + (cursor > 10 ? "..." : "")
                + input.substring(Math.max(0, cursor - 10)) + "<--[HERE]";
    }
}
