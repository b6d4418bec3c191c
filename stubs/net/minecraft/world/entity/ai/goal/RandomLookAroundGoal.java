// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

/** Now and then (2% a tick) looks off in a random direction. */
public class RandomLookAroundGoal extends Goal {
    private final Mob mob;

    public RandomLookAroundGoal(Mob mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() { return mob.m_217043_().m_188501_() < 0.02f; }

    /**
     * This goal ends as soon as m_8056_ sets one look; the game's goal holds that direction for
     * some ticks.
     */
    @Override
    public boolean m_8045_() { return false; }

    @Override
    public void m_8056_() {
        double a = mob.m_217043_().m_188500_() * Math.PI * 2;
        mob.m_21563_().setLookAt(mob.m_146892_().m_82520_(Math.cos(a), 0, Math.sin(a)));
    }
}
