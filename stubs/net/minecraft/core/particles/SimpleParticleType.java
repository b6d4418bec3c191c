// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.core.particles;

public final class SimpleParticleType implements ParticleOptions {}
