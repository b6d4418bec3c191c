/*
 * Checks the client views through the text log that the test harness records when they draw. Each
 * test opens a screen or feeds a message to ClientFellowship.handle, then sends input and draw
 * commands through run. It then matches the recorded text and quad lines by their label, position
 * and ARGB colour. The wheel is probed by mouse position and the roster by the buttons each ally
 * state gets and by how its list scrolls. The party HUD is checked on both sides of a blink cycle.
 */
package tn.nightbeam.better_with_gold.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;

import tn.nightbeam.better_with_gold.JobTest;

/** The rules the wheel, the roster and the party HUD draw by, on messages made here. */
class ViewRulesTest extends JobTest {
    /** The labels drawn in the given colour; for example, the wheel's highlighted one or the roster's buttons. */
    private static List<String> texts(String drawn, String color) {
        List<String> out = new ArrayList<>();
        // Group 1 is the quoted label; the position is any run of non-spaces, and the colour given
        // must follow the '#' directly.
        Matcher m = Pattern.compile("text \"([^\"]*)\" at \\S+ #" + color).matcher(drawn);
        while (m.find()) out.add(m.group(1));
        return out;
    }

    private String hot(int x, int y) {
        // Labels in ff1a1a1a are the highlighted wheel choice, joined by commas, so an empty
        // string means nothing is highlighted.
        return String.join(",", texts(run("mouse " + x + " " + y, "screen"), "ff1a1a1a"));
    }

    @Test
    void wheelHighlightsTheChoiceInTheMouseDirectionOutsideTheDeadZone() {
        Minecraft.m_91087_().m_91152_(new CommandWheelScreen(-1, ""));
        // Centre 213,120; eight choices of 45 degrees clockwise from Follow on top. 22.8 degrees left of
        // the top rounds to choice -1, the last one (Recall); within 12 pixels nothing is chosen, and
        // committing there sends nothing.
        assertEquals("Recall", hot(171, 20));
        // 224,120 is 11 pixels right of the centre, inside the 12-pixel dead zone.
        assertEquals("", hot(224, 120));
        // A click in the dead zone prints nothing, and afterwards the screen dump is empty too.
        assertEquals("", run("click"));
        assertEquals("", run("screen"));
    }

    private static String ally(String id, String state) {
        // Each entry ends with a comma, so the allies list reaches handle as "...},]".
        return "{\"id\":\"" + id + "\",\"name\":\"N" + id + "\",\"state\":\"" + state + "\"},";
    }

    @Test
    void rosterButtonsFitTheSelectedAllysStateAndTheListScrollsToTheFallen() {
        ClientFellowship.handle("{\"t\":\"roster\",\"allies\":[" + ally("a", "active") + ally("d", "downed")
                + ally("w", "away") + ally("c", "camp") + ally("r", "recovering")
                + "],\"fallen\":[{\"name\":\"Edda\",\"cause\":\"a fall\",\"lines\":[\"Day 3: Fell.\"]}]}");
        // Downed, away and recovering allies get the same buttons; an ally gone selects the first.
        String[][] cases = {{"a", "Stow,Dismiss"}, {"d", "Dismiss"}, {"c", "Summon,Dismiss"}, {"gone", "Stow,Dismiss"}};
        for (String[] c : cases) {
            // The argument is the ally id to select; "gone" matches no ally in the roster.
            Minecraft.m_91087_().m_91152_(new RosterScreen(c[0]));
            String s = run("mouse 0 0", "screen");
            List<String> buttons = texts(s, "ffffffff");
            // Other white text is dropped here; retainAll keeps the drawn order of the three
            // action labels.
            buttons.retainAll(List.of("Stow", "Summon", "Dismiss"));
            assertEquals(c[1], String.join(",", buttons), c[0]);
        }
        // Five rows and the fallen one overflow the list by 14 pixels; scrolling shows it whole.
        assertTrue(run("screen").contains("text \"Remembrance\" at 19,199 "));
        // The mouse is over the list, so the scroll applies there; -5 would go further than the
        // 14-pixel overflow, yet the row moves only from 199 to 185, so scrolling stops at the
        // end.
        String s = run("mouse 100 200", "scroll -5", "screen");
        assertTrue(s.contains("text \"Remembrance\" at 19,185 "), s);
        // After the scroll, y 215 falls on the fallen entry, which shows its chronicle lines and
        // offers no Dismiss.
        s = run("mouse 100 215", "click", "screen");
        assertTrue(s.contains("text \"Day 3: Fell.\""), s);
        assertFalse(s.contains("text \"Dismiss\""), s);
    }

    private static String frame(String n, String extra) {
        // Every frame has max health 20, so hp 5, 6 and 11 are shares of 0.25, 0.3 and 0.55.
        return "{\"n\":\"" + n + "\",\"lv\":2,\"mhp\":20," + extra + "},";
    }

    @Test
    void partyHudDrawsDownedCountdownReviveProgressFarAndHealthColours() {
        String party = "{\"t\":\"party\",\"order\":\"Hold\",\"formation\":\"Ring\",\"banner\":true,\"a\":["
                + frame("Down", "\"hp\":0,\"d\":12,\"r\":50") + frame("Far", "\"hp\":20,\"far\":true")
                + frame("Low", "\"hp\":5") + frame("Mid", "\"hp\":6") + frame("Fine", "\"hp\":11")
                + frame("Six", "\"hp\":20") + "]}";
        // Wait for a blink-on tick (game time / 10 even); the feed is sent again before each look.
        while (console.server.overworld().m_46467_() / 10 % 2 != 0) run("tick 1");
        ClientFellowship.handle(party);
        String on = run("hud");
        // Ten ticks later, game time / 10 is odd: the blink-off phase, in which the red downed
        // frame is not drawn.
        run("tick 10");
        ClientFellowship.handle(party);
        String off = run("hud");
        // Four frames on the top row from x 17, two centred below from x 116.
        assertTrue(on.contains("quad 16,136..114,162 #ffcc2222"), on);
        assertFalse(off.contains("#ffcc2222"), off);
        assertTrue(on.contains("text \"DOWN 12s\" at 24,151 #ffff5555 x0.6"), on);
        // Bars are 86 pixels wide: r 50 fills 43 (23 to 66), 5/20 fills 21.5, 6/20 fills 25.8 and
        // 11/20 fills 47.3.
        assertTrue(on.contains("quad 23,152..66,157 #ffe0b030"), "half revived");
        assertTrue(on.contains("text \"far\"") && on.contains("text \"Far\" at 122,140 #ff9a9a9a"), on);
        assertTrue(on.contains("quad 221,152..242.5,157 #ffdd4444"), "a quarter is red");
        assertTrue(on.contains("quad 320,152..345.8,157 #ffe0c040"), "above a quarter is yellow");
        assertTrue(on.contains("quad 122,179..169.3,184 #ff55cc55"), "above half is green");
        assertTrue(on.contains("text \"Hold | Ring | Banner\""), on);
    }
}
