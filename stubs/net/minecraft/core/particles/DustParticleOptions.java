// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.core.particles;

import org.joml.Vector3f;

/** Coloured dust: red, green and blue in 0..1, and a size. */
public record DustParticleOptions(Vector3f color, float scale) implements ParticleOptions {}
