// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

/** A registered value with its key (biomes, point-of-interest types). */
public record Holder<T>(ResourceKey<T> key, T value) {
    /** unwrapKey */
    public Optional<ResourceKey<T>> m_203543_() { return Optional.ofNullable(key); }

    /** is(key) */
    public boolean m_203565_(ResourceKey<T> other) { return other.equals(key); }
}
