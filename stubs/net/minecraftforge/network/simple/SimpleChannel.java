// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * A message channel between the server and the one client of this process: each message is
 * encoded into a FriendlyByteBuf, decoded again and handed to its handler at once.
 */
public class SimpleChannel {
    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
                                    Optional<NetworkDirection> direction) {
        if (messages.values().stream().anyMatch(m -> m.index() == index)) throw new IllegalStateException(name + ": index " + index + " taken");
        messages.put(type, new Message<>(index, encoder, decoder, handler, direction));
    }

    /** The client of this process has the channel once its messages are registered. */
    public boolean isRemotePresent(Connection connection) { return !messages.isEmpty(); }

    /** To a player: delivered when that player is the client's. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // Messages for any other player, or for a null target, are dropped in this stub; Forge
        // sends them over that player's connection.
        if (target.target() != null && target.target() == Minecraft.m_91087_().f_91074_) {
            deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
        }
    }

    /** From the client's player to the server; with nobody logged in on the client the sender is null. */
    public <M> void sendToServer(M message) {
        deliver(message, NetworkDirection.PLAY_TO_SERVER,
                Minecraft.m_91087_().f_91074_ instanceof ServerPlayer player ? player : null);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        Message<M> m = (Message<M>) messages.get(message.getClass());
        if (m == null) throw new IllegalArgumentException(name + ": unregistered message " + message.getClass().getName());
        if (m.direction().isPresent() && m.direction().get() != direction) {
            throw new IllegalStateException(name + ": " + message.getClass().getSimpleName() + " cannot go " + direction);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        m.encoder().accept(message, buf);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        // The handler runs at once on the sender's thread, unlike Forge, which hands received
        // messages to the network thread.
        m.handler().accept(m.decoder().apply(buf), () -> context);
    }
}
