// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Pose(new Matrix4f()));
    }

    public void m_85836_() { stack.push(new Pose(new Matrix4f(m_85850_().m_252922_()))); }

    public void m_85849_() { stack.pop(); }

    public void m_252880_(float x, float y, float z) { m_85850_().m_252922_().translate(x, y, z); }

    public void m_85841_(float x, float y, float z) { m_85850_().m_252922_().scale(x, y, z); }

    public void m_252781_(Quaternionf rotation) { m_85850_().m_252922_().rotate(rotation); }

    public Pose m_85850_() { return stack.peek(); }

    /**
     * Only the position matrix is kept; the game's Pose also carries a normal matrix.
     */
    public record Pose(Matrix4f m_252922_) {}
}
