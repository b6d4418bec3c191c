// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.server.network;

import net.minecraft.network.Connection;

/** A player's play connection. */
public class ServerGamePacketListenerImpl {
    /** connection */
    public final Connection f_9742_ = new Connection();
}
