// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

/** Opens doors on the mob's path; straight-line paths here never pass a door, so it never starts. */
public class OpenDoorGoal extends Goal {
    /**
     * Both arguments are ignored here.
     */
    public OpenDoorGoal(Mob mob, boolean closeDoor) {}

    @Override
    public boolean m_8036_() { return false; }
}
