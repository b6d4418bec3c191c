// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraftforge.client.gui.overlay;

/** The HUD handed to overlays; the mod's overlay does not use it. */
public class ForgeGui {}
