// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.item;

/** Swords and tools. */
public class TieredItem extends Item {
    /**
     * Takes no Tier, unlike the game.
     */
    public TieredItem(Properties properties) { super(properties.stacksTo(1)); }
}
