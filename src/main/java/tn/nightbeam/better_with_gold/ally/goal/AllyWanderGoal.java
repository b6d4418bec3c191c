/*
 * Lets an ally take water-avoiding random strolls at speed 0.6 only while unhired; each override
 * puts the not-hired test first, so for a hired ally the parent's own check never runs.
 */
package tn.nightbeam.better_with_gold.ally.goal;

import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;

import tn.nightbeam.better_with_gold.ally.AllyEntity;

/** Random strolls — but only while not hired. */
public class AllyWanderGoal extends WaterAvoidingRandomStrollGoal {
    private final AllyEntity ally;

    public AllyWanderGoal(AllyEntity ally) {
        super(ally, 0.6);
        this.ally = ally;
    }

    @Override
    public boolean m_8036_() { return !ally.isHired() && super.m_8036_(); }

    @Override
    public boolean m_8045_() { return !ally.isHired() && super.m_8045_(); }
}
