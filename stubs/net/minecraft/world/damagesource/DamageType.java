// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.damagesource;

/** A kind of damage; only its tags matter here (see DamageSource). */
public final class DamageType {
    private DamageType() {}
}
