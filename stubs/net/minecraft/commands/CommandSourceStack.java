// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Who runs a command: a player (or null for the server console) and a permission level (ops: 2+). */
public class CommandSourceStack {
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(ServerPlayer player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    /** hasPermission. */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** The player, or null. */
    public ServerPlayer m_230896_() {
        return player;
    }

    /** The player, or a command error when the source has none. */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /** sendSuccess; the flag (tell other operators) has no one to reach in this one-player host. */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        tell(message.get());
    }

    /** sendFailure. */
    public void m_81352_(Component message) {
        // Sent unstyled; the game colours failure messages red.
        tell(message);
    }

    private void tell(Component message) {
        // Collects the text on the player, where the game sends it as a chat message.
        if (player != null) player.messages.add(message.getString());
        else System.out.println(message.getString());
    }
}
