// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft;

/** Chat colours with their RGB. */
public enum ChatFormatting {
    DARK_RED(0xAA0000), GOLD(0xFFAA00), GRAY(0xAAAAAA), GREEN(0x55FF55), AQUA(0x55FFFF), RED(0xFF5555),
    YELLOW(0xFFFF55);

    public final int rgb;

    ChatFormatting(int rgb) { this.rgb = rgb; }
}
