// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity.ai.memory;

public enum MemoryStatus {
    /**
     * VALUE_ABSENT of the game's enum is not here.
     */
    VALUE_PRESENT, REGISTERED
}
