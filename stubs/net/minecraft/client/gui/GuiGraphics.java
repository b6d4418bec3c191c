// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Draws nothing: it records one line per draw, read with drawn(). Positions are on-screen, after the
 * pose stack, rounded to one decimal:
 * <pre>
 * text "Follow" at 120,40 #ffffffff x0.8       top-left, colour, scale (only when not 1)
 * quad 10,20..50,30 #c0202020                  bounds of a quad uploaded by BufferUploader; a
 *                                              gradient lists its colours joined by /
 * blit better_with_gold:textures/gui/x.png at 10,20 size 64x64 #80ffffff   tint only when not white
 * item minecraft:bow at 10,20 size 32x32
 * entity #12 Ally at 100,80 scale 40           portrait: its feet point and scale; a world frame
 *                                              (Minecraft.drawWorld) gives its place: at 6.0 64.0 0.0
 * model better_with_gold:textures/entity/ally/ranger_0.png arms right ITEM left EMPTY
 * armour head minecraft:golden_helmet          then what the entity's renderer draws (with none
 * name "Brom · Reaver 3"                       registered for its type, nothing)
 * scissor 0,0..100,50        endScissor
 * </pre>
 */
public class GuiGraphics {
    /** The latest one made, which BufferUploader records into (this host draws one frame at a time). */
    private static GuiGraphics current;
    private final int width;
    private final int height;
    private final PoseStack pose = new PoseStack();
    private final List<String> drawn = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
        current = this;
    }

    public List<String> drawn() { return drawn; }

    public static void record(String line) {
        if (current != null) current.drawn.add(line);
    }

    public PoseStack m_280168_() { return pose; }

    public int m_280182_() { return width; }

    public int m_280206_() { return height; }

    public int m_280056_(Font font, String text, int x, int y, int argb, boolean shadow) {
        Matrix4f m = pose.m_85850_().m_252922_();
        Vector3f p = m.transformPosition(new Vector3f(x, y, 0));
        float scale = m.getScale(new Vector3f()).x;
        drawn.add("text \"" + text + "\" at " + xy(p.x, p.y) + " " + color(argb)
                + (Math.abs(scale - 1) < 0.001f ? "" : " x" + num(scale)));
        // This returns x plus the text width even with a shadow, whereas the game adds one more
        // pixel when a shadow is drawn.
        return x + font.m_92895_(text);
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int w, int h,
                          int texW, int texH) {
        int tint = RenderSystem.shaderColor();
        drawn.add("blit " + texture + " at " + box(x, y, w, h) + (tint == -1 ? "" : " " + color(tint)));
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        // An empty stack still records a line here, whereas the game draws nothing for it.
        String id = stack.m_41619_() ? "empty" : BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString();
        drawn.add("item " + id + " at " + box(x, y, 16, 16));
    }

    public void m_280588_(int x0, int y0, int x1, int y1) {
        // Nested scissors are recorded as given, whereas the game's scissor stack clips each one
        // to the one around it.
        drawn.add("scissor " + xy(x0, y0) + ".." + xy(x1, y1));
    }

    public void m_280618_() { drawn.add("endScissor"); }

    /** Called by InventoryScreen's portrait draw. */
    public void entity(LivingEntity entity, int x, int y, int scale) {
        Vector3f p = pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0));
        drawn.add("entity #" + entity.m_19879_() + " " + entity.m_7755_().getString() + " at "
                + xy(p.x, p.y) + " scale " + scale);
    }

    /** The transformed rectangle as "x,y size WxH" (its bounds when turned). */
    private String box(float x, float y, float w, float h) {
        Matrix4f m = pose.m_85850_().m_252922_();
        float x0 = Float.MAX_VALUE;
        float y0 = Float.MAX_VALUE;
        float x1 = -Float.MAX_VALUE;
        float y1 = -Float.MAX_VALUE;
        for (float[] c : new float[][] {{x, y}, {x + w, y}, {x, y + h}, {x + w, y + h}}) {
            Vector3f p = m.transformPosition(new Vector3f(c[0], c[1], 0));
            x0 = Math.min(x0, p.x); y0 = Math.min(y0, p.y);
            x1 = Math.max(x1, p.x); y1 = Math.max(y1, p.y);
        }
        return xy(x0, y0) + " size " + num(x1 - x0) + "x" + num(y1 - y0);
    }

    public static String xy(float x, float y) { return num(x) + "," + num(y); }

    /** One decimal at most: 12.0 gives "12", 12.46 gives "12.5". */
    private static String num(float v) {
        float r = Math.round(v * 10) / 10f;
        return r == (int) r ? Integer.toString((int) r) : Float.toString(r);
    }

    private static String color(int argb) { return String.format(Locale.ROOT, "#%08x", argb); }
}
