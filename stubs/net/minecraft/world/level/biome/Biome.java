// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.level.biome;

/** A biome; only its key (plains, nether wastes) matters here. */
public final class Biome {}
