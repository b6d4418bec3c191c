/*
 * Checks how AllyRecord reads and repairs stored JSON and how Chronicle turns entries into lines,
 * a headline and kill milestones. Broken text gives a fresh record, and bad fields are clamped or
 * dropped one at a time. Repaired records must survive a second round trip unchanged.
 */
package tn.nightbeam.better_with_gold.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Record repair and reading, and the chronicle's lines, headline, revive marks and milestones. */
class RecordRulesTest {
    @Test
    void brokenTextGivesAFreshRecordAndBadValuesAreRepaired() {
        String fresh = new AllyRecord().toJson();
        // Null, empty and truncated text all give a record whose JSON equals a fresh one.
        for (String text : new String[]{null, "", "{\"level\": "}) {
            assertEquals(fresh, AllyRecord.fromJson(text).toJson(), String.valueOf(text));
        }
        AllyRecord r = AllyRecord.fromJson("{\"classId\":\"dragon\",\"owner\":null,\"name\":null,\"level\":500,"
                + "\"xp\":-4,\"morale\":-9,\"variant\":-2,\"order\":\"dance\",\"visited\":[null,\"minecraft:overworld\"],"
                + "\"traits\":[\"HARDY\",\"BOGUS\",\"HARDY\",\"FEARLESS\"],\"stats\":null,"
                + "\"chronicle\":[null,{\"day\":2,\"type\":\"NOPE\"},{\"day\":3,\"type\":\"DOWNED\",\"d\":\"Zombie\"}]}");
        // An unknown class id falls back to "bulwark".
        assertEquals("bulwark", r.classId);
        // Both null strings come back empty; otherwise the joined text could not be "".
        assertEquals("", r.owner + r.name);
        // Level 500 is capped at 100; negative xp, morale and variant become 0.
        assertEquals(List.of(100, 0, 0, 0), List.of(r.level, r.xp, r.morale, r.variant));
        assertEquals(Order.FOLLOW, r.orderValue());
        // The null entry is dropped and the known dimension is kept.
        assertEquals(List.of("minecraft:overworld"), r.visited);
        // The unknown trait and the second HARDY are dropped, and the first-seen order is kept.
        assertEquals(List.of(Trait.HARDY, Trait.FEARLESS), r.traitList());
        assertEquals(0, r.stats.kills);
        // The null entry and the one with an unknown type are dropped, leaving only the day-3
        // down.
        assertEquals(List.of("Day 3: Downed by Zombie."), Chronicle.lines(r.chronicle));
        assertEquals(r.toJson(), AllyRecord.fromJson(r.toJson()).toJson());
        AllyRecord low = AllyRecord.fromJson("{\"level\":0,\"morale\":150}");
        // Level 0 is raised to 1 and morale 150 is lowered to 100.
        assertEquals(List.of(1, 100), List.of(low.level, low.morale));
    }

    @Test
    void chronicleLinesKeepTheOathAndNameTheLatestReviver() {
        List<Chronicle.Entry> list = new ArrayList<>();
        Chronicle.add(list, new Chronicle.Entry(1, Chronicle.Type.SWORN, "Steve", "Plains", 0));
        Chronicle.add(list, new Chronicle.Entry(2, Chronicle.Type.DOWNED, "Zombie", "", 0));
        Chronicle.add(list, new Chronicle.Entry(4, Chronicle.Type.KILLS, "", "", 25));
        Chronicle.add(list, new Chronicle.Entry(5, Chronicle.Type.DOWNED, "Skeleton", "", 0));
        Chronicle.add(list, new Chronicle.Entry(6, Chronicle.Type.FELL, "Husk", "in the Nether", 0));
        // Brom marks the day-5 down, the latest one. Ada's later mark replaces nothing, and the
        // day-2 down stays unmarked.
        Chronicle.markRevived(list, "Brom");
        Chronicle.markRevived(list, "Ada");
        assertEquals(List.of("Day 1: Swore the oath to Steve in Plains.", "Day 2: Downed by Zombie.",
                "Day 4: Reached 25 kills.", "Day 5: Downed by Skeleton, pulled back up by Brom.",
                "Day 6: Fell to Husk in the Nether."), Chronicle.lines(list));
        // The list is capped at 60. With 65 entries, the oath stays first and the five oldest
        // after it (days 2, 4, 5, 6 and 7) are dropped, so index 1 is day 8.
        for (int i = 0; i < 60; i++) Chronicle.add(list, new Chronicle.Entry(7 + i, Chronicle.Type.LAST_STAND, "", "", 0));
        assertEquals(60, list.size());
        assertEquals(Chronicle.Type.SWORN, list.get(0).type());
        assertEquals(8, list.get(1).day());
    }

    @Test
    void headlineCountsDeedsAndMilestonesComeAtSetKills() {
        AllyRecord r = new AllyRecord();
        assertEquals("No deeds yet", Chronicle.headline(r));
        r.swornDay = 3;
        r.stats.kills = 42;
        r.stats.bossKills = 1;
        r.stats.downs = 2;
        r.stats.revivesGiven = 1;
        r.stats.healing = 12.4;
        // Healing of 12.4 is shown as 12, and every nonzero count gets its clause.
        assertEquals("Sworn on day 3, 42 kills, 1 boss slain, downed twice, 1 comrade revived, 12 health mended",
                Chronicle.headline(r));
        r.swornDay = 0;
        r.stats.kills = 1;
        r.stats.bossKills = 2;
        r.stats.downs = 3;
        r.stats.revivesGiven = 2;
        r.stats.healing = 0.6;
        // With swornDay 0 the sworn clause goes, and 0.6 healing is left out; counts above one
        // take plural words.
        assertEquals("1 kill, 2 bosses slain, downed 3 times, 2 comrades revived", Chronicle.headline(r));
        r.stats.downs = 1;
        assertTrue(Chronicle.headline(r).contains("downed once"));
        for (int n : new int[]{10, 25, 50, 100, 250, 500, 3000}) assertTrue(Chronicle.killMilestone(n), "" + n);
        // Past 500, 3000 is a milestone but 1500 is not, and 0 never is.
        for (int n : new int[]{0, 1500}) assertFalse(Chronicle.killMilestone(n), "" + n);
    }
}
