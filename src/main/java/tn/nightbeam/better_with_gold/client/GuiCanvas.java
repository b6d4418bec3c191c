/*
 * Implements the Canvas drawing surface on top of a GuiGraphics for one frame: a canvas is built,
 * drawn into, then finish() is called. Fills, gradients and lines add coloured quads to one
 * BufferBuilder that is started lazily and uploaded in flush(). Every other draw, and every
 * scissor or depth change, flushes first so earlier shapes land underneath it. The constructor
 * pushes a pose that finish() pops, so offsets added by raise() stay inside the frame. Texture ids
 * and item stacks are cached by name in static maps shared by all canvases.
 */
package tn.nightbeam.better_with_gold.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

import tn.nightbeam.better_with_gold.compat.Compat;

/**
 * {@link Canvas} backed by vanilla GuiGraphics.
 *
 * Solid shapes (fills, gradients, lines) are batched as position-color quads and
 * flushed before any texture, item, entity or text draw, and in finish().
 */
public final class GuiCanvas implements Canvas {
    /**
     * Item stacks by item id, built once through Compat.stack and reused by every later canvas;
     * entries are never removed.
     */
    private static final Map<String, ItemStack> ITEMS = new HashMap<>();
    /**
     * Texture ids by name, each resolved once to textures/gui/<name>.png in the better_with_gold
     * namespace and kept for good.
     */
    private static final Map<String, ResourceLocation> TEXTURES = new HashMap<>();
    /**
     * Source pixel size of each square GUI texture; texture() scales by w / size, so "logo" drawn
     * with w = 64 is scaled by 64 / 128 = 0.5.
     */
    private static final Map<String, Integer> SIZES = Map.of(
            "logo", 128);
    /**
     * Size assumed for any texture name not listed in SIZES.
     */
    private static final int DEFAULT_SIZE = 512;

    private final GuiGraphics g;
    private final Font font;
    /**
     * Open quad batch, or null when no shape has been added since the last flush.
     */
    private BufferBuilder batch;

    public GuiCanvas(GuiGraphics g) {
        this.g = g;
        this.font = Minecraft.m_91087_().f_91062_;
        // Pushed here and popped in finish(), so every offset applied through raise() is undone at
        // the end of the frame.
        g.m_280168_().m_85836_();
    }

    /** Flush any remaining quads and drop the canvas's pose. Call once per frame. */
    public void finish() {
        flush();
        g.m_280168_().m_85849_();
    }

    @Override
    public int width() {
        return g.m_280182_();
    }

    @Override
    public int height() {
        return g.m_280206_();
    }

    /**
     * Starts a new position-colour quad builder on the first shape after a flush; later shapes
     * append to the same builder.
     */
    private BufferBuilder batch() {
        if (batch == null) {
            batch = Tesselator.m_85913_().m_85915_();
            batch.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        }
        return batch;
    }

    private void quad(float x0, float y0, float x1, float y1,
                      float x2, float y2, float x3, float y3, int c0, int c1, int c2, int c3) {
        // Corners are transformed by the current pose matrix as they are added, so later pose
        // changes do not move shapes already batched.
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        BufferBuilder b = batch();
        vertex(b, m, x0, y0, c0);
        vertex(b, m, x1, y1, c1);
        vertex(b, m, x2, y2, c2);
        vertex(b, m, x3, y3, c3);
    }

