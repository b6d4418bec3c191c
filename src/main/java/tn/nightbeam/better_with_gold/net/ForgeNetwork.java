/*
 * Sets up one Forge channel that carries JSON strings between client and server for fellowship
 * data. register() must run before either send method. It binds discriminator 0 to ToServer
 * messages, which are handled by Fellowship.handle on the server. It binds discriminator 1 to
 * ToClient messages, which are handled by ClientFellowship.handle on the client. Both sides accept
 * a peer that lacks the channel, so sendToPlayer checks for the channel first.
 */
package tn.nightbeam.better_with_gold.net;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import tn.nightbeam.better_with_gold.ally.Fellowship;
import tn.nightbeam.better_with_gold.client.ClientFellowship;
import tn.nightbeam.better_with_gold.compat.Compat;

public final class ForgeNetwork {
    private static final String PROTOCOL = "1";
    /**
     * Each side accepts a peer whose channel is missing or reports exactly PROTOCOL, so peers
     * without the mod can still connect, while changing PROTOCOL rejects peers on another value.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            Compat.id("better_with_gold", "main"),
            () -> PROTOCOL,
            NetworkRegistry.acceptMissingOr(PROTOCOL),
            NetworkRegistry.acceptMissingOr(PROTOCOL));

    private ForgeNetwork() {
    }

    public record ToServer(String json) {
    }

    public record ToClient(String json) {
    }

    public static void register() {
        // The encoder and decoder pass the same 1000000 argument, so change both together.
        CHANNEL.registerMessage(0, ToServer.class,
                (m, b) -> b.m_130072_(m.json(), 1000000),
                b -> new ToServer(b.m_130136_(1000000)),
                (m, s) -> {
                    NetworkEvent.Context ctx = s.get();
                    // The sender is read before the work is queued, and a null sender makes the
                    // queued task do nothing.
                    ServerPlayer sender = ctx.getSender();
                    ctx.enqueueWork(() -> {
                        if (sender != null)
                            Fellowship.handle(sender, m.json());
                    });
                    // The packet is marked handled right away, while the queued work runs later on
                    // the main thread.
                    ctx.setPacketHandled(true);
                },
                Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(1, ToClient.class,
                (m, b) -> b.m_130072_(m.json(), 1000000),
                b -> new ToClient(b.m_130136_(1000000)),
                (m, s) -> {
                    NetworkEvent.Context ctx = s.get();
                    ctx.enqueueWork(() -> ClientFellowship.handle(m.json()));
                    ctx.setPacketHandled(true);
                },
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    public static void sendToPlayer(ServerPlayer player, String json) {
        // Only send when the client has this channel installed
        if (CHANNEL.isRemotePresent(player.f_8906_.f_9742_))
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ToClient(json));
    }

    public static void sendToServer(String json) {
        CHANNEL.sendToServer(new ToServer(json));
    }
}
