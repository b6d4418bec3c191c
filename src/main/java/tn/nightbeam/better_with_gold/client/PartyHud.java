/*
 * Draws the party HUD each frame from ClientFellowship.party() and draws nothing until a feed with
 * a non-empty "a" array has arrived. render() places frames in centred rows and writes the order
 * line above the top row. frame() draws one ally from its short keys: n name, lv level, hp and mhp
 * health, d downed seconds, r revive percent, col colour, far flag. gameTime drives only the
 * downed blink.
 */
package tn.nightbeam.better_with_gold.client;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

import tn.nightbeam.better_with_gold.net.Net;

/**
 * Party frames above the hotbar from the server's {@code party} feed: one frame per live ally
 * (class colour stripe, name, level, health bar, or when downed the bleed-out countdown over the
 * revive progress), rows of up to four, and the band's order line above them.
 */
public final class PartyHud {
    private static final int W = 96;
    private static final int H = 24;
    private static final int GAP = 3;
    private static final int PER_ROW = 4;
    /** Clear of the hotbar (22), the hearts and the armour row above it. */
    private static final int BOTTOM_MARGIN = 52;

    private PartyHud() {}

    public static void render(Canvas c, long gameTime) {
        JsonObject party = ClientFellowship.party();
        List<JsonObject> allies = ClientFellowship.list(party, "a");
        if (allies.isEmpty()) return;
        // Ceiling division: 5 allies give (5 + 3) / 4 = 2 rows.
        int rows = (allies.size() + PER_ROW - 1) / PER_ROW;
        // Rows stack upwards from the bottom one; for example, 6 allies give a top row of 4 and a bottom
        // row of 2, each centred on the screen.
        int top = c.height() - BOTTOM_MARGIN - rows * (H + GAP) + GAP;
        for (int i = 0; i < allies.size(); i++) {
            // Index i sits in row i / 4 at column i % 4, so ally 5 is the second frame of the
            // second row.
            int row = i / PER_ROW;
            // Only the last row can hold fewer than PER_ROW frames.
            int inRow = Math.min(PER_ROW, allies.size() - row * PER_ROW);
            // Centres this row: 2 allies on a 320-wide screen start at (320 - 198 + 3) / 2 = 62,
            // and the second frame starts at 62 + 99 = 161.
            int x = (c.width() - inRow * (W + GAP) + GAP) / 2 + (i % PER_ROW) * (W + GAP);
            frame(c, allies.get(i), x, top + row * (H + GAP), gameTime);
        }
        // For example, "Follow | Wedge | Banner"
        String line = Net.string(party, "order", "") + " | " + Net.string(party, "formation", "")
                + (ClientFellowship.flag(party, "banner") ? " | Banner" : "");
        float scale = 0.75f;
        // Centred on the scaled width and placed 9 pixels above the top row.
        c.text(line, (c.width() - c.textWidth(line) * scale) / 2f, top - 9, scale, 0xFFFFD866, true);
    }

    private static void frame(Canvas c, JsonObject a, int x, int y, long gameTime) {
        boolean far = ClientFellowship.flag(a, "far");
        int down = Net.integer(a, "d", 0);
        // A far ally's frame is dimmed: its numbers may lag behind.
        int text = far ? 0xFF9A9A9A : 0xFFFFFFFF;
        // Downed frames blink a red border, half a second on and off.
        if (down > 0 && (gameTime / 10) % 2 == 0) c.fill(x - 1, y - 1, x + W + 1, y + H + 1, 0xFFCC2222);
        c.fill(x, y, x + W, y + H, far ? 0x90000000 : 0xC0101010);
        // A 3-pixel stripe at the left edge in the ally's class colour.
        c.fill(x, y, x + 3, y + H, ClientFellowship.opaque(ClientFellowship.num(a, "col")));

        String level = String.format(Locale.ROOT, "Lv %d", Net.integer(a, "lv", 1));
        float small = 0.75f;
        // The level is right-aligned 3 pixels inside the frame; the name is fitted into the room
        // left before it.
        float levelX = x + W - 3 - c.textWidth(level) * small;
        c.text(level, levelX, y + 4, small, 0xFFFFD866, true);
        float nameEnd = levelX - 3;
        if (far) {
            // The far tag takes its own width plus 3 from the name's room and sits just left of
            // the level.
            nameEnd -= c.textWidth("far") * small + 3;
            c.text("far", nameEnd + 3, y + 4, small, 0xFF88AAFF, true);
        }
        String name = ClientFellowship.fit(c, Net.string(a, "n", "?"), nameEnd - x - 6, 1f);
        c.text(name, x + 6, y + 3, 1f, text, true);

        float bx0 = x + 6;
        float bx1 = x + W - 4;
        float by0 = y + 15;
        float by1 = y + 20;
        c.fill(bx0, by0, bx1, by1, 0xFF3A0E0E);
        if (down > 0) {
            // Revive progress fills the bar in gold; the countdown is written over it.
            float revive = Net.integer(a, "r", 0) / 100f;
            c.fill(bx0, by0, bx0 + (bx1 - bx0) * revive, by1, 0xFFE0B030);
            c.text(String.format(Locale.ROOT, "DOWN %ds", down), bx0 + 1, by0 - 1, 0.6f, 0xFFFF5555, true);
        } else {
            double max = ClientFellowship.num(a, "mhp");
            // Capped at a full bar; a missing or zero mhp shows an empty bar instead of dividing
            // by zero.
            float frac = max <= 0 ? 0 : (float) Math.min(1, ClientFellowship.num(a, "hp") / max);
            c.fill(bx0, by0, bx0 + (bx1 - bx0) * frac, by1, healthColor(frac));
        }
    }

    /** Green above half, yellow above a quarter, red below. */
    private static int healthColor(float frac) {
        // Both bounds are strict: exactly 0.5 is yellow and exactly 0.25 is red.
        return frac > 0.5f ? 0xFF55CC55 : frac > 0.25f ? 0xFFE0C040 : 0xFFDD4444;
    }
}
