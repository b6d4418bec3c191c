// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Goals by priority (lower runs first). A running goal holds its flags: a goal that shares a flag
 * can only start when its priority number is lower, and then it stops the one holding it.
 */
public class GoalSelector {
    private static final class Wrapped {
        final int priority;
        final Goal goal;
        boolean running;

        Wrapped(int priority, Goal goal) { this.priority = priority; this.goal = goal; }

        boolean shares(Wrapped o) { return !Collections.disjoint(goal.flags(), o.goal.flags()); }
    }

    private final List<Wrapped> goals = new ArrayList<>();

    /** addGoal */
    public void m_25352_(int priority, Goal goal) {
        goals.add(new Wrapped(priority, goal));
        goals.sort(Comparator.comparingInt(w -> w.priority));
    }

    public void tick() {
        for (Wrapped w : goals) {
            if (w.running && !w.goal.m_8045_()) stop(w);
        }
        for (Wrapped w : goals) {
            if (w.running || goals.stream().anyMatch(o -> o.running && o.priority <= w.priority && o.shares(w))
                    || !w.goal.m_8036_()) continue;
            for (Wrapped o : goals) if (o.running && o.shares(w)) stop(o);
            w.running = true;
            w.goal.m_8056_();
        }
        for (Wrapped w : goals) if (w.running) w.goal.m_8037_();
    }

    private static void stop(Wrapped w) {
        w.running = false;
        w.goal.m_8041_();
    }
}
