// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world;

public enum InteractionResult {
    /**
     * Minecraft's CONSUME_PARTIAL is left out.
     */
    SUCCESS, CONSUME, PASS, FAIL
}
