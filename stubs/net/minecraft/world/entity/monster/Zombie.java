// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity.monster;

import java.util.EnumSet;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.npc.Npc;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** The stand-in's hostile mob: hunts players and villagers, hits back at whoever hurt it and strikes in melee. */
public class Zombie extends PathfinderMob implements Enemy {
    public Zombie(EntityType<? extends Zombie> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return m_21552_().m_22268_(Attributes.f_22277_, 35).m_22268_(Attributes.f_22279_, 0.23)
                .m_22268_(Attributes.f_22281_, 3).m_22268_(Attributes.f_22284_, 2);
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, false));
        f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, 1.0));
        f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8));
        // One goal stands in for the game's hurt-by and nearest-target goals, and iron golems and
        // turtles are never hunted here.
        f_21346_.m_25352_(1, new HuntGoal());
    }

    private boolean valid(LivingEntity t) {
        double r = m_21051_(Attributes.f_22277_).m_22135_();
        return t != this && t.m_9236_() == m_9236_() && m_6779_(t) && m_20280_(t) <= r * r && !(t instanceof Player p && p.m_7500_());
    }

    /** Keeps a valid target (perhaps set by a taunt); else hits back, or every 10 ticks takes the nearest prey. */
    private final class HuntGoal extends Goal {
        HuntGoal() { m_7021_(EnumSet.of(Flag.TARGET)); }

        @Override
        public boolean m_8036_() {
            LivingEntity cur = m_5448_();
            LivingEntity by = m_21188_();
            LivingEntity pick = null;
            if (cur != null && valid(cur)) return false;
            if (by != null && f_19797_ - m_21213_() < 100 && valid(by)) pick = by;
            else if (f_19797_ % 10 == 0) {
                // The scan runs on every tenth tick, where the game's target goal takes a
                // one-in-ten chance each tick.
                for (LivingEntity e : m_9236_().m_45976_(LivingEntity.class, m_20191_().m_82400_(m_21051_(Attributes.f_22277_).m_22135_()))) {
                    boolean prey = e instanceof Player || e instanceof Npc;
                    if (prey && valid(e) && (pick == null || m_20280_(e) < m_20280_(pick))) pick = e;
                }
            }
            m_6710_(pick);
            return pick != null;
        }

        @Override
        public boolean m_8045_() { return m_5448_() != null && valid(m_5448_()); }

        @Override
        public void m_8041_() { m_6710_(null); }
    }
}