    /**
     * Unpacks ARGB into red, green, blue and alpha bytes; 0x80FF0000 gives 255, 0, 0, 128. The
     * unsigned shift keeps alpha positive when its top bit is set.
     */
    private static void vertex(BufferBuilder b, Matrix4f m, float x, float y, int argb) {
        b.m_252986_(m, x, y, 0.0f)
                .m_6122_((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, (argb >>> 24) & 0xFF)
                .m_5752_();
    }

    private void flush() {
        if (batch == null) {
            return;
        }
        BufferBuilder.RenderedBuffer mesh = batch.m_231175_();
        // Cleared before the upload so the next shape starts a fresh batch instead of reusing the
        // finished one.
        batch = null;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Culling is off so quads show whatever their corner order, since the winding of a line()
        // quad depends on the line's direction; it is turned back on after the draw.
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferUploader.m_231202_(mesh);
        RenderSystem.enableCull();
    }

    @Override
    public void fill(float x0, float y0, float x1, float y1, int argb) {
        quad(x0, y0, x0, y1, x1, y1, x1, y0, argb, argb, argb, argb);
    }

    @Override
    public void gradient(float x0, float y0, float x1, float y1, int top, int bottom) {
        // Corners at y0 get the top colour and corners at y1 the bottom colour, giving a vertical
        // blend.
        quad(x0, y0, x0, y1, x1, y1, x1, y0, top, bottom, bottom, top);
    }

    @Override
    public void line(float x0, float y0, float x1, float y1, float thickness, int argb) {
        float dx = x1 - x0;
        float dy = y1 - y0;
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        // Lines shorter than 0.01 are dropped, which also keeps the division by len below away
        // from zero.
        if (len < 0.01f) {
            return;
        }
        // Perpendicular, scaled to half the thickness.
        float px = -dy / len * thickness / 2f;
        // For a line from (0,0) to (10,0) with thickness 2: dx = 10, dy = 0, len = 10, so px = 0,
        // py = 1 and the quad spans y = -1 to 1.
        float py = dx / len * thickness / 2f;
        quad(x0 + px, y0 + py, x1 + px, y1 + py, x1 - px, y1 - py, x0 - px, y0 - py,
                argb, argb, argb, argb);
    }

    @Override
    public void texture(String name, float x, float y, float w, float h, int argb) {
        flush(); // keep draw ordering against the batched shapes
        ResourceLocation id = TEXTURES.computeIfAbsent(name,
                n -> Compat.id("better_with_gold", "textures/gui/" + n + ".png"));

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The tint goes in as the shader colour and is reset to opaque white after the blit so it
        // does not leak into later draws.
        RenderSystem.setShaderColor(((argb >> 16) & 0xFF) / 255f, ((argb >> 8) & 0xFF) / 255f,
                (argb & 0xFF) / 255f, ((argb >>> 24) & 0xFF) / 255f);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0.0f);
        int size = SIZES.getOrDefault(name, DEFAULT_SIZE);
        // Scales so the size by size blit covers w by h; w = 256 on a 512 texture gives 0.5.
        g.m_280168_().m_85841_(w / size, h / size, 1f);
        g.m_280163_(id, 0, 0, 0f, 0f, size, size, size, size);
        g.m_280168_().m_85849_();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    @Override
    public void textureRotated(String name, float cx, float cy, float w, float h,
                               float degrees, int argb) {
        flush();
        ResourceLocation id = TEXTURES.computeIfAbsent(name,
                n -> Compat.id("better_with_gold", "textures/gui/" + n + ".png"));

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(((argb >> 16) & 0xFF) / 255f, ((argb >> 8) & 0xFF) / 255f,
                (argb & 0xFF) / 255f, ((argb >>> 24) & 0xFF) / 255f);
        int size = SIZES.getOrDefault(name, DEFAULT_SIZE);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(cx, cy, 0.0f);
        // Moves to the centre, rotates, then steps back half the size so the texture turns around
        // (cx, cy); w = 32, h = 16 steps back by (-16, -8).
        g.m_280168_().m_252781_(Axis.f_252403_.m_252977_(degrees));
        g.m_280168_().m_252880_(-w / 2f, -h / 2f, 0.0f);
        g.m_280168_().m_85841_(w / size, h / size, 1f);
        g.m_280163_(id, 0, 0, 0f, 0f, size, size, size, size);
        g.m_280168_().m_85849_();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    @Override
    public boolean entity(int entityId, int x0, int y0, int x1, int y1, float mouseX, float mouseY) {
        Minecraft mc = Minecraft.m_91087_();
        // Returns false without drawing when no level is loaded or the id does not resolve to a
        // living entity.
        if (mc.f_91073_ == null || !(mc.f_91073_.m_6815_(entityId) instanceof LivingEntity living)) {
            return false;
        }
        flush(); // draw ordering against batched shapes

        // Hide the custom name tag while drawing the portrait (restored in finally).
        Component savedName = living.m_7770_();
        boolean savedNameVisible = living.m_20151_();
        living.m_6593_(null);
        living.m_20340_(false);
        try {
            // For a slot 86 tall, scale is (int)(86 / 2.15) = 40 and feet sit 86 / 14 = 6 above
            // y1; scale never drops below 8.
            int scale = Math.max(8, (int) ((y1 - y0) / 2.15f)); // portrait slot fits
            int cx = (x0 + x1) / 2;
            int feetY = y1 - (y1 - y0) / 14;
            // The look direction is the offset from the mouse to a point about 1.6 scales above
            // the feet, measured from the slot centre.
            InventoryScreen.m_274545_(g, cx, feetY, scale,
                    cx - mouseX, feetY - scale * 1.6f - mouseY, living);
        } finally {
            // Restored in finally so the entity keeps its real name even if the draw throws.
            living.m_6593_(savedName);
            living.m_20340_(savedNameVisible);
        }
        return true;
    }

    @Override
    public void item(String itemId, float x, float y, float size) {
        flush();
        ItemStack stack = ITEMS.computeIfAbsent(itemId, Compat::stack);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0.0f);
        // Items render at 16 units, so size / 16 sets the scale; size 32 doubles it.
        g.m_280168_().m_85841_(size / 16f, size / 16f, 1f);
        g.m_280480_(stack, 0, 0);
        g.m_280168_().m_85849_();
    }

    @Override
    public void text(String text, float x, float y, float scale, int argb, boolean shadow) {
        // The batch is not flushed on this early return, so pending shapes stay queued for the
        // next draw.
        if (((argb >>> 24) & 0xFF) < 6 || text.isEmpty()) {
            return; // nearly transparent or empty text is skipped
        }
        flush();
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0.0f);
        g.m_280168_().m_85841_(scale, scale, 1f);
        g.m_280056_(font, text, 0, 0, argb, shadow);
        g.m_280168_().m_85849_();
    }

    @Override
    public int textWidth(String text) {
        return font.m_92895_(text);
    }

    @Override
    public List<String> wrap(String text, int width) {
        List<String> lines = new ArrayList<>();
        for (FormattedText line : font.m_92865_()
                .m_92432_(text, Math.max(10, width), Style.f_131099_)) {
            lines.add(line.getString());
        }
        // Callers always get at least one line, an empty string when splitting produced none.
        if (lines.isEmpty()) {
            lines.add("");
        }
        return lines;
    }

    @Override
    public void scissor(int x0, int y0, int x1, int y1) {
        // Shapes batched before the clip change are drawn under the old clip.
        flush();
        g.m_280588_(x0, y0, x1, y1);
    }

    @Override
    public void endScissor() {
        flush();
        g.m_280618_();
    }

    @Override
    public void raise() {
        flush();
        // Offsets all later draws by 250 on z; the offset stays until finish() pops the frame's
        // pose.
        g.m_280168_().m_252880_(0.0f, 0.0f, 250.0f);
    }
}
