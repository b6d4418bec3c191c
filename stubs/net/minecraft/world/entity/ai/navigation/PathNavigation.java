// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Straight-line walking: each tick the mob steps (movement speed x speed) blocks toward the spot, or
 * toward an entity it follows (stopping a block short of it, and staying on it until stopped).
 */
public class PathNavigation {
    protected final Mob mob;
    private Vec3 dest;
    private Entity follow;
    private double speed;

    public PathNavigation(Mob mob) { this.mob = mob; }

    /** moveTo a spot */
    public boolean m_26519_(double x, double y, double z, double speed) {
        follow = null;
        dest = new Vec3(x, y, z);
        this.speed = speed;
        return true;
    }

    /** moveTo an entity */
    public boolean m_5624_(Entity e, double speed) {
        follow = e;
        dest = e.m_20182_();
        this.speed = speed;
        // This always returns true, where the game returns false when it finds no path.
        return true;
    }

    /** stop */
    public void m_26573_() { dest = null; follow = null; }

    /** isDone */
    public boolean m_26571_() { return dest == null; }

    public void tick() {
        if (dest == null) return;
        if (follow != null) {
            if (!follow.m_6084_() || follow.m_9236_() != mob.m_9236_()) { m_26573_(); return; }
            dest = follow.m_20182_();
        }
        Vec3 at = mob.m_20182_();
        Vec3 d = dest.m_82546_(at);
        double left = d.m_82553_() - (follow != null ? 1 : 0);
        double step = mob.m_21051_(Attributes.f_22279_).m_22135_() * speed;
        if (left <= 0) {
            if (follow == null) m_26573_();
            return;
        }
        Vec3 to = at.m_82549_(d.m_82541_().m_82490_(Math.min(step, left)));
        // The mob is placed directly, through blocks. The game steers it along a found path with
        // its move control.
        mob.m_7678_(to.f_82479_, to.f_82480_, to.f_82481_, (float) Math.toDegrees(Math.atan2(d.f_82481_, d.f_82479_)) - 90, 0);
        if (follow == null && step >= left) m_26573_();
    }
}
