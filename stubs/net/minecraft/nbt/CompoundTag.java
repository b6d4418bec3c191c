// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

/** Named values. Getters answer 0, "" or an empty tag for a missing or differently typed key, as in the game. */
public class CompoundTag implements Tag {
    /**
     * Keeps insertion order, so the text output is stable; the game's compound uses a hash map
     * with no set order.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** Plain put for any value kept in tags (see {@link Tag}). */
    public void put(String key, Object value) { values.put(key, value); }
    public Object get(String key) { return values.get(key); }
    public Set<String> keys() { return values.keySet(); }

    public void m_128359_(String key, String v) { put(key, v); }
    public void m_128405_(String key, int v) { put(key, v); }
    public void m_128356_(String key, long v) { put(key, v); }
    public void m_128365_(String key, Tag v) { put(key, v); }
    public boolean m_128441_(String key) { return values.containsKey(key); }
    public String m_128461_(String key) { return values.get(key) instanceof String s ? s : ""; }
    public int m_128451_(String key) { return values.get(key) instanceof Number n ? n.intValue() : 0; }
    public long m_128454_(String key) { return values.get(key) instanceof Number n ? n.longValue() : 0L; }

    public double getDouble(String key) { return values.get(key) instanceof Number n ? n.doubleValue() : 0; }
    public CompoundTag getCompound(String key) { return values.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    @Override
    public String toString() {
        StringJoiner j = new StringJoiner(",", "{", "}");
        for (var e : values.entrySet()) {
            String k = e.getKey();
            j.add((k.matches("[A-Za-z0-9._+-]+") ? k : Tag.text(k)) + ":" + Tag.text(e.getValue()));
        }
        return j.toString();
    }
}
