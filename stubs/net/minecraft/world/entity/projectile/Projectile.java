// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Something thrown or shot, with an owner and a velocity (blocks per tick). */
public abstract class Projectile extends Entity {
    protected Entity owner;
    protected Vec3 motion = Vec3.ZERO;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    /** shoot: along (x, y, z) at the velocity, spread by up to inaccuracy x 0.0075 per axis, as in the game. */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 d = new Vec3(x, y, z).m_82541_();
        double s = 0.0075 * inaccuracy;
        d = d.m_82520_(f_19796_.nextGaussian() * s, f_19796_.nextGaussian() * s, f_19796_.nextGaussian() * s);
        motion = d.m_82490_(velocity);
        onGround = false;
        // Pitch is left at 0 here, where the game tilts the projectile along its flight.
        setRot((float) Math.toDegrees(Math.atan2(d.f_82481_, d.f_82479_)) - 90, 0);
    }

    @Override
    protected void m_8097_() {}
    /**
     * Nothing is saved or read here; the game stores the owner.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {}
    @Override
    protected void m_7380_(CompoundTag tag) {}
}
