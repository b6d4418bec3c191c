// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class StringSplitter {
    private final Font font;

    public StringSplitter(Font font) { this.font = font; }

    /**
     * Wraps on spaces (and breaks at newlines) so each line fits the width; a word wider than a line
     * is cut. E.g. "Hold the line" at width 60 (10 chars) gives "Hold the" and "line".
     */
    public List<FormattedText> m_92432_(String text, int width, Style style) {
        List<FormattedText> lines = new ArrayList<>();
        // Width counts characters of a space's width (60 gives 10), and the style is ignored,
        // whereas the game measures each glyph and keeps the style.
        int chars = Math.max(1, width / font.m_92895_(" "));
        for (String paragraph : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                if (line.length() > 0 && line.length() + 1 + word.length() > chars) {
                    lines.add(FormattedText.m_130775_(line.toString()));
                    line.setLength(0);
                }
                while (line.length() == 0 && word.length() > chars) {
                    lines.add(FormattedText.m_130775_(word.substring(0, chars)));
                    word = word.substring(chars);
                }
                if (line.length() > 0) line.append(' ');
                line.append(word);
            }
            lines.add(FormattedText.m_130775_(line.toString()));
        }
        return lines;
    }
}
