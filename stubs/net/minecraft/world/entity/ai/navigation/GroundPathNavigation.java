// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class GroundPathNavigation extends PathNavigation {
    /**
     * The level argument is ignored here.
     */
    public GroundPathNavigation(Mob mob, Level level) { super(mob); }

    /** setCanOpenDoors: a straight line never routes through doors here. */
    public void m_26477_(boolean v) {}
}
