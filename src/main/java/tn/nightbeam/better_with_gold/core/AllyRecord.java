/*
 * Holds an ally's saved state as plain fields that Gson turns to and from JSON. fromJson always
 * passes the result through repair, so callers never see nulls, unknown ids or out-of-range
 * numbers. Traits and the order are kept as names and resolved through traitList and orderValue.
 * The chronicle list is what Chronicle adds to and prints, and addXp drives levelling against
 * Progression's thresholds.
 */
package tn.nightbeam.better_with_gold.core;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything an ally remembers, saved as JSON with the entity and at camp. Gson reads the
 * fields by name, so a file from an older version simply keeps the defaults for new ones.
 */
public final class AllyRecord {
    private static final Gson GSON = new Gson();

    public String classId = "bulwark";
    /** The owner's UUID as text, empty while unhired. */
    public String owner = "";
    public String ownerName = "";
    public String name = "";
    /** "the Lucky"; cleared by a rename. */
    public String epithet = "";
    /** Which skin of the class: textures/entity/ally/<class>_<variant>.png. */
    public int variant;
    public int level = 1;
    public int xp;
    public int morale = 60;
    /** Game time when an unhired sellsword leaves; 0 never. */
    public long leaveAt;
    public long swornDay;
    /** Order id. */
    public String order = Order.FOLLOW.id();
    /** Dimension ids, in the order first entered. */
    public List<String> visited = new ArrayList<>();
    /** Trait names. */
    public List<String> traits = new ArrayList<>();
    public Stats stats = new Stats();
    public List<Chronicle.Entry> chronicle = new ArrayList<>();

    public static final class Stats {
        public int kills;
        public int bossKills;
        public int bossFights;
        public int downs;
        public int revivesGiven;
        public int revivesReceived;
        public double healing;
        public double damage;
    }

    /** Makes a loaded record safe to use: no nulls, values in range, a known class, order and traits. */
    public AllyRecord repair() {
        // An id not in the current ClassCatalog, for example one left over from a removed class
        // file, resets to bulwark.
        if (classId == null || !ClassCatalog.has(classId)) classId = "bulwark";
        if (owner == null) owner = "";
        if (ownerName == null) ownerName = "";
        if (name == null) name = "";
        if (epithet == null) epithet = "";
        variant = Math.max(0, variant);
        level = Math.max(1, Math.min(100, level));
        xp = Math.max(0, xp);
        morale = Math.max(0, Math.min(100, morale));
        // Round-trips through Order.parse, so an unknown or null order becomes FOLLOW's id.
        order = orderValue().id();
        if (visited == null) visited = new ArrayList<>();
        visited.removeIf(v -> v == null);
        List<String> known = new ArrayList<>();
        // Keeps only known trait names in first-seen order, so duplicates and stale names are
        // dropped.
        for (Trait t : traitList()) if (!known.contains(t.name())) known.add(t.name());
        traits = known;
        if (stats == null) stats = new Stats();
        if (chronicle == null) chronicle = new ArrayList<>();
        chronicle.removeIf(e -> e == null || e.type() == null);
        // Empty strings replace null texts because Chronicle calls isEmpty on d2 and formats both
        // d and d2.
        chronicle.replaceAll(e -> e.d() != null && e.d2() != null ? e
                : new Chronicle.Entry(e.day(), e.type(), e.d() == null ? "" : e.d(), e.d2() == null ? "" : e.d2(), e.d3()));
        return this;
    }

    public String toJson() {
        return GSON.toJson(this);
    }

    /** A blank or broken text gives a fresh record; either way the result is repaired. */
    public static AllyRecord fromJson(String json) {
        AllyRecord r = null;
        try {
            // Gson also yields null for the literal text null; both that and a parse failure fall
            // through to a new record.
            if (json != null && !json.isBlank()) r = GSON.fromJson(json, AllyRecord.class);
        } catch (RuntimeException e) {
            // broken text: start afresh
        }
        return (r == null ? new AllyRecord() : r).repair();
    }

    /** The known traits; unknown names (from an edited file) are skipped. */
    public List<Trait> traitList() {
        List<Trait> out = new ArrayList<>();
        if (traits == null) return out;
        for (String s : traits) {
            // The inner loop matches the name against each Trait, so a name listed twice yields
            // that trait twice.
            for (Trait t : Trait.values()) if (t.name().equals(s)) out.add(t);
        }
        return out;
    }

    public boolean has(Trait trait) {
        // Checks the raw names, so it also works on a record that has not been repaired.
        return traits != null && traits.contains(trait.name());
    }

    /**
     * Adds experience and returns the levels gained. The level never passes the cap; at the cap the
     * xp stops one short of the next level. Level 1 with 25 xp given 100: the 125 pays 30 for level
     * 2, 40 for level 3 and 50 for level 4, leaving 5, so 3 is returned; with cap 2 it is 1.
     */
    public int addXp(int amount, int cap) {
        if (amount <= 0) return 0;
        xp += amount;
        int gained = 0;
        // Each pass pays the threshold of the current level before raising it, so a large amount
        // can climb several levels in one call.
        while (level < cap && xp >= Progression.xpToNext(level)) {
            xp -= Progression.xpToNext(level);
            level++;
            gained++;
        }
        // This also applies when level already exceeds cap, for example after the cap is lowered:
        // no levels are gained and xp is held below that level's threshold.
        if (level >= cap) xp = Math.min(xp, Progression.xpToNext(level) - 1);
        return gained;
    }

    public String fullName() {
        return epithet.isEmpty() ? name : name + " " + epithet;
    }

    public AllyClass allyClass() {
        return ClassCatalog.get(classId);
    }

    public Order orderValue() {
        return Order.parse(order, Order.FOLLOW);
    }
}
