// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.level.block;

import java.util.Map;

public final class Blocks {
    private Blocks() {}

    /** AIR */
    public static final Block f_50016_ = new Block(false, true, Map.of());
    /** The standing banner the Warbanner places. */
    public static final Block f_50429_ = new BannerBlock();
    /** The flat world's ground. */
    public static final Block STONE = new Block(true, false, Map.of());
}
