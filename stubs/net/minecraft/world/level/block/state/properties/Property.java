// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.level.block.state.properties;

/** A block-state property. */
public abstract class Property<T extends Comparable<T>> {
    public final String name;

    protected Property(String name) { this.name = name; }

    public abstract boolean allows(T value);
}
