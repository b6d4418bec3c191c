// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;

/** A block with its property values (a banner with rotation 8). */
public record BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
    /** setValue: a copy with the property changed; a value the property does not allow is refused. */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property) || !property.allows(value)) {
            throw new IllegalArgumentException("Cannot set " + property.name + " to " + value + " on " + this);
        }
        Map<Property<?>, Comparable<?>> next = new HashMap<>(values);
        next.put(property, value);
        // Makes a new record on each call, while the game returns one shared instance per
        // combination, so compare states with equals here.
        return new BlockState(block, Map.copyOf(next));
    }

    /** isAir */
    public boolean m_60795_() { return block == Blocks.f_50016_; }

    /** canBeReplaced */
    public boolean m_247087_() { return block.replaceable; }

    /** isFaceSturdy */
    public boolean m_60783_(Level level, BlockPos pos, Direction face) { return block.solid; }

    /** is(block) */
    public boolean m_60713_(Block other) { return block == other; }
}
