// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity.monster.warden;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

/** A boss that keeps its attack target in its brain rather than as a plain target. */
public class Warden extends PathfinderMob implements Enemy {
    public Warden(EntityType<? extends Warden> type, Level level) {
        super(type, level);
        // Only the attack-target memory is registered; the game's warden brain holds many more.
        m_6274_().register(MemoryModuleType.f_26372_);
    }
}
