// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.client.gui;

import net.minecraft.client.StringSplitter;

/** Every character is 6 px wide here (the usual advance of the game's font), so layouts are predictable. */
public class Font {
    private final StringSplitter splitter = new StringSplitter(this);

    public int m_92895_(String text) { return text.length() * 6; }

    public StringSplitter m_92865_() { return splitter; }
}
