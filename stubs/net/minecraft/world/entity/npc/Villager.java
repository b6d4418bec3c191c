// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/** A villager that stands where it is put (20 health); zombies hunt it. */
public class Villager extends PathfinderMob implements Npc {
    /**
     * This class extends PathfinderMob directly, skipping AbstractVillager, which the game's
     * villager extends.
     */
    public Villager(EntityType<? extends Villager> type, Level level) { super(type, level); }
}
