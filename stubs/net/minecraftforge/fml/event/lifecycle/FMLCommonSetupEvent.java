// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

/** Mod-bus setup after registration. */
public class FMLCommonSetupEvent extends Event {
    /** Work meant for the main thread; the host has only that one, so it runs now. */
    public void enqueueWork(Runnable work) {
        // Forge's enqueueWork returns a CompletableFuture; this one returns nothing.
        work.run();
    }
}
