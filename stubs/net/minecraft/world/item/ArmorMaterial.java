// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.item;

/** What armour is made of (only a name here: armour points are not modelled). */
public interface ArmorMaterial {
}
