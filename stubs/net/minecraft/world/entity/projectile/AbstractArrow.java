// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Flies in a straight line each tick (gravity 0.05, drag 0.99) and hurts the first living entity on
 * its path other than its owner for ceil(speed x base damage), then is gone, whether the hurt call
 * took the hit or refused it. Hitting a block it sticks (on ground) and is gone after a minute; the
 * stand-in never picks arrows up.
 */
public abstract class AbstractArrow extends Projectile {
    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }

    /** pickup */
    public Pickup f_36705_ = Pickup.DISALLOWED;
    private double baseDamage = 2.0;
    private int inGroundTime;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }

    /** setBaseDamage */
    public void m_36781_(double damage) { baseDamage = damage; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (onGround) {
            // The arrow goes on tick 1201, where the game's arrow goes at 1200.
            if (++inGroundTime > 1200) m_146870_();
            return;
        }
        Vec3 from = m_20182_();
        Vec3 to = from.m_82549_(motion);
        LivingEntity hit = null;
        double best = Double.MAX_VALUE;
        for (LivingEntity e : m_9236_().m_45976_(LivingEntity.class, new AABB(from, to).m_82400_(1))) {
            if (e == owner || !e.m_6084_()) continue;
            var at = e.m_20191_().m_82400_(0.3).m_82371_(from, to);
            if (at.isPresent() && at.get().m_82557_(from) < best) {
                best = at.get().m_82557_(from);
                hit = e;
            }
        }
        if (hit != null) {
            // The game's arrow bounces back from a refused hit instead, and a critical arrow adds
            // a random bonus to the damage.
            hit.m_6469_(m_269291_().arrow(this, owner), (float) Math.ceil(motion.m_82553_() * baseDamage));
            m_146870_();
            return;
        }
        BlockPos b = new BlockPos((int) Math.floor(to.f_82479_), (int) Math.floor(to.f_82480_), (int) Math.floor(to.f_82481_));
        // Any block that is not air stops the arrow as if it were a full cube, where the game
        // clips against the block's shape.
        if (!m_9236_().m_8055_(b).m_60795_() || to.f_82480_ < Level.MIN_Y) {
            onGround = true;
            return;
        }
        m_6027_(to.f_82479_, to.f_82480_, to.f_82481_);
        motion = motion.m_82490_(0.99).m_82520_(0, -0.05, 0);
    }
}
