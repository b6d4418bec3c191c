// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package com.mojang.blaze3d.vertex;

import java.util.Locale;
import java.util.TreeSet;

import net.minecraft.client.gui.GuiGraphics;

public final class BufferUploader {
    private BufferUploader() {}

    /** Records each quad's bounds and colours on the GuiGraphics being drawn (format in GuiGraphics). */
    public static void m_231202_(BufferBuilder.RenderedBuffer mesh) {
        // Nothing reaches the GPU, unlike the game's upload and draw; vertices short of a full
        // quad are dropped.
        for (int i = 0; i + 3 < mesh.positions().size(); i += 4) {
            float x0 = Float.MAX_VALUE;
            float y0 = Float.MAX_VALUE;
            float x1 = -Float.MAX_VALUE;
            float y1 = -Float.MAX_VALUE;
            // Sorted so a gradient reads the same whichever corner came first.
            TreeSet<String> colors = new TreeSet<>();
            for (int k = i; k < i + 4; k++) {
                float[] p = mesh.positions().get(k);
                x0 = Math.min(x0, p[0]); y0 = Math.min(y0, p[1]);
                x1 = Math.max(x1, p[0]); y1 = Math.max(y1, p[1]);
                colors.add(String.format(Locale.ROOT, "#%08x", mesh.colors().get(k)));
            }
            GuiGraphics.record("quad " + GuiGraphics.xy(x0, y0) + ".." + GuiGraphics.xy(x1, y1) + " "
                    + String.join("/", colors));
        }
    }
}
