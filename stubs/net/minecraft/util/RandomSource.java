// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.util;

import java.util.Random;

/** A random source; java.util.Random underneath, so nextInt(bound) etc. work too. */
public class RandomSource extends Random {
    /** nextDouble */
    public double m_188500_() { return nextDouble(); }

    /** nextFloat */
    public float m_188501_() { return nextFloat(); }
}
