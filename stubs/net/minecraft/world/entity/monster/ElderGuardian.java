// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/** A boss; here only its kind matters (Compat.isBoss). */
public class ElderGuardian extends PathfinderMob implements Enemy {
    public ElderGuardian(EntityType<? extends ElderGuardian> type, Level level) { super(type, level); }
}
