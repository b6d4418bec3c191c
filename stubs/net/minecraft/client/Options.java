// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.client;

public class Options {
    /** hideGui (F1). */
    public boolean f_92062_;
    /** renderDebug (F3). */
    public boolean f_92063_;
}
