// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public final class NetworkEvent {
    private NetworkEvent() {}

    /** One received message and, towards the server, who sent it. */
    public static final class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) { this.sender = sender; }

        /** The sending player; null for messages to the client. */
        public ServerPlayer getSender() { return sender; }

        /** Work for the main thread; this host has only that one, so it runs now. */
        public void enqueueWork(Runnable work) { work.run(); }

        /** Nothing waits on unhandled messages in this host. */
        public void setPacketHandled(boolean handled) {}
    }
}
