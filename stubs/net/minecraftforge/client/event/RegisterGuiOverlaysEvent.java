// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    /** Registered overlays by id, in order (the host draws them over its own HUD, so "above" holds). */
    public final Map<String, IGuiOverlay> overlays = new LinkedHashMap<>();

    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        // other is ignored; Forge inserts the overlay right above that one.
        overlays.put(id, overlay);
    }
}
