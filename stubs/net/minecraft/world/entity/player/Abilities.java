// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity.player;

/**
 * Only instabuild is kept here; the game's abilities also hold flying and invulnerability.
 */
public class Abilities {
    /** instabuild: creative building, nothing is used up. */
    public boolean f_35937_;
}
