// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

/** An immutable 3D point or direction. */
public class Vec3 {
    public static final Vec3 ZERO = new Vec3(0, 0, 0);
    public final double f_82479_;
    public final double f_82480_;
    public final double f_82481_;

    public Vec3(double x, double y, double z) { f_82479_ = x; f_82480_ = y; f_82481_ = z; }

    /** atBottomCenterOf: the middle of the block's floor. */
    public static Vec3 m_82539_(BlockPos p) { return new Vec3(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5); }

    public Vec3 m_82546_(Vec3 o) { return m_82520_(-o.f_82479_, -o.f_82480_, -o.f_82481_); }
    public Vec3 m_82549_(Vec3 o) { return m_82520_(o.f_82479_, o.f_82480_, o.f_82481_); }
    public Vec3 m_82520_(double x, double y, double z) { return new Vec3(f_82479_ + x, f_82480_ + y, f_82481_ + z); }
    public Vec3 m_82490_(double s) { return new Vec3(f_82479_ * s, f_82480_ * s, f_82481_ * s); }

    /** normalize: the zero vector stays zero. */
    public Vec3 m_82541_() {
        double l = m_82553_();
        return l < 1.0E-4 ? ZERO : m_82490_(1 / l);
    }

    public double m_82553_() { return Math.sqrt(m_82557_(ZERO)); }

    public double m_82557_(Vec3 o) {
        double x = f_82479_ - o.f_82479_;
        double y = f_82480_ - o.f_82480_;
        double z = f_82481_ - o.f_82481_;
        return x * x + y * y + z * z;
    }
    public double m_82554_(Vec3 o) { return Math.sqrt(m_82557_(o)); }
}
