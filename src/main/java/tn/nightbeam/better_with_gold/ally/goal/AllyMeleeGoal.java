/*
 * Reuses vanilla's MeleeAttackGoal at speed 1.15, but both starting and continuing also need
 * allowed(). That admits tanks and melee always, healers only near their target, and never
 * unhired, downed or falling-back allies.
 */
package tn.nightbeam.better_with_gold.ally.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;

import tn.nightbeam.better_with_gold.ally.AllyEntity;
import tn.nightbeam.better_with_gold.ally.Warbands;
import tn.nightbeam.better_with_gold.core.Role;

/** Melee/tank (and adjacent healer) engage: path + strike through vanilla's attack goal. */
public class AllyMeleeGoal extends MeleeAttackGoal {

    private final AllyEntity ally;

    public AllyMeleeGoal(AllyEntity ally) {
        super(ally, 1.15, true);
        this.ally = ally;
    }

    private boolean allowed() {
        if (!ally.isHired() || ally.isDowned() || Warbands.fallingBack(ally))
            return false;
        Role r = ally.role();
        if (r == Role.TANK || r == Role.MELEE)
            return true;
        LivingEntity target = ally.m_5448_();
        // The limit is squared, so a healer 3 blocks away (9 < 12.25) may strike, but one 4 blocks
        // away (16) may not.
        return r == Role.HEALER && target != null && ally.m_20280_(target) < 3.5 * 3.5;
    }

    @Override
    public boolean m_8036_() {
        return allowed() && super.m_8036_();
    }

    @Override
    public boolean m_8045_() {
        return allowed() && super.m_8045_();
    }
}
