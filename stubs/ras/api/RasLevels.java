// Stand-in for the optional RPG-levels mod: only what this mod calls; not the real code.
package ras.api;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the optional RPG-levels mod (mod id "ras"): a level per player, set by the console. */
public final class RasLevels {
    private static final Map<UUID, Integer> LEVELS = new ConcurrentHashMap<>();

    private RasLevels() {}

    public static int level(UUID player) {
        return LEVELS.getOrDefault(player, 0);
    }

    public static void set(UUID player, int level) {
        LEVELS.put(player, level);
    }
}
