// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * A block kind. solid: blocks movement and has sturdy faces (stone); replaceable: placing
 * something there just replaces it (air).
 */
public class Block {
    /** Its id, as a saved world names it ("minecraft:stone"). */
    public final String id;
    /**
     * One flag per block for every state and face here, while the game asks each state's shape.
     */
    public final boolean solid;
    public final boolean replaceable;
    private final BlockState defaultState;

    public Block(String id, boolean solid, boolean replaceable, Map<Property<?>, Comparable<?>> defaults) {
        this.id = id;
        this.solid = solid;
        this.replaceable = replaceable;
        this.defaultState = new BlockState(this, defaults);
    }

    /** defaultBlockState */
    public final BlockState m_49966_() {
        return defaultState;
    }

    /** The block entity this block keeps at a position, or null for plain blocks. */
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return null;
    }
}
