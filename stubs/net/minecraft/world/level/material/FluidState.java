// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.level.material;

/** The fluid at a spot; the flat stand-in world has none, so every spot holds EMPTY. */
public final class FluidState {
    public static final FluidState EMPTY = new FluidState();

    private FluidState() {}

    /** isEmpty */
    public boolean m_76178_() { return this == EMPTY; }
}
