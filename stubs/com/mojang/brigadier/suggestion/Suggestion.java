// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package com.mojang.brigadier.suggestion;

/** A completion for the text from start to the end of the line. */
public class Suggestion {
    private final int start;
    private final String text;

    public Suggestion(int start, String text) {
        this.start = start;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /** The line with the completed part replaced: "fellowship rec" + "recall" gives "fellowship recall". */
    public String apply(String input) {
        // Brigadier keeps any text past a suggestion's range end, but here nothing past the start
        // survives except the new text.
        return input.substring(0, start) + text;
    }
}
