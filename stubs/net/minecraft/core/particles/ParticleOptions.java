// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.core.particles;

/** What a particle looks like; the stand-in server only counts what it sends. */
public interface ParticleOptions {}
