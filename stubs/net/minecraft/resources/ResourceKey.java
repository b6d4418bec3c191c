// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.resources;

import net.minecraft.core.Registry;

/** A typed id within one registry; for example, the dimension minecraft:overworld. */
public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
    /** create */
    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new ResourceKey<>(registry.location, location);
    }

    /** The key of a registry itself ("minecraft:item"). */
    public static <T> ResourceKey<Registry<T>> registry(String path) {
        return new ResourceKey<>(new ResourceLocation("minecraft", "root"), new ResourceLocation("minecraft", path));
    }

    /** location */
    public ResourceLocation m_135782_() { return location; }

    @Override
    public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
}
