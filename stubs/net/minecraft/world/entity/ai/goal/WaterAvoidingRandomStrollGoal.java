// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;

/** About once in 120 ticks, walks to a random spot up to 10 blocks away (there is no water to avoid here). */
public class WaterAvoidingRandomStrollGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speed;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() { return mob.m_217043_().m_188500_() * 120 < 1; }

    @Override
    public boolean m_8045_() { return !mob.m_21573_().m_26571_(); }

    @Override
    public void m_8056_() {
        var r = mob.m_217043_();
        // Any spot within 10 blocks on x and z at the same height is taken, with none of the
        // game's search for reachable land.
        mob.m_21573_().m_26519_(mob.m_20185_() + (r.m_188500_() * 20 - 10), mob.m_20186_(),
                mob.m_20189_() + (r.m_188500_() * 20 - 10), speed);
    }

    @Override
    public void m_8041_() { mob.m_21573_().m_26573_(); }
}
