// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** Turns the mob toward what it was last told to look at, once per tick. */
public class LookControl {
    private final Mob mob;
    private Vec3 at;

    public LookControl(Mob mob) { this.mob = mob; }

    /** setLookAt an entity's eyes; the turn limits are not modelled, the mob faces it at once. */
    public void m_24960_(Entity e, float maxYaw, float maxPitch) { setLookAt(e.m_146892_()); }

    public void setLookAt(Vec3 at) { this.at = at; }

    public void tick() {
        if (at == null) return;
        Vec3 d = at.m_82546_(mob.m_146892_());
        double flat = Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_);
        mob.setRot((float) Math.toDegrees(Math.atan2(d.f_82481_, d.f_82479_)) - 90, (float) -Math.toDegrees(Math.atan2(d.f_82480_, flat)));
        at = null;
    }
}
