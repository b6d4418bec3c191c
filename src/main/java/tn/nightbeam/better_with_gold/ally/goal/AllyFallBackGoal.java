package tn.nightbeam.better_with_gold.ally.goal;

import java.util.EnumSet;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.goal.Goal;

import tn.nightbeam.better_with_gold.ally.AllyEntity;
import tn.nightbeam.better_with_gold.ally.Warbands;

/** Falling back: the ally drops its target and runs to its owner. */
public class AllyFallBackGoal extends Goal {

    private final AllyEntity ally;

    public AllyFallBackGoal(AllyEntity ally) {
        this.ally = ally;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        return ally.isHired() && !ally.isDowned() && Warbands.fallingBack(ally)
                && ally.owner() != null;
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        ServerPlayer owner = ally.owner();
        if (owner == null)
            return;
        // The target is cleared every tick so targeting goals cannot re-engage during the
        // fallback.
        ally.m_6710_(null);
        // Past 2 blocks (4 is squared distance) a new path is set when navigation is done or every
        // tenth tick.
        if (ally.m_20280_(owner) > 4 && (ally.m_21573_().m_26571_() || ally.f_19797_ % 10 == 0))
            ally.m_21573_().m_5624_(owner, 1.4);
    }
}
