// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.client.resources;

import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/** Finds resources on the classpath, where the game would look in its resource packs. */
public class ResourceManager {
    /** Present when assets/<namespace>/<path> exists; for example, better_with_gold:textures/a.png. */
    public Optional<URL> m_213713_(ResourceLocation id) {
        String s = id.toString();
        int colon = s.indexOf(':');
        String file = "assets/" + s.substring(0, colon) + "/" + s.substring(colon + 1);
        // Gives a classpath URL; the game's lookup returns an Optional Resource.
        return Optional.ofNullable(ResourceManager.class.getClassLoader().getResource(file));
    }
}
