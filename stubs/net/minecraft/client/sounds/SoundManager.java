// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
    /** Every sound played, oldest first. */
    public final List<SimpleSoundInstance> played = new ArrayList<>();

    public void m_120367_(SimpleSoundInstance sound) { played.add(sound); }
}
