// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity.ai.attributes;

/** A named number every living entity can carry, with its default and bounds. */
public record Attribute(String name, double defaultValue, double min, double max) {
}
