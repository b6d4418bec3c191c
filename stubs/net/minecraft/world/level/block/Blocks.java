// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.level.block;

import java.util.List;
import java.util.Map;

public final class Blocks {
    private Blocks() {}

    /** AIR */
    public static final Block f_50016_ = new Block("minecraft:air", false, true, Map.of());
    /** The standing banner the Warbanner places. */
    public static final Block f_50429_ = new BannerBlock();
    /** The flat world's ground. */
    public static final Block STONE = new Block("minecraft:stone", true, false, Map.of());

    /** The block with that id, for reading a saved world. */
    public static Block byId(String id) {
        // Knows only these three blocks and throws for others, while the game's registry gives
        // air.
        for (Block b : List.of(f_50016_, f_50429_, STONE)) if (b.id.equals(id)) return b;
        throw new IllegalArgumentException("Unknown block " + id);
    }
}
