// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity.ai.village.poi;

/** A kind of point of interest; only its key (PoiTypes) matters here. */
public final class PoiType {
}
