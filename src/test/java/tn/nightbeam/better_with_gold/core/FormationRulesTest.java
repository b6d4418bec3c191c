/*
 * Checks Formation's slot offsets, its member order, its yaw conversion and its cycle. slots takes
 * the expected offsets as a flat list of right and forward pairs. It checks their count and then
 * each pair to within 1e-9. Offsets come back in the order the roles were given, not grouped.
 */
package tn.nightbeam.better_with_gold.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import tn.nightbeam.better_with_gold.core.Formation.Member;
import tn.nightbeam.better_with_gold.core.Formation.Offset;

class FormationRulesTest {
    private static void slots(Formation f, List<Role> roles, double... rightForward) {
        List<Offset> got = f.offsets(roles);
        // Half the numbers is the number of slots, so an odd count would always fail.
        assertEquals(rightForward.length / 2, got.size());
        for (int i = 0; i < got.size(); i++) {
            assertArrayEquals(new double[]{rightForward[2 * i], rightForward[2 * i + 1]},
                    new double[]{got.get(i).right(), got.get(i).forward()}, 1e-9, f + " slot " + i);
        }
    }

    @Test
    void frontAndBackGroupsTakeTheirShapesAndTurnWithTheAnchor() {
        Role T = Role.TANK, M = Role.MELEE, H = Role.HEALER, R = Role.RANGED;
        // Groups are counted apart whatever the order: a healer first still stands behind.
        slots(Formation.LINE, List.of(H, T, M, T), 0, -2.5, -2, 2.5, 0, 2.5, 2, 2.5);
        // Each further wedge member steps 1.2 back and 1.6 out on alternating sides, and the
        // ranged one stands at 0,-2.
        slots(Formation.WEDGE, List.of(T, T, T, T, R), 0, 3.5, -1.6, 2.3, 1.6, 2.3, -3.2, 1.1, 0, -2);
        // With two members, the ring places them opposite each other at radius 3.
        slots(Formation.RING, List.of(T, H), 0, 3, 0, -3);
        // Melee stand in pairs 0.9 either side, with rows 1.6 apart from forward 2; ranged pair at
        // forward -2.
        slots(Formation.COLUMN, List.of(M, M, M, R, R), -0.9, 2, 0.9, 2, -0.9, 3.6, -0.9, -2, 0.9, -2);
        // Front line first; equal roles keep their order.
        assertEquals(List.of("t", "m", "h1", "h2"), Formation.order(List.of(new Member<>("h1", H),
                new Member<>("t", T), new Member<>("h2", H), new Member<>("m", M))));
        // Yaw 0 faces +Z with the right hand to -X; yaw 90 faces -X.
        assertArrayEquals(new double[]{-1, 2}, new Offset(1, 2).toWorld(0), 1e-9);
        assertArrayEquals(new double[]{-2, -1}, new Offset(1, 2).toWorld(90), 1e-9);
        // next wraps from the last formation back to the first.
        assertEquals(Formation.LINE, Formation.COLUMN.next());
    }
}
