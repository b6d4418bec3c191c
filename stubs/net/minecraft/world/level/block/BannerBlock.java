// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BannerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** A standing banner: turned in 16 steps, its patterns kept by its block entity. */
public class BannerBlock extends Block {
    /** ROTATION */
    public static final IntegerProperty f_49007_ = new IntegerProperty("rotation", 0, 15);

    /**
     * Always white here; the game's constructor takes a dye colour, one block per colour.
     */
    public BannerBlock() {
        super("minecraft:white_banner", false, false, Map.of(f_49007_, 0));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BannerBlockEntity(pos, state);
    }
}
