// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.client.renderer;

public final class GameRenderer {
    private GameRenderer() {}

    /** The position-colour shader, named only. */
    public static String m_172811_() { return "position_color"; }
}
