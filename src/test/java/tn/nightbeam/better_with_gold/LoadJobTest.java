package tn.nightbeam.better_with_gold;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LoadJobTest extends JobTest {
    @Test
    void theModLoadsAndAnswersFellowship() {
        assertTrue(run("/fellowship").contains("Your warband: 0 in the world"));
    }
}
