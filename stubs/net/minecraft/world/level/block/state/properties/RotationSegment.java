// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.level.block.state.properties;

/** Yaw in 16 segments of 22.5 degrees, as standing banners turn. */
public final class RotationSegment {
    private RotationSegment() {}

    /** convertToSegment: 180 gives 8, -22.5 gives 15. */
    public static int m_246374_(float yaw) {
        return Math.floorMod(Math.round(yaw / 22.5f), 16);
    }
}
