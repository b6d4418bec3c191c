// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity.boss.wither;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

/** A boss; here only its kind matters (Compat.isBoss). */
public class WitherBoss extends PathfinderMob implements Enemy {
    public WitherBoss(EntityType<? extends WitherBoss> type, Level level) { super(type, level); }
}
