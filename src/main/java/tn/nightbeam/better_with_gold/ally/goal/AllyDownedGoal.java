/*
 * While the ally is downed, the goal claims the move, look, jump and target flags, so other goals
 * that need them can't run. It clears the target once on start and halts navigation on start and
 * on every tick.
 */
package tn.nightbeam.better_with_gold.ally.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;

import tn.nightbeam.better_with_gold.ally.AllyEntity;

/** Downed ally: keeps it still and without a target. */
public class AllyDownedGoal extends Goal {

    private final AllyEntity ally;

    public AllyDownedGoal(AllyEntity ally) {
        this.ally = ally;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP, Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        return ally.isDowned();
    }

    @Override
    public void m_8056_() {
        ally.m_21573_().m_26573_();
        ally.m_6710_(null);
    }

    @Override
    public void m_8037_() {
        ally.m_21573_().m_26573_();
    }
}
