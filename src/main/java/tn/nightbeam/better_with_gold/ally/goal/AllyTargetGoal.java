package tn.nightbeam.better_with_gold.ally.goal;

import java.util.EnumSet;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import tn.nightbeam.better_with_gold.ally.AllyEntity;
import tn.nightbeam.better_with_gold.ally.Fellowship;
import tn.nightbeam.better_with_gold.ally.Warbands;
import tn.nightbeam.better_with_gold.compat.Compat;
import tn.nightbeam.better_with_gold.core.FellowshipConfig;
import tn.nightbeam.better_with_gold.core.Order;
import tn.nightbeam.better_with_gold.core.Role;

/**
 * Picks and keeps a fight. A band focus wins over everything; otherwise we
 * defend the owner, ourselves and the band, then look for nearby hostiles.
 */
public class AllyTargetGoal extends Goal {
    private final AllyEntity ally;

    /**
     * Claims only the TARGET flag, so goals holding other flags can run alongside this one.
     */
    public AllyTargetGoal(AllyEntity ally) {
        this.ally = ally;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        return ally.isHired() && !ally.isDowned();
    }

    @Override
    public boolean m_8045_() {
        // Same test as m_8036_; a target that is no longer valid is handled in m_8037_ instead.
        return m_8036_();
    }

    @Override
    public void m_8041_() {
        ally.m_6710_(null);
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        // Retreating: drop the fight.
        if (Warbands.fallingBack(ally)) { ally.m_6710_(null); return; }
        // An invalid target is dropped on every tick, before the beat check, so it never lingers
        // for up to ten ticks. The beat adds the entity id to the tick count, so ids 3 and 4 fire
        // on different ticks of the same cycle.
        LivingEntity cur = ally.m_5448_();
        if (cur != null && !valid(cur)) { ally.m_6710_(null); cur = null; }

        // Off the ten-tick beat we hold whatever we have.
        if ((ally.f_19797_ + ally.m_19879_()) % 10 != 0) return;

        // The band's focus target beats our own fight.
        LivingEntity focus = Warbands.focusFor(ally);
        // Checked before the current fight, so a band focus replaces it even mid-fight. An invalid
        // focus falls through to normal picking.
        if (focus != null && valid(focus)) { ally.m_6710_(focus); return; }

        // A tank can switch onto a more urgent attacker mid-fight.
        if (cur != null) {
            // Only a tank switches. Other roles keep their target and skip the scan until it is
            // lost or becomes invalid.
            LivingEntity urgent = urgent();
            if (urgent != null && urgent != cur && ally.role() == Role.TANK) ally.m_6710_(urgent);
            return;
        }
        // Nothing to do: take an urgent threat, then nearby hostiles.
        LivingEntity pick = urgent();
        if (pick == null) pick = nearby();
        // If neither finds anything, the target stays null.
        if (pick != null) ally.m_6710_(pick);
    }

    /** An attacker on the owner, ourselves or a band mate, or the owner's own recent victim. */
    private LivingEntity urgent() {
        // Priority runs: owner's attacker, own attacker, the first band mate's attacker in list
        // order, then the owner's recent victim. Each needs the matching Compat recency check and
        // valid().
        ServerPlayer p = ally.owner();
        if (p != null && p.m_9236_() == ally.m_9236_()) {
            LivingEntity ownerAttacker = p.m_21188_();
            if (ownerAttacker != null && Compat.recentlyHurtBy(p) && valid(ownerAttacker)) return ownerAttacker;
        }
        LivingEntity own = ally.m_21188_();
        if (own != null && Compat.recentlyHurtBy(ally) && valid(own)) return own;
        // Band mates: if one of them is being hit, come to their aid.
        for (AllyEntity m : Warbands.liveAllies(ally)) {
            // Skips itself, whose attacker was already checked, and mates in another level.
            if (m == ally || m.m_9236_() != ally.m_9236_()) continue;
            LivingEntity mateAttacker = m.m_21188_();
            if (mateAttacker != null && Compat.recentlyHurtBy(m) && valid(mateAttacker)) return mateAttacker;
        }
        if (p != null && p.m_9236_() == ally.m_9236_()) {
            // The owner's own victim comes last, so defending anyone outranks joining the owner's
            // attack.
            LivingEntity victim = p.m_21214_();
            if (victim != null && Compat.recentlyHurt(p) && valid(victim)) return victim;
        }
        return null;
    }

