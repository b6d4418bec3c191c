/*
 * Plain public fields a JSON reader fills from one player's save, with nested records for the
 * banner, each ally's last sighting, allies at camp and the fallen. Order and formation are stored
 * as id strings and read through orderValue() and formationValue(), which fall back to FOLLOW and
 * LINE. repair() runs after reading, so later code can rely on non-null collections and complete
 * entries. dirty and lastParty are transient, so the saved form leaves them out.
 */
package tn.nightbeam.better_with_gold.ally;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import tn.nightbeam.better_with_gold.core.Formation;
import tn.nightbeam.better_with_gold.core.Order;

/** One player's warband as saved in {@code <world>/better_with_gold/fellowship/<uuid>.json}. */
public final class WarbandState {
    /**
     * Owner uuid as text; repair() keeps it as read, null included.
     */
    public String owner;
    public String ownerName = "";
    public String order = Order.FOLLOW.id();
    public String formation = Formation.LINE.id();
    public UUID focus;
    public Banner banner;
    /** Game time until which FALL_BACK holds. */
    public long fallBackUntil;
    /** Last known place of each ally in the world, keyed by ally uuid text. */
    public Map<String, Seen> seen = new LinkedHashMap<>();
    public List<Stowed> stowed = new ArrayList<>();
    /** Newest first. */
    public List<Fallen> fallen = new ArrayList<>();
    /**
     * Set when the in-memory state has changes the file lacks; never saved.
     */
    public transient boolean dirty;
    /** The last party message sent, so unchanged ones are skipped. */
    public transient String lastParty;

    public static final class Banner {
        public String dimension;
        public int x;
        public int y;
        public int z;
        public float yaw;
    }

    public static final class Seen {
        public String dimension;
        public double x;
        public double y;
        public double z;
        public String name = "";
        public String classId = "";
        public int level;
    }

    /** An ally at camp: the saved entity and its record as text; recovering until recoverAt. */
    public static final class Stowed {
        public String id;
        public String entity;
        public String record;
        public long recoverAt;
        /** Went to camp with the owner's logout and comes back on login. */
        public boolean travelling;
    }

    public static final class Fallen {
        public String name;
        public String classId;
        public int level;
        public long day;
        public String cause;
        public String headline;
        public List<String> chronicle = new ArrayList<>();
    }

    /** Fills what a hand-edited or older file left out and drops entries that cannot be used. */
    public WarbandState repair() {
        if (seen == null) seen = new LinkedHashMap<>();
        if (stowed == null) stowed = new ArrayList<>();
        if (fallen == null) fallen = new ArrayList<>();
        if (ownerName == null) ownerName = "";
        // Incomplete entries are dropped, not patched: a Seen without a name or dimension
        // disappears from the map.
        seen.values().removeIf(s -> s == null || s.name == null || s.dimension == null);
        stowed.removeIf(s -> s == null || s.id == null || s.entity == null || s.record == null);
        fallen.removeIf(f -> f == null || f.name == null || f.classId == null);
        for (Fallen f : fallen) if (f.chronicle == null) f.chronicle = new ArrayList<>();
        if (banner != null && banner.dimension == null) banner = null;
        // An id Order.parse rejects is replaced by FOLLOW's id, so the next save writes a valid
        // one; formation does the same with LINE.
        order = orderValue().id();
        formation = formationValue().id();
        return this;
    }

    public Order orderValue() {
        return Order.parse(order, Order.FOLLOW);
    }

    public Formation formationValue() {
        return Formation.parse(formation, Formation.LINE);
    }

    /** Everyone on the roll: seen in the world (the living included) plus the camp. */
    public int rosterSize() {
        return seen.size() + stowed.size();
    }
}
