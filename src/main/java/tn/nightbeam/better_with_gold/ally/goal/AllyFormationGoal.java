/*
 * Walks an idle hired ally to a destination chosen in this order: the hold position under a HOLD
 * order, else its warband slot, else its owner's position when the owner is in the same level. It
 * starts only beyond 1.5 blocks and continues until within 0.8 blocks, so the ally doesn't stop
 * and restart at one edge. Having a target blocks it, leaving combat goals in charge.
 */
package tn.nightbeam.better_with_gold.ally.goal;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

import tn.nightbeam.better_with_gold.ally.AllyEntity;
import tn.nightbeam.better_with_gold.ally.Warbands;
import tn.nightbeam.better_with_gold.core.Order;

/** Follow / hold: walk to the hold position, the formation slot, or the owner. */
public class AllyFormationGoal extends Goal {

    private final AllyEntity ally;
    private Vec3 dest;

    public AllyFormationGoal(AllyEntity ally) {
        this.ally = ally;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    private Vec3 destination() {
        Order order = Warbands.orderFor(ally);
        if (order == Order.HOLD) {
            BlockPos hold = ally.holdPos();
            // A HOLD order with no stored position yields null, so the goal won't start. It does
            // not fall back to the slot or the owner.
            return hold == null ? null : Vec3.m_82539_(hold);
        }
        Vec3 slot = Warbands.slot(ally);
        if (slot != null)
            return slot;
        ServerPlayer owner = ally.owner();
        return owner != null && owner.m_9236_() == ally.m_9236_() ? owner.m_20182_() : null;
    }

    @Override
    public boolean m_8036_() {
        if (!ally.isHired() || ally.isDowned() || ally.m_5448_() != null)
            return false;
        dest = destination();
        return dest != null && ally.m_20182_().m_82557_(dest) > 1.5 * 1.5;
    }

    @Override
    public boolean m_8045_() {
        return ally.isHired() && !ally.isDowned() && ally.m_5448_() == null && dest != null
                && ally.m_20182_().m_82557_(dest) > 0.8 * 0.8;
    }

    @Override
    public void m_8056_() {
        move();
    }

    @Override
    public void m_8041_() {
        // On stop, navigation halts and the ally turns to look at its owner when the owner is in
        // the same level.
        ally.m_21573_().m_26573_();
        ServerPlayer owner = ally.owner();
        if (owner != null && owner.m_9236_() == ally.m_9236_())
            ally.m_21563_().m_24960_(owner, 20, 20);
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        // Every tenth tick the destination is recomputed so the ally follows a moving slot or
        // owner. A null result keeps the old destination.
        if (ally.f_19797_ % 10 != 0)
            return;
        Vec3 fresh = destination();
        if (fresh != null) {
            dest = fresh;
            move();
        }
    }

    private void move() {
        double d = ally.m_20182_().m_82554_(dest);
        // Runs at 1.35 when more than 8 blocks away, so at 12 blocks it hurries, while at 5 blocks
        // it moves at 1.0.
        ally.m_21573_().m_26519_(dest.f_82479_, dest.f_82480_, dest.f_82481_, d > 8 ? 1.35 : 1.0);
    }
}
