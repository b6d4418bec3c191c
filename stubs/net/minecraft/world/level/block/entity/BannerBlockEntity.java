// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

/** A banner's data: its NBT, whose "Patterns" list holds the layers (Pattern code, Color). */
public class BannerBlockEntity extends BlockEntity {
    private CompoundTag tag = new CompoundTag();

    public BannerBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /**
     * Returns the kept tag itself; the game writes a new one on each call.
     */
    @Override
    public CompoundTag m_187480_() { return tag; }

    @Override
    public void m_142466_(CompoundTag tag) { this.tag = tag; }
}
