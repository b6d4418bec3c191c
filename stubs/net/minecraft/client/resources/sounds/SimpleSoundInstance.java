// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public record SimpleSoundInstance(SoundEvent sound, float pitch) {
    /** forUI: a sound heard the same everywhere, such as a button click. */
    public static SimpleSoundInstance m_263171_(SoundEvent sound, float pitch) {
        // Keeps no volume, unlike the game's version.
        return new SimpleSoundInstance(sound, pitch);
    }
}
