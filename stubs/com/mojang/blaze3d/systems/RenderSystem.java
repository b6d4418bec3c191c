// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

/** GL state is a no-op here; only the shader colour is kept, as GuiGraphics records it as a blit's tint. */
public final class RenderSystem {
    private static final float[] COLOR = {1f, 1f, 1f, 1f};

    private RenderSystem() {}

    public static void enableBlend() {}
    public static void defaultBlendFunc() {}
    public static void enableCull() {}
    public static void disableCull() {}
    /**
     * setShader ignores the supplier, whereas the game's RenderSystem installs the given shader
     * for later draws.
     */
    public static void setShader(Supplier<?> shader) {}

    public static void setShaderColor(float r, float g, float b, float a) {
        COLOR[0] = r; COLOR[1] = g; COLOR[2] = b; COLOR[3] = a;
    }

    /** The shader colour as ARGB; for example, (1, 0, 0, 0.5) gives 0x80ff0000. */
    public static int shaderColor() {
        int c = 0;
        for (int i : new int[] {3, 0, 1, 2}) c = c << 8 | Math.round(COLOR[i] * 255) & 0xFF;
        return c;
    }
}
