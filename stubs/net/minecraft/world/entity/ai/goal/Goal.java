// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

/** One behaviour a mob's selector starts, ticks and stops; its flags say what it takes over. */
public abstract class Goal {
    public enum Flag { MOVE, LOOK, JUMP, TARGET }

    private EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    /** setFlags */
    public void m_7021_(EnumSet<Flag> flags) { this.flags = EnumSet.copyOf(flags); }
    public EnumSet<Flag> flags() { return flags; }

    /** canUse */
    public abstract boolean m_8036_();
    /** canContinueToUse */
    public boolean m_8045_() { return m_8036_(); }
    /** start */
    public void m_8056_() {}
    /** stop */
    public void m_8041_() {}
    /** tick */
    public void m_8037_() {}
    /** requiresUpdateEveryTick: every running goal ticks each tick here, so this is only a hint. */
    public boolean m_183429_() { return false; }
}
