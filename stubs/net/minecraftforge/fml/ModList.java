// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraftforge.fml;

import java.util.HashSet;
import java.util.Set;

/** The ids of the mods present; the host adds them. */
public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> ids = new HashSet<>();

    private ModList() {}

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return ids.contains(modId); }

    /**
     * Forge's ModList has no add or remove.
     */
    public void add(String modId) { ids.add(modId); }

    public void remove(String modId) { ids.remove(modId); }
}
