// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.core;

/** A block position. */
public record BlockPos(int x, int y, int z) {
    public int m_123341_() { return x; }
    public int m_123342_() { return y; }
    public int m_123343_() { return z; }
    /** above */
    public BlockPos m_7494_() { return new BlockPos(x, y + 1, z); }
    /** below */
    public BlockPos m_7495_() { return new BlockPos(x, y - 1, z); }

    /** asLong: x and z in 26 bits each, y in the low 12, so (-1, 64, 3) round-trips through m_122022_. */
    public long m_121878_() {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (y & 0xFFFL);
    }

    public static BlockPos m_122022_(long packed) {
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }
}
