// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

/**
 * Adds nothing to the options' key list, unlike Forge.
 */
public class RegisterKeyMappingsEvent extends Event {
    /** Every mapping made is already in KeyMapping.ALL, which key presses look through. */
    public void register(KeyMapping mapping) {}
}
