// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.network.chat;

/** A piece of text; for example, one wrapped line. */
public interface FormattedText {
    String getString();

    /** of */
    static FormattedText m_130775_(String text) {
        return () -> text;
    }
}
