// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.nbt;

/**
 * A compound or list tag. Plain values inside them are kept as Java boxes (String, Byte, Integer,
 * Long, Float, Double); {@link #text(Object)} writes any of them in the form TagParser reads back.
 */
public interface Tag {
    static String text(Object v) {
        // Always double quotes; the game may use single quotes instead.
        if (v instanceof String s) return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
        if (v instanceof Byte b) return b + "b";
        if (v instanceof Long l) return l + "L";
        if (v instanceof Float f) return f + "f";
        if (v instanceof Double d) return d + "d";
        return String.valueOf(v);
    }
}
