// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

/** Data a block keeps at its position. */
public abstract class BlockEntity {
    public final BlockPos pos;
    /**
     * Fixed at creation; the game's block entity follows later state changes, so after a banner
     * turns, m_58900_ here still gives the old rotation.
     */
    private final BlockState state;

    protected BlockEntity(BlockPos pos, BlockState state) {
        this.pos = pos;
        this.state = state;
    }

    /** getBlockState */
    public BlockState m_58900_() { return state; }

    /** saveWithoutMetadata */
    public abstract CompoundTag m_187480_();

    /** load */
    public abstract void m_142466_(CompoundTag tag);

    /** setChanged: the stand-in keeps the data in memory, so there is nothing to mark for saving. */
    public void m_6596_() {}
}
