// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.core;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Values by id, in registration order. */
public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> values = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    /** An id takes one value: registering it twice is a mistake, as in the game. */
    public T register(ResourceLocation id, T value) {
        if (values.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate id " + id + " in " + key);
        ids.put(value, id);
        return value;
    }

    public Collection<T> values() { return values.values(); }

    /** getOptional */
    public Optional<T> m_6612_(ResourceLocation id) { return Optional.ofNullable(values.get(id)); }

    /** get: null when nothing has that id. */
    public T m_7745_(ResourceLocation id) { return values.get(id); }

    /** getKey: null for an unregistered value. */
    public ResourceLocation m_7981_(T value) { return ids.get(value); }
}
