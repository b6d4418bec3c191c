// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/**
 * Carries no player or connection, unlike Forge's event.
 */
public abstract class ClientPlayerNetworkEvent extends Event {
    /** Posted by the host when the client's player logs out. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {}
}