    /**
     * Closest hostile Mob worth engaging. Outside a charge or focus order, only
     * hostiles already targeting the owner or one of the owner's allies count.
     */
    private LivingEntity nearby() {
        Order o = Warbands.orderFor(ally);
        boolean aggressive = o == Order.CHARGE || o == Order.FOCUS;
        // Radius is 20 on a charge or focus order, otherwise 12 for a tank and 9 for other roles.
        // The box is a cube of side 2r, so 9 gives 18 blocks across.
        double r = aggressive ? 20 : (ally.role() == Role.TANK ? 12 : 9);
        // On a charge they scan around the owner rather than themselves.
        ServerPlayer owner = ally.owner();
        // An owner missing or in another level falls back to scanning around the ally itself.
        Vec3 scan = (aggressive && owner != null && owner.m_9236_() == ally.m_9236_())
                ? owner.m_20182_() : ally.m_20182_();
        LivingEntity best = null; double bestDist = Double.MAX_VALUE;
        for (Mob m : ally.m_9236_().m_45976_(Mob.class, new AABB(scan, scan).m_82400_(r))) {
            if (!(m instanceof Enemy) || !valid(m)) continue;
            LivingEntity t = Compat.currentTarget(m);
            // Engaging means targeting the owner or an ally with the same owner id; a null owner
            // id never matches.
            boolean engaging = t != null && (ally.isOwnedBy(t)
                    || (t instanceof AllyEntity oa && oa.ownerId() != null && oa.ownerId().equals(ally.ownerId())));
            if (!aggressive && !engaging) continue;
            // Distance is measured to the ally even when scanning around the owner. Strict
            // less-than keeps the first of equally close mobs.
            double d = m.m_20280_(ally);
            if (d < bestDist) { bestDist = d; best = m; }
        }
        return best;
    }

    private boolean valid(LivingEntity e) {
        // Only Mobs and Players pass, never the ally itself or a friend. Players also need
        // allowPvp.
        if (!e.m_6084_() || e.m_9236_() != ally.m_9236_() || e == ally) return false;
        if (Fellowship.isFriendly(ally, e)) return false;
        if (e instanceof Player pl) {
            if (!FellowshipConfig.INSTANCE.allowPvp) return false;
            if (pl.m_7500_() || pl.m_5833_()) return false;
        }
        if (!(e instanceof Mob) && !(e instanceof Player)) return false;
        Order o = Warbands.orderFor(ally);
        // Leash around the place they answer to right now: hold position, banner slot or owner.
        Vec3 anchor; double leashR = 26;
        // HOLD with a hold position or GUARD_BANNER with a slot uses radius 14, otherwise 26
        // around the owner. The check is squared, so 14 means 196.
        if (o == Order.HOLD && ally.holdPos() != null) {
            anchor = Vec3.m_82539_(ally.holdPos());
            leashR = 14;
        } else if (o == Order.GUARD_BANNER && Warbands.slot(ally) != null) {
            anchor = Warbands.slot(ally);
            leashR = 14;
        } else {
            ServerPlayer p = ally.owner();
            // With no owner in this level there is no anchor, and the leash is not applied.
            anchor = (p == null || p.m_9236_() != ally.m_9236_()) ? null : p.m_20182_();
        }
        return anchor == null || e.m_20182_().m_82557_(anchor) <= leashR * leashR;
    }
}
