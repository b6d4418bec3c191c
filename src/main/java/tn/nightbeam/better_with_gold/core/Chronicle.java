/*
 * Keeps an ally's chronicle as a capped list of typed entries and turns it into text. add appends
 * and trims, markRevived fills in the reviver on a DOWNED entry, and lines formats each entry with
 * its day. headline summarises an AllyRecord's stats in one sentence rather than reading the
 * entries.
 */
package tn.nightbeam.better_with_gold.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** An ally's deeds, one entry per moment worth telling, shown as "Day 3: ..." lines. */
public final class Chronicle {
    /** The oath (the first entry) stays; past this the oldest after it go. */
    private static final int MAX = 60;

    private Chronicle() {}

    /** Each text takes d, d2 and d3 as %1$s, %2$s and %3$d; DOWNED is written in text(). */
    public enum Type {
        SWORN("Swore the oath to %s in %s."),
        FIRST_BLOOD("Drew first blood against %s."),
        KILLS("Reached %3$d kills."),
        BOSS_KILL("Slew the %s."),
        BOSS_FIGHT("Stood against the %s."),
        DOWNED("Downed by %s."),
        REVIVED_OTHER("Pulled %s back to their feet."),
        SAVED_LEADER("Saved %s with %3$d hearts left."),
        TITLE("Earned the title %s."),
        DIMENSION("Set foot in %s."),
        RENAMED("Took the name %s."),
        RETREATED("Bled out against %s and was carried back to camp."),
        FELL("Fell to %s %s."),
        LAST_STAND("Fought on with comrades down around them.");

        private final String text;

        Type(String text) {
            this.text = text;
        }
    }

    /** day is the in-game day (the first is 1); d, d2 and d3 fill the type's text. */
    public record Entry(long day, Type type, String d, String d2, int d3) {}

    public static void add(List<Entry> list, Entry entry) {
        list.add(entry);
        while (list.size() > MAX) list.remove(1);
    }

    /** Names the reviver on the latest DOWNED entry, unless that one already has one. */
    public static void markRevived(List<Entry> list, String name) {
        // Walks back from the newest and stops at the first DOWNED it meets, so older downings are
        // never filled in, even when the newest one already has a name.
        for (int i = list.size() - 1; i >= 0; i--) {
            Entry e = list.get(i);
            if (e.type() != Type.DOWNED) continue;
            if (e.d2().isEmpty()) list.set(i, new Entry(e.day(), e.type(), e.d(), name, e.d3()));
            return;
        }
    }

    /** 10, 25, 50, 100, 250, 500, 1000, then every thousand. */
    public static boolean killMilestone(int n) {
        // The n > 0 test keeps 0 from passing the every-thousand rule, since 0 % 1000 is 0.
        return n == 10 || n == 25 || n == 50 || n == 100 || n == 250 || n == 500 || n > 0 && n % 1000 == 0;
    }

    /** One line without a final stop: "Sworn on day 3, 42 kills, 1 boss slain, downed twice". */
    public static String headline(AllyRecord r) {
        AllyRecord.Stats s = r.stats;
        List<String> parts = new ArrayList<>();
        if (r.swornDay > 0) parts.add("sworn on day " + r.swornDay);
        if (s.kills > 0) parts.add(s.kills + (s.kills == 1 ? " kill" : " kills"));
        if (s.bossKills > 0) parts.add(s.bossKills + (s.bossKills == 1 ? " boss" : " bosses") + " slain");
        // Three or more downs print as a number: 3 gives "downed 3 times".
        if (s.downs > 0) parts.add("downed " + (s.downs == 1 ? "once" : s.downs == 2 ? "twice" : s.downs + " times"));
        if (s.revivesGiven > 0) parts.add(s.revivesGiven + (s.revivesGiven == 1 ? " comrade" : " comrades") + " revived");
        if (s.healing >= 1) parts.add(Math.round(s.healing) + " health mended");
        if (parts.isEmpty()) return "No deeds yet";
        String line = String.join(", ", parts);
        // Only the first letter is raised; the parts start lower-case so the joined line reads as
        // one sentence.
        return Character.toUpperCase(line.charAt(0)) + line.substring(1);
    }

    public static List<String> lines(List<Entry> list) {
        List<String> out = new ArrayList<>();
        for (Entry e : list) out.add("Day " + e.day() + ": " + text(e));
        return out;
    }

    private static String text(Entry e) {
        // A DOWNED entry with a reviver in d2 gets a longer fixed line instead of its type's text.
        if (e.type() == Type.DOWNED && !e.d2().isEmpty())
            return "Downed by " + e.d() + ", pulled back up by " + e.d2() + ".";
        // Locale.ROOT keeps number formatting the same whatever the system locale; FELL fills its
        // two plain %s with d and then d2.
        return String.format(Locale.ROOT, e.type().text, e.d(), e.d2(), e.d3());
    }
}
