// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.network;

/** The link to one client; in this one-process host there is nothing on the wire. */
public class Connection {}
