// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.StringJoiner;

/** A list of compounds, lists or plain values. */
public class ListTag extends ArrayList<Object> implements Tag {
    /**
     * Mixes types; the game's lists hold one.
     */
    @Override
    public String toString() {
        StringJoiner j = new StringJoiner(",", "[", "]");
        for (Object v : this) j.add(Tag.text(v));
        return j.toString();
    }
}
