// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity.ai.sensing;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class Sensing {
    private final Mob mob;

    public Sensing(Mob mob) { this.mob = mob; }

    /** hasLineOfSight: the flat world hides nothing, so anything in the same level is seen. */
    public boolean m_148306_(Entity e) { return e.m_9236_() == mob.m_9236_(); }
}
