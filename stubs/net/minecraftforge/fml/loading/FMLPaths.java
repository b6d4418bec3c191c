// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

/** Game folders; the host may point them elsewhere with set. */
public enum FMLPaths {
    /**
     * This path is relative to the working directory; Forge's sits in the game folder.
     */
    CONFIGDIR(Path.of("config"));

    private Path path;

    FMLPaths(Path path) { this.path = path; }

    public Path get() { return path; }

    public void set(Path path) { this.path = path; }
}
