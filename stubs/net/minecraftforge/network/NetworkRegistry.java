// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    /** The version a side reports when it lacks the channel. */
    public static final String ABSENT = "ABSENT";

    private NetworkRegistry() {}

    /**
     * Client and server are this same process, so both report the one version: the channel only
     * connects when both acceptance tests pass it.
     */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
                                                 Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        String v = version.get();
        // Forge does not throw here; it checks versions when a peer connects and refuses that
        // connection instead.
        if (!clientAccepts.test(v) || !serverAccepts.test(v)) throw new IllegalStateException("Channel " + name + " refuses version " + v);
        return new SimpleChannel(name);
    }

    /** Accepts a peer without the channel, or one on exactly this version. */
    public static Predicate<String> acceptMissingOr(String version) {
        return v -> ABSENT.equals(v) || version.equals(v);
    }
}
