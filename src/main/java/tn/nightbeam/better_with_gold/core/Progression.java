/*
 * Pure functions for the numbers behind allies: experience per kill and per level, titles, hiring
 * price, the trait and morale multipliers, and the morale drift and clamp. They keep no state, so
 * any caller may use them in any order.
 */
package tn.nightbeam.better_with_gold.core;

import java.util.List;

/** Experience, titles, prices, trait multipliers and morale. Morale runs from 0 to 100. */
public final class Progression {
    /**
     * Indexed by level / 5, so the array length sets how many titles there are and the level of
     * the last one.
     */
    private static final String[] TITLES = {"Recruit", "Blooded", "Veteran", "Sergeant", "Captain", "Champion", "Legend"};
    /** Where morale drifts back to, once a minute, one point at a time; recruits start near it. */
    private static final int MORALE_REST = 60;

    private Progression() {}

    /** One per three points of the victim's max health, at least 1: a zombie (20) gives 7, the Wither (300) 100. */
    public static int killXp(float maxHealth) {
        // A 1-health victim rounds to 0 and is lifted to 1.
        return Math.max(1, Math.round(maxHealth / 3f));
    }

    /** Level 1 needs 30 to reach 2, and each level 10 more: 29 to 30 needs 310. */
    public static int xpToNext(int level) {
        // Levels 0 and below are treated as 1, giving 30.
        return 20 + 10 * Math.max(1, level);
    }

    /** A new title every five levels: 1–4 Recruit, 5 Blooded, 10 Veteran ... 30 and beyond Legend. */
    public static String title(int level) {
        // Negative levels give Recruit, and level 35 would index 7, clamped to 6, Legend.
        return TITLES[Math.max(0, Math.min(TITLES.length - 1, level / 5))];
    }

    /** True at the levels that bring a new title. */
    public static boolean titleLevel(int level) {
        // Level 30 gives index 6, still a title; 35 gives 7, past the array, so false.
        return level > 0 && level % 5 == 0 && level / 5 < TITLES.length;
    }

    /**
     * 4 + 2 per level + 2 per trait, 2 more for a tank or healer, times the multiplier, at least 1:
     * a level 1 reaver with one trait asks 8, a level 10 mender with two asks 30.
     */
    public static int price(AllyClass c, int level, List<Trait> traits, double multiplier) {
        int premium = c.role() == Role.TANK || c.role() == Role.HEALER ? 2 : 0;
        // With multiplier 1.5, the 8 above becomes 12; rounding happens after the multiply.
        return Math.max(1, (int) Math.round((4 + 2 * level + 2 * traits.size() + premium) * multiplier));
    }

    public static double healthMultiplier(List<Trait> traits) {
        return traits.contains(Trait.HARDY) ? 1.1 : 1.0;
    }

    /** FIERCE counts for those who fight up close, KEEN for those who fight at range. */
    public static double damageMultiplier(List<Trait> traits, Role role) {
        boolean ranged = role == Role.RANGED || role == Role.CASTER;
        double m = 1.0;
        if (!ranged && traits.contains(Trait.FIERCE)) m *= 1.15;
        if (ranged && traits.contains(Trait.KEEN)) m *= 1.1;
        return m;
    }

    public static double speedMultiplier(List<Trait> traits) {
        return traits.contains(Trait.SWIFT) ? 1.1 : 1.0;
    }

    /** Inspired allies hit 10% harder, shaken ones 15% softer (same bands as moraleState). */
    public static double moraleDamageMultiplier(int morale) {
        // The boundaries are inclusive: 80 is Inspired, 79 Steady.
        return morale >= 80 ? 1.1 : morale >= 50 ? 1.0 : morale >= 25 ? 0.92 : 0.85;
    }

    /** One point toward 60: 90 becomes 89, 20 becomes 21. */
    public static int drift(int morale) {
        // Integer.compare gives -1, 0 or 1, so a morale of exactly 60 stays 60.
        return morale + Integer.compare(MORALE_REST, morale);
    }

    /** Into 0..100, but never below the floor (regalia), nor below 25 for a FEARLESS ally. */
    public static int clampMorale(int morale, List<Trait> traits, int floor) {
        // The higher of the floor and the FEARLESS 25 wins, capped at 100: floor 20 with FEARLESS
        // gives 25, floor 30 gives 30.
        int low = Math.min(100, Math.max(floor, traits.contains(Trait.FEARLESS) ? 25 : 0));
        return Math.max(low, Math.min(100, morale));
    }

    public static String moraleState(int morale) {
        return morale >= 80 ? "Inspired" : morale >= 50 ? "Steady" : morale >= 25 ? "Uneasy" : "Shaken";
    }
}
