// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** Now and then (2% a tick) glances at the nearest entity of a class within range. */
public class LookAtPlayerGoal extends Goal {
    private final Mob mob;
    private final Class<? extends LivingEntity> type;
    private final float range;

    /**
     * This goal ends right after its one glance, because m_8045_ is false; the game's goal keeps
     * looking at the entity for a while.
     */
    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> type, float range) {
        this.mob = mob;
        this.type = type;
        this.range = range;
        m_7021_(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean m_8036_() { return mob.m_217043_().m_188501_() < 0.02f; }

    @Override
    public boolean m_8045_() { return false; }

    @Override
    public void m_8056_() {
        mob.m_9236_().m_45976_(type, mob.m_20191_().m_82400_(range)).stream().filter(e -> e != mob)
                .min((a, b) -> Double.compare(mob.m_20280_(a), mob.m_20280_(b)))
                .ifPresent(e -> mob.m_21563_().m_24960_(e, 10, 10));
    }
}
