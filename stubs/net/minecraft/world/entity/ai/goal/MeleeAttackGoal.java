// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;

/** Walks to the mob's target and strikes it when in reach, at most once a second. */
public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speed;
    private final boolean followUnseen;
    private int cooldown;
    private int repath;

    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followUnseen) {
        this.mob = mob;
        this.speed = speed;
        this.followUnseen = followUnseen;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity t = mob.m_5448_();
        return t != null && t.m_6084_() && t.m_9236_() == mob.m_9236_();
    }

    /** Keeps on while the target lives, and (unless following unseen) while it is in sight. */
    @Override
    public boolean m_8045_() {
        LivingEntity t = mob.m_5448_();
        // When not following unseen, this goal needs sight. The game's goal instead goes on while
        // its path is unfinished, and checks for creative or spectator players only when following
        // unseen.
        return m_8036_() && !(t instanceof Player p && (p.m_5833_() || p.m_7500_()))
                && (followUnseen || mob.m_21574_().m_148306_(t));
    }

    @Override
    public void m_8056_() {
        mob.m_21573_().m_5624_(mob.m_5448_(), speed);
        mob.m_21561_(true);
        cooldown = 0;
    }

    @Override
    public void m_8041_() {
        mob.m_21573_().m_26573_();
        mob.m_21561_(false);
    }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        LivingEntity t = mob.m_5448_();
        if (t == null) return;
        mob.m_21563_().m_24960_(t, 30, 30);
        // Re-aims every 10 ticks, so a target switched by someone else is chased too.
        if (--repath <= 0) {
            // The delay is a fixed 10 ticks, while the game re-paths after a varying delay that
            // grows with distance.
            repath = 10;
            mob.m_21573_().m_5624_(t, speed);
        }
        if (cooldown > 0) cooldown--;
        // Reach as in the game, (2 x width)^2 + the target's width: 2.04 for two 0.6-wide mobs.
        if (cooldown == 0 && mob.m_20280_(t) <= 4 * mob.m_6095_().width * mob.m_6095_().width + t.m_6095_().width) {
            cooldown = 20;
            mob.m_6674_(InteractionHand.MAIN_HAND);
            mob.m_7327_(t);
        }
    }
}
