// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraftforge.network;

/**
 * Forge also has login directions.
 */
public enum NetworkDirection { PLAY_TO_SERVER, PLAY_TO_CLIENT }
