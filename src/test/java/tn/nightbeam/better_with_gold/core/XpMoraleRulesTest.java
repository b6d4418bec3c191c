/*
 * Checks Progression's xp and morale rules and AllyRecord.addXp. addXp returns the number of
 * levels gained and carries leftover xp into the next level. It stops at the cap given, one point
 * short of the next level. Morale is clamped to 0..100 with a floor from traits or the caller, and
 * it is named by band.
 */
package tn.nightbeam.better_with_gold.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static tn.nightbeam.better_with_gold.core.Progression.clampMorale;
import static tn.nightbeam.better_with_gold.core.Progression.moraleState;

import java.util.List;

import org.junit.jupiter.api.Test;

class XpMoraleRulesTest {
    @Test
    void killsPayByHealthAndEachLevelCostsTenMore() {
        assertEquals(List.of(7, 1), List.of(Progression.killXp(20), Progression.killXp(1)));
        assertEquals(List.of(30, 40), List.of(Progression.xpToNext(0), Progression.xpToNext(2)));
    }

    @Test
    void xpCarriesOverSeveralLevelsAndStopsShortOfTheCap() {
        AllyRecord r = new AllyRecord();
        r.xp = 25;
        assertEquals(3, r.addXp(100, 30)); // 125 pays 30, 40 and 50
        // A fresh record starts at level 1, and 125 - 120 leaves 5 at level 4.
        assertEquals(List.of(4, 5), List.of(r.level, r.xp));
        // Negative xp adds nothing and returns 0.
        assertEquals(0, r.addXp(-5, 30));
        assertEquals(5, r.xp);
        AllyRecord capped = new AllyRecord();
        capped.xp = 25;
        assertEquals(1, capped.addXp(100, 2));
        // At cap level 2, xp stops at 39, one below the 40 that level 2 costs.
        assertEquals(List.of(2, 39), List.of(capped.level, capped.xp));
    }

    @Test
    void moraleStaysWithinItsBoundsAndFloorsAndNamesItsState() {
        List<Trait> none = List.of(), fearless = List.of(Trait.FEARLESS);
        // 130 becomes 100 and -5 becomes 0. FEARLESS raises 10 to 25, and a floor of 40 wins over
        // that. A floor of 150 still caps at 100, and 70 stays above its floor of 20.
        assertEquals(List.of(100, 0, 25, 40, 100, 70), List.of(clampMorale(130, none, 0), clampMorale(-5, none, 0),
                clampMorale(10, fearless, 0), clampMorale(10, fearless, 40), clampMorale(10, none, 150),
                clampMorale(70, fearless, 20)));
        // 25 is still Uneasy, so Shaken begins below 25.
        assertEquals(List.of("Inspired", "Steady", "Uneasy", "Shaken"),
                List.of(moraleState(80), moraleState(50), moraleState(25), moraleState(24)));
        // 90 and 20 each move one point inward, and 60 does not move.
        assertEquals(List.of(89, 21, 60), List.of(Progression.drift(90), Progression.drift(20), Progression.drift(60)));
    }
}
