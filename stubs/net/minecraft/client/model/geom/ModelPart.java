// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.client.model.geom;

/** A baked model layer; it holds nothing here. */
public final class ModelPart {}
