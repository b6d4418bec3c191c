/*
 * Healer allies look for the nearest downed ally of their band within 24 blocks in the same level,
 * clear their own target and walk to it. Within 2.2 blocks they stop, show particles and a swing
 * every sixth tick, and add revive progress every tick. The goal continues while the patient is
 * alive and downed and the healer itself is not downed.
 */
package tn.nightbeam.better_with_gold.ally.goal;

import java.util.EnumSet;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.goal.Goal;

import tn.nightbeam.better_with_gold.ally.AllyEntity;
import tn.nightbeam.better_with_gold.ally.Fx;
import tn.nightbeam.better_with_gold.ally.Warbands;
import tn.nightbeam.better_with_gold.compat.Compat;
import tn.nightbeam.better_with_gold.core.FellowshipConfig;
import tn.nightbeam.better_with_gold.core.Role;

/** Healer duty: drop the target, go to the nearest downed ally and build revive progress. */
public class AllyReviveGoal extends Goal {

    private final AllyEntity ally;
    private AllyEntity patient;

    public AllyReviveGoal(AllyEntity ally) {
        this.ally = ally;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // The scan runs only on every fifth tick; on the other ticks the goal cannot start.
        if (!ally.isHired() || ally.isDowned() || ally.role() != Role.HEALER || ally.f_19797_ % 5 != 0)
            return false;
        patient = null;
        // best starts at the squared 24-block limit, so farther allies are never chosen. The
        // comparison is strict, so on a tie the first ally found is kept.
        double best = 24 * 24;
        for (AllyEntity o : Warbands.liveAllies(ally)) {
            if (o == ally || !o.isDowned() || o.m_9236_() != ally.m_9236_())
                continue;
            double d = o.m_20280_(ally);
            if (d < best) {
                best = d;
                patient = o;
            }
        }
        return patient != null;
    }

    @Override
    public boolean m_8045_() {
        return patient != null && patient.m_6084_() && patient.isDowned() && !ally.isDowned();
    }

    @Override
    public void m_8056_() {
        ally.m_6710_(null);
    }

    @Override
    public void m_8041_() {
        // Clearing patient on stop makes the next start rescan instead of reusing an ally that was
        // already revived or has died.
        patient = null;
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        ally.m_21563_().m_24960_(patient, 30, 30);
        // The path is recomputed when navigation finishes or every tenth tick, so the healer
        // follows a moving patient without pathing every tick.
        if (ally.m_20280_(patient) > 2.2 * 2.2) {
            if (ally.m_21573_().m_26571_() || ally.f_19797_ % 10 == 0)
                ally.m_21573_().m_5624_(patient, 1.35);
            return;
        }
        ally.m_21573_().m_26573_();
        if (ally.f_19797_ % 6 == 0 && ally.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(Compat.dust(Fx.GOLD, 0.9F), patient.m_20185_(),
                    patient.m_20186_() + 0.4, patient.m_20189_(), 3, 0.3, 0.2, 0.3, 0);
            level.m_8767_(ParticleTypes.f_123748_, patient.m_20185_(),
                    patient.m_20186_() + 0.3, patient.m_20189_(), 1, 0.3, 0.1, 0.3, 0);
            Compat.swing(ally, InteractionHand.MAIN_HAND);
        }
        // Each tick adds 1 / (menderReviveSeconds * 20). With 5 seconds that is 0.01 per tick,
        // which totals 1.0 after 100 ticks.
        patient.addRevive(1.0F / (FellowshipConfig.INSTANCE.menderReviveSeconds * 20F),
                ally.record().name, ally);
    }
}
