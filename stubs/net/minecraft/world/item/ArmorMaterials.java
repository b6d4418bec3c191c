// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.item;

/**
 * Lacks the game's TURTLE constant.
 */
public enum ArmorMaterials implements ArmorMaterial {
    /** In the order Items registers them. */
    LEATHER, CHAIN, IRON, GOLD, DIAMOND, NETHERITE
}
