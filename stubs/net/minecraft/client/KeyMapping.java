// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
    /** Every mapping made, which Minecraft.keyPressed looks through. */
    public static final List<KeyMapping> ALL = new ArrayList<>();
    private final int key;
    private int clicks;

    public KeyMapping(String name, int key, String category) {
        // The name and category are ignored here, whereas the game keeps both on the mapping.
        this.key = key;
        ALL.add(this);
    }

    /** Queues one press, taken by m_90859_. */
    public void click() { clicks++; }

    public boolean m_90859_() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    public boolean m_90832_(int key, int scan) { return key == this.key; }
}
