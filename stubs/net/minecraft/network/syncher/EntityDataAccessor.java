// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.network.syncher;

/** One synced field of an entity class; ids are unique across classes here. */
public record EntityDataAccessor<T>(int id, Class<T> type) {
}
