// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Keeps each vertex's x, y (matrix already applied, as the game does on add) and ARGB colour. */
public class BufferBuilder {
    private List<float[]> positions = new ArrayList<>();
    private List<Integer> colors = new ArrayList<>();

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        positions = new ArrayList<>();
        colors = new ArrayList<>();
    }

    public BufferBuilder m_252986_(Matrix4f pose, float x, float y, float z) {
        Vector3f p = pose.transformPosition(new Vector3f(x, y, z));
        positions.add(new float[] {p.x, p.y});
        colors.add(0xFFFFFFFF);
        return this;
    }

    public BufferBuilder m_6122_(int r, int g, int b, int a) {
        colors.set(colors.size() - 1, a << 24 | r << 16 | g << 8 | b);
        return this;
    }

    public void m_5752_() {}

    public RenderedBuffer m_231175_() {
        RenderedBuffer done = new RenderedBuffer(positions, colors);
        // Unlike the game, ending begins again at once; begin here ignores mode and format and
        // never throws.
        m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        return done;
    }

    /** Finished vertices, four per quad. */
    public record RenderedBuffer(List<float[]> positions, List<Integer> colors) {}
}
