// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package com.mojang.blaze3d.vertex;

/**
 * Its format has no vertex elements, unlike the game's.
 */
public final class DefaultVertexFormat {
    /** POSITION_COLOR. */
    public static final VertexFormat f_85815_ = new VertexFormat();

    private DefaultVertexFormat() {}
}
