/*
 * Checks ThreatTable's choice of target. The holder keeps the mob until another entry beats its
 * threat times the ratio. A taunt lifts the taunter to the top and locks the choice until its end
 * tick. The tests also cover decay, shares and the removal of entries.
 */
package tn.nightbeam.better_with_gold.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class ThreatRulesTest {
    private final UUID a = new UUID(0, 1), b = new UUID(0, 2), tank = new UUID(0, 3);

    @Test
    void theHolderKeepsTheMobUntilOutdoneBeyondTheRatioAndATauntLocksIt() {
        ThreatTable t = new ThreatTable();
        // An empty table chooses nobody.
        assertNull(t.choose(null, 1.1, 0));
        t.add(a, 10, 0);
        t.add(b, 10.5, 0);
        assertEquals(a, t.choose(a, 1.1, 0)); // 10.5 is not beyond 11
        t.add(b, 1, 0);
        assertEquals(b, t.choose(a, 1.1, 0)); // 11.5 is
        t.add(a, 2, 0);
        assertEquals(b, t.choose(null, 1.1, 0)); // with no target the last holder keeps it
        t.taunt(tank, 100, 170);
        // a has 12 and b has 11.5, so the taunter is set to 12, the current top.
        assertEquals(12, t.get(tank)); // lifted to the top
        assertEquals(tank, t.holder());
        t.add(a, 50, 110);
        // At 169 the lock holds, although a now has 62 against the tank's 12.
        assertEquals(tank, t.choose(a, 1.1, 169));
        assertFalse(t.taunted(170));
        // The lock ends at tick 170, and a's 62 is beyond 12 × 1.1.
        assertEquals(a, t.choose(tank, 1.1, 170));
        t.taunt(tank, 200, 300);
        t.remove(tank); // a taunter gone (downed, dead) lifts the lock
        assertFalse(t.taunted(250));
        assertEquals(a, t.choose(null, 1.1, 250));
    }

    @Test
    void threatDecaysAwayAndSharesAddUpToTheWhole() {
        ThreatTable t = new ThreatTable();
        // An unknown entry on an empty table has a share of 0, not NaN.
        assertEquals(0, t.share(a));
        t.taunt(tank, 0, 10);
        t.decay(0.98); // a taunt on a fresh table is worth 1, so it survives a decay
        assertFalse(t.isEmpty());
        t.remove(tank);
        t.add(a, 3, 5);
        t.add(b, 1, 5);
        // 3 of a total of 4 gives 0.75.
        assertEquals(0.75, t.share(a));
        assertEquals(a, t.choose(null, 1.1, 5));
        for (int i = 0; i < 4; i++) t.decay(0.5); // b 0.0625 is dropped, a 0.1875 stays
        assertEquals(0, t.get(b));
        // With b gone, a holds all the remaining threat.
        assertEquals(1.0, t.share(a));
        t.decay(0.5);
        // A fifth halving brings a to 0.09375, which is dropped too, and the holder is cleared
        // with it.
        assertTrue(t.isEmpty() && t.holder() == null);
    }
}
