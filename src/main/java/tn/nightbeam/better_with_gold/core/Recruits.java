/*
 * Builds unhired sellsword records from a caller's Random: name, skin, starting morale and traits.
 * The same Random seed gives the same record, and the name list is shared with code that renames
 * duplicates.
 */
package tn.nightbeam.better_with_gold.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/** Rolls the sellswords who wait to be hired. */
public final class Recruits {
    private static final List<String> NAMES = List.of(
            "Aldric", "Brenna", "Cedric", "Dagny", "Edda", "Falk", "Gisla", "Halvard", "Ingrid", "Jory",
            "Kestrel", "Leofric", "Maren", "Nils", "Odo", "Petra", "Quill", "Rowan", "Sigrun", "Tamsin",
            "Ulric", "Vesna", "Wulf", "Ysolde", "Bram", "Corin", "Elsbeth", "Garrick", "Hilde", "Ivo",
            "Linnea", "Merek", "Oswin", "Ragna", "Soren", "Thora", "Wendel", "Aveline", "Godric", "Runa");

    private Recruits() {}

    /** The name pool; the warband picks another from it when a name is taken. */
    public static List<String> names() {
        return NAMES;
    }

    /**
     * A fresh unhired record of the class at the level (at least 1): a pool name, one of three
     * skins, and no trait (30 %), one (about 45 %) or two (about 25 %); the first gives the epithet.
     */
    public static AllyRecord roll(Random random, AllyClass c, int level) {
        AllyRecord r = new AllyRecord();
        r.classId = c.id;
        r.level = Math.max(1, level);
        // Names may repeat across rolls; this method does not check them.
        r.name = NAMES.get(random.nextInt(NAMES.size()));
        r.variant = random.nextInt(3);
        // Starting morale lies from 50 to 70 inclusive.
        r.morale = 50 + random.nextInt(21);
        List<Trait> pool = new ArrayList<>(List.of(Trait.values()));
        // Shuffling and taking from the front keeps the two traits distinct.
        Collections.shuffle(pool, random);
        // The second roll happens only after the first passes: 0.7 × 0.35 ≈ 25 % for two, 0.7 ×
        // 0.65 ≈ 45 % for one.
        int n = random.nextDouble() < 0.3 ? 0 : random.nextDouble() < 0.35 ? 2 : 1;
        for (int i = 0; i < n; i++) r.traits.add(pool.get(i).name());
        if (n > 0) r.epithet = "the " + pool.get(0).label();
        return r;
    }
}
