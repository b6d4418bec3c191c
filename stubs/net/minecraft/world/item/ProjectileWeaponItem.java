// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.item;

/** Bows and crossbows. */
public class ProjectileWeaponItem extends Item {
    /**
     * Not abstract here, unlike the game.
     */
    public ProjectileWeaponItem(Properties properties) { super(properties.stacksTo(1)); }
}
