// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    /**
     * Only QUADS here; the game has more modes.
     */
    public enum Mode { QUADS }
}
