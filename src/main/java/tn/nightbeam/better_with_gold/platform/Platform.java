/*
 * Lists the loader services the shared code needs: where config lives and how to send JSON strings
 * to a client or to the server.
 */
package tn.nightbeam.better_with_gold.platform;

import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;

/** What the shared code needs from the loader. */
public interface Platform {
    /**
     * The folder the loader keeps config files in.
     */
    Path configDirectory();

    /** A JSON message to one player's client. */
    void sendToPlayer(ServerPlayer player, String json);

    /** A JSON request from the client to the server. */
    void sendToServer(String json);
}
