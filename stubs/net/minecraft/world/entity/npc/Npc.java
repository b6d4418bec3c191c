// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity.npc;

/** Marks villager-like mobs. */
public interface Npc {
}
