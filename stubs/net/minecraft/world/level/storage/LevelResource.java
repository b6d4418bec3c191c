// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.level.storage;

/** A path inside the world directory. */
public record LevelResource(String id) {
    /** ROOT: the world directory itself. */
    public static final LevelResource f_78182_ = new LevelResource(".");
}
