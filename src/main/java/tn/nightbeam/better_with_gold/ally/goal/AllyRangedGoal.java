/*
 * Runs for hired ranged and caster allies that have a live target and are neither downed nor
 * falling back. Each tick it faces the target, and every fifth tick it repositions around a
 * preferred range of at least 4. It fires when the target is in sight, within preferred + 4 and
 * off cooldown. Ranged allies loose a volley when their ability is ready, while casters try
 * arcStorm and fall back to a bolt.
 */
package tn.nightbeam.better_with_gold.ally.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

import tn.nightbeam.better_with_gold.ally.AllyCombat;
import tn.nightbeam.better_with_gold.ally.AllyEntity;
import tn.nightbeam.better_with_gold.ally.Warbands;
import tn.nightbeam.better_with_gold.core.AllyClass;
import tn.nightbeam.better_with_gold.core.Role;

/** Ranged/caster: hold the preferred distance, fire through {@link AllyCombat}. */
public class AllyRangedGoal extends Goal {

    private final AllyEntity ally;

    public AllyRangedGoal(AllyEntity ally) {
        this.ally = ally;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    private boolean ranged() {
        Role r = ally.role();
        return (r == Role.RANGED || r == Role.CASTER)
                && ally.isHired() && !ally.isDowned() && !Warbands.fallingBack(ally);
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = ally.m_5448_();
        return ranged() && target != null && target.m_6084_();
    }

    @Override
    public boolean m_8045_() {
        // Continuing uses the same test as starting, so the goal ends as soon as the target dies
        // or the ally stops qualifying.
        return m_8036_();
    }

    @Override
    public void m_8041_() {
        ally.m_21573_().m_26573_();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        LivingEntity target = ally.m_5448_();
        if (target == null)
            return;
        AllyClass ac = ally.allyClass();
        double preferred = Math.max(4, ally.preferredRange());
        double d = ally.m_20270_(target);
        boolean canSee = ally.m_21574_().m_148306_(target);

        ally.m_21563_().m_24960_(target, 30, 30);

        if (ally.f_19797_ % 5 == 0) {
            // Example with preferred 10: beyond 12 or out of sight, the ally closes in. Under 4.5,
            // it retreats 6 blocks straight away from the target at 1.25. Anywhere between, it
            // stands still.
            if (d > preferred + 2 || !canSee) {
                ally.m_21573_().m_5624_(target, 1.0);
            } else if (d < preferred * 0.45) {
                Vec3 away = ally.m_20182_().m_82546_(target.m_20182_()).m_82541_().m_82490_(6);
                Vec3 pos = ally.m_20182_().m_82549_(away);
                ally.m_21573_().m_26519_(pos.f_82479_, pos.f_82480_, pos.f_82481_, 1.25);
            } else {
                ally.m_21573_().m_26573_();
            }
        }

        if (canSee && d <= preferred + 4 && ally.attackCooldown <= 0) {
            if (ac.role() == Role.RANGED) {
                boolean volley = ally.abilityCooldown <= 0;
                // A volley fires abilityPower rounded, with a minimum of 1, so 2.6 gives 3 and 0.3
                // gives 1; otherwise a single shot fires.
                AllyCombat.shoot(ally, target, volley ? Math.max(1, (int) Math.round(ac.abilityPower)) : 1);
                if (volley)
                    ally.abilityCooldown = ac.abilityCooldown;
            } else if (!AllyCombat.arcStorm(ally, target)) {
                AllyCombat.bolt(ally, target, ally.rangedDamage());
            }
            // Either branch resets attackCooldown to the class's attackInterval.
            ally.attackCooldown = ac.attackInterval;
        }
    }
}
