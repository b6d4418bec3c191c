// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    private Heightmap() {}

    /** Which blocks count as the top; the stand-in has no leaves, so its one kind is "blocks movement". */
    public enum Types { MOTION_BLOCKING_NO_LEAVES }
}
