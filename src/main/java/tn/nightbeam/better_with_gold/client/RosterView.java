/*
 * A stateful view that a screen feeds with ticks, renders and mouse events. tick() asks the server
 * for the roster once a second. render() draws from ClientFellowship.roster() and rebuilds the
 * clickable boxes. mouseClicked() and mouseScrolled() act on the boxes and scroll limits the last
 * render left behind. The selection is an ally id or "fallen:" plus an index and carries across
 * roster refreshes. Until the first roster arrives only a waiting line and the close button are
 * drawn.
 */
package tn.nightbeam.better_with_gold.client;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tn.nightbeam.better_with_gold.net.Net;

/**
 * The roster screen's content, from the server's {@code roster} message. Left: every ally (active,
 * downed, away, camp, recovering) and below them the fallen (Remembrance), scrolling. Right: the
 * selected one's record, with summon / stow / dismiss buttons that fit its state.
 */
public final class RosterView {
    /**
     * What the owning screen provides: click() runs after every selection or request, close() runs
     * from the x button.
     */
    public interface Host {
        void click();

        void close();
    }

    /**
     * Height of one list row in pixels; rows are spaced ROW + 2 apart.
     */
    private static final int ROW = 30;
    /**
     * Ticks between roster requests; at 20 ticks a second that is once a second.
     */
    private static final int ASK_EVERY = 20;
    private static final int GOLD = 0xFFFFD866;
    private static final int GREY = 0xFFA0A0A0;
    private static final int TEXT = 0xFFDDDDDD;
    private static final float SMALL = 0.75f;
    /** Fallen entries are selected under this prefix and their index, for example "fallen:0". */
    private static final String FALLEN = "fallen:";

    /** A clickable box from the last frame. */
    private record Hit(float x0, float y0, float x1, float y1, Runnable action) {}

    private final Host host;
    /**
     * Rebuilt on every render, so a click acts only on what the last frame drew.
     */
    private final List<Hit> hits = new ArrayList<>();
    /**
     * An ally id, "" or a fallen key; render() replaces one that matches nothing with the first
     * ally's id.
     */
    private String selected;
    /**
     * MIN_VALUE means no request yet, so the first tick always asks.
     */
    private long lastAsk = Long.MIN_VALUE;
    private float listScroll;
    private float detailScroll;
    /**
     * Scroll limits from the last render, which mouseScrolled clamps against.
     */
    private float listMax;
    private float detailMax;
    /**
     * x that separates the list from the record for scrolling. It stays 0 until a roster is drawn,
     * so earlier scrolls go to the record side.
     */
    private float divider;

    /** allyId is an ally uuid, or "" to select the first. */
    public RosterView(Host host, String allyId) {
        this.host = host;
        // A null id is kept as "", which matches no ally and so selects the first.
        this.selected = allyId == null ? "" : allyId;
    }

    public void tick(long gameTime) {
        // Asks on the first tick and then once a second. Each ask also marks the roster as
        // watched, so the server's party pushes resend it in between (and after summon/stow).
        if (lastAsk == Long.MIN_VALUE || gameTime - lastAsk >= ASK_EVERY || gameTime < lastAsk) {
            lastAsk = gameTime;
            ClientFellowship.send(Net.message("roster?"));
        }
    }

    public void render(Canvas c, int mouseX, int mouseY) {
        // Cleared first, so a box drawn in an earlier frame but not this one cannot be clicked.
        hits.clear();
        // The panel is at most 400 by 260 and keeps an 8-pixel margin on each side of smaller
        // screens.
        int w = Math.min(400, c.width() - 16);
        int h = Math.min(260, c.height() - 16);
        int x0 = (c.width() - w) / 2;
        int y0 = (c.height() - h) / 2;
        int x1 = x0 + w;
        int y1 = y0 + h;
        c.fill(0, 0, c.width(), c.height(), 0x80000000);
        c.fill(x0 - 1, y0 - 1, x1 + 1, y1 + 1, 0xFF8A6A20);
        c.fill(x0, y0, x1, y1, 0xF0181410);
        c.text("Fellowship", x0 + 6, y0 + 5, 1f, GOLD, true);
        // Drawn before the roster check, so the screen can be closed while it waits.
        button(c, "x", x1 - 14, y0 + 3, mouseX, mouseY, host::close);

        JsonObject roster = ClientFellowship.roster();
        if (roster == null) {
            c.text("Waiting for the roster...", x0 + 6, y0 + 30, 1f, GREY, false);
            return;
        }
        // For example, "Follow | Wedge | party of 4 | regalia 2/4 | permadeath"
        String sub = String.format(Locale.ROOT, "%s | %s | party of %d | regalia %d/4%s",
                Net.string(roster, "order", ""), Net.string(roster, "formation", ""),
                Net.integer(roster, "cap", 0), Net.integer(roster, "regalia", 0),
                ClientFellowship.flag(roster, "permadeath") ? " | permadeath" : "");
        c.text(ClientFellowship.fit(c, sub, w - 30, SMALL), x0 + 6, y0 + 16, SMALL, GREY, false);

        List<JsonObject> allies = ClientFellowship.list(roster, "allies");
        List<JsonObject> fallen = ClientFellowship.list(roster, "fallen");
        JsonObject sel = null;
        for (JsonObject a : allies) if (Net.string(a, "id", "").equals(selected)) sel = a;
        if (selected.startsWith(FALLEN)) {
            // The index always comes from a fallen row; one past the current list leaves sel null,
            // and the first ally is then used below.
            int i = Integer.parseInt(selected.substring(FALLEN.length()));
            if (i < fallen.size()) sel = fallen.get(i);
        }
        // The given ally may be gone (dismissed, fallen): fall back to the first one.
        if (sel == null && !allies.isEmpty()) {
            sel = allies.get(0);
            selected = Net.string(sel, "id", "");
        }

        int lx0 = x0 + 4;
        // The list takes 42% of the panel width: a 400-wide panel puts its right edge 168 pixels
        // in.
        int lx1 = x0 + (int) (w * 0.42f);
        int ly0 = y0 + 28;
        int ly1 = y1 - 4;
        divider = lx1 + 4;
        // Full list height: 3 allies and 2 fallen give 3 * 32 + 14 + 2 * 32 = 174 pixels, the 14
        // being the Remembrance heading.
        float content = allies.size() * (ROW + 2) + (fallen.isEmpty() ? 0 : 14 + fallen.size() * (ROW + 2));
        // listMax is how far the list can scroll; re-clamping listScroll keeps it in range after
        // the roster shrinks.
        listMax = Math.max(0, content - (ly1 - ly0));
        listScroll = Math.min(listScroll, listMax);
        c.scissor(lx0, ly0, lx1, ly1);
        float y = ly0 - listScroll;
        if (allies.isEmpty()) c.text("No allies sworn.", lx0 + 4, y + 4, SMALL, GREY, false);
        for (JsonObject a : allies) {
            String id = Net.string(a, "id", "");
            // Hover is tested on the row clipped to the list area, so the mouse outside the list
            // never highlights a hidden part of a row.
            boolean hover = over(mouseX, mouseY, lx0, Math.max(y, ly0), lx1, Math.min(y + ROW, ly1));
            allyRow(c, a, lx0, y, lx1, id.equals(selected), hover);
            // id is a new variable for each row, so each lambda selects its own row.
            hit(lx0, y, lx1, y + ROW, ly0, ly1, () -> select(id));
            y += ROW + 2;
        }
        if (!fallen.isEmpty()) {
            c.text("Remembrance", lx0 + 2, y + 3, SMALL, GOLD, true);
            y += 14;
            for (int i = 0; i < fallen.size(); i++) {
                String id = FALLEN + i;
                fallenRow(c, fallen.get(i), lx0, y, lx1, id.equals(selected));
                hit(lx0, y, lx1, y + ROW, ly0, ly1, () -> select(id));
                y += ROW + 2;
            }
        }
        c.endScissor();
        scrollbar(c, lx1, ly0, ly1, content, listScroll);

        int dx0 = lx1 + 8;
        int dx1 = x1 - 6;
        int dy0 = y0 + 28;
        int dy1 = y1 - 22;
        // With no allies and no valid fallen selection nothing more is drawn, buttons included.
        if (sel == null) return;
        c.scissor(dx0, dy0, dx1, dy1);
        // Drawing starts detailScroll above the top, and each detail method returns the y under
        // its last line.
        float end = selected.startsWith(FALLEN) ? fallenDetail(c, sel, dx0, dy0 - detailScroll, dx1)
                : allyDetail(c, sel, dx0, dy0 - detailScroll, dx1, mouseX, mouseY);
        c.endScissor();
        // Adding detailScroll back gives the record's height measured from its unscrolled top.
        float detailContent = end + detailScroll - dy0;
        detailMax = Math.max(0, detailContent - (dy1 - dy0));
        detailScroll = Math.min(detailScroll, detailMax);
        scrollbar(c, dx1 + 3, dy0, dy1, detailContent, detailScroll);
        // Fallen entries get no buttons.
        if (!selected.startsWith(FALLEN)) buttons(c, sel, dx0, y1 - 18, mouseX, mouseY);
    }

    private static void allyRow(Canvas c, JsonObject a, float x0, float y, float x1, boolean picked,
                                boolean hover) {
        // Background shows selection before hover, so a selected row keeps its colour under the
        // mouse.
        c.fill(x0, y, x1, y + ROW, picked ? 0xFF43361C : hover ? 0xFF2C261C : 0xFF201C16);
        c.fill(x0, y, x0 + 2, y + ROW, ClientFellowship.opaque(ClientFellowship.num(a, "col")));
        String state = Net.string(a, "state", "");
        String label = state.toUpperCase(Locale.ROOT);
        // The state label is right-aligned, and the name gets the room to its left.
        float stateX = x1 - 3 - c.textWidth(label) * SMALL;
        c.text(label, stateX, y + 3, SMALL, stateColor(state), false);
        c.text(ClientFellowship.fit(c, Net.string(a, "name", "?"), stateX - x0 - 8, 1f), x0 + 5, y + 2, 1f,
                0xFFFFFFFF, true);
        // For example, "Lv 7 Bulwark  18/24 hp  morale 70"; away allies have no health to show.
        double max = ClientFellowship.num(a, "mhp");
        String line = String.format(Locale.ROOT, "Lv %d %s%s  morale %d", Net.integer(a, "lv", 1),
                Net.string(a, "cls", ""), max <= 0 ? "" : String.format(Locale.ROOT, "  %.0f/%.0f hp",
                        ClientFellowship.num(a, "hp"), max), Net.integer(a, "morale", 0));
        c.text(ClientFellowship.fit(c, line, x1 - x0 - 8, SMALL), x0 + 5, y + 12, SMALL, TEXT, false);
        c.text(ClientFellowship.fit(c, Net.string(a, "where", ""), x1 - x0 - 8, SMALL), x0 + 5, y + 20, SMALL,
                GREY, false);
    }

    private static void fallenRow(Canvas c, JsonObject f, float x0, float y, float x1, boolean picked) {
        c.fill(x0, y, x1, y + ROW, picked ? 0xFF2E2A30 : 0xFF1A181C);
        c.fill(x0, y, x0 + 2, y + ROW, ClientFellowship.opaque(ClientFellowship.num(f, "col")));
        c.text(ClientFellowship.fit(c, Net.string(f, "name", "?"), x1 - x0 - 8, 1f), x0 + 5, y + 2, 1f,
                0xFFBBBBBB, true);
        String line = String.format(Locale.ROOT, "Lv %d %s, fell on day %d", Net.integer(f, "lv", 1),
                Net.string(f, "cls", ""), Net.integer(f, "day", 0));
        c.text(ClientFellowship.fit(c, line, x1 - x0 - 8, SMALL), x0 + 5, y + 12, SMALL, GREY, false);
        c.text(ClientFellowship.fit(c, Net.string(f, "cause", ""), x1 - x0 - 8, SMALL), x0 + 5, y + 20, SMALL,
                GREY, false);
    }

    /** The selected ally's record; returns the y below the last line. */
    private static float allyDetail(Canvas c, JsonObject a, float x0, float y, float x1,
                                    int mouseX, int mouseY) {
        // A loaded ally gets a portrait on the right; the lines beside it leave room for it.
        float right = x1;
        float portraitEnd = y;
        int eid = Net.integer(a, "eid", -1);
        // eid -1 means the ally is not loaded. entity() also returns false for an id the client
        // cannot find, and the text then uses the full width.
        if (eid >= 0 && c.entity(eid, (int) x1 - 40, (int) y, (int) x1, (int) y + 58, mouseX, mouseY)) {
            // Raised so the text drawn next stays in front of the portrait.
            c.raise();
            right = x1 - 44;
            portraitEnd = y + 60;
        }
        String epithet = Net.string(a, "epithet", "");
        String name = Net.string(a, "name", "?") + (epithet.isEmpty() ? "" : " " + epithet);
        c.text(ClientFellowship.fit(c, name, right - x0, 1f), x0, y, 1f,
                ClientFellowship.opaque(ClientFellowship.num(a, "col")), true);
        y += 11;
        y = para(c, String.format(Locale.ROOT, "Lv %d %s (%s), %s", Net.integer(a, "lv", 1),
                Net.string(a, "cls", ""), Net.string(a, "role", ""), Net.string(a, "title", "")),
                x0, y, right, TEXT);
        y = para(c, String.format(Locale.ROOT, "XP %d/%d", Net.integer(a, "xp", 0),
                Net.integer(a, "xpNext", 0)), x0, y, right, GREY);
        y = para(c, String.format(Locale.ROOT, "Health %.0f/%.0f, morale %d (%s)",
                ClientFellowship.num(a, "hp"), ClientFellowship.num(a, "mhp"), Net.integer(a, "morale", 0),
                Net.string(a, "moraleState", "")),
                x0, y, right, GREY);
        y = para(c, String.format(Locale.ROOT, "%s: %s, sworn on day %d", Net.string(a, "state", ""),
                Net.string(a, "where", ""), Net.integer(a, "sworn", 0)), x0, y, right, GREY);
        // Later sections start below the portrait even when the text beside it ended higher.
        y = Math.max(y, portraitEnd);

        List<JsonObject> traits = ClientFellowship.list(a, "traits");
        if (!traits.isEmpty()) y = heading(c, "Traits", x0, y);
        for (JsonObject t : traits) {
            // Traits use the full width x1, since they always begin below the portrait.
            y = para(c, Net.string(t, "n", "") + ": " + Net.string(t, "d", ""), x0, y, x1, TEXT);
        }
        y = heading(c, "Ability: " + Net.string(a, "ability", ""), x0, y);
        y = para(c, Net.string(a, "abilityText", ""), x0, y, x1, TEXT);
        // A missing or non-object stats field reads as empty, so every count shows 0.
        JsonObject s = a.get("stats") instanceof JsonObject o ? o : new JsonObject();
        y = heading(c, "Stats", x0, y);
        y = para(c, String.format(Locale.ROOT,
                "Kills %d, bosses %d in %d fights, downed %d, revives %d, healed %d",
                Net.integer(s, "kills", 0), Net.integer(s, "bosses", 0), Net.integer(s, "bossFights", 0),
                Net.integer(s, "downs", 0), Net.integer(s, "revives", 0), Net.integer(s, "healing", 0)),
                x0, y, x1, TEXT);
        return chronicle(c, a, x0, y, x1);
    }

    private static float fallenDetail(Canvas c, JsonObject f, float x0, float y, float x1) {
        c.text(ClientFellowship.fit(c, Net.string(f, "name", "?"), x1 - x0, 1f), x0, y, 1f,
                ClientFellowship.opaque(ClientFellowship.num(f, "col")), true);
        y += 11;
        y = para(c, String.format(Locale.ROOT, "Lv %d %s, fell on day %d: %s", Net.integer(f, "lv", 1),
                Net.string(f, "cls", ""), Net.integer(f, "day", 0), Net.string(f, "cause", "")),
                x0, y, x1, GREY);
        return chronicle(c, f, x0, y, x1);
    }

    private static float chronicle(Canvas c, JsonObject o, float x0, float y, float x1) {
        y = heading(c, "Chronicle", x0, y);
        y = para(c, Net.string(o, "headline", ""), x0, y, x1, 0xFFE8D8A8);
        for (String line : ClientFellowship.strings(o, "lines")) y = para(c, line, x0, y, x1, TEXT);
        return y;
    }

    /** Stow for an active ally, summon for one at camp, dismiss for everyone listed. */
    private void buttons(Canvas c, JsonObject a, float x, float y, int mouseX, int mouseY) {
        String id = Net.string(a, "id", "");
        String state = Net.string(a, "state", "");
        if (state.equals("active")) {
            // x advances by each button's width plus 4, so Dismiss lands after Stow or Summon.
            x += button(c, "Stow", x, y, mouseX, mouseY, () -> request("stow", id)) + 4;
        }
        if (state.equals("camp")) {
            x += button(c, "Summon", x, y, mouseX, mouseY, () -> request("summon", id)) + 4;
        }
        // Dismiss is offered in every state, downed and away included.
        button(c, "Dismiss", x, y, mouseX, mouseY, () -> request("dismiss", id));
    }

    /** Draws a button and records its hit; returns its width. */
    private float button(Canvas c, String label, float x, float y, int mouseX, int mouseY, Runnable action) {
        float w = c.textWidth(label) + 10;
        boolean hover = over(mouseX, mouseY, x, y, x + w, y + 13);
        c.fill(x, y, x + w, y + 13, hover ? 0xFFC89A30 : 0xFF4A3C20);
        c.text(label, x + 5, y + 3, 1f, hover ? 0xFF1A1A1A : 0xFFFFFFFF, false);
        // The hit box is the same 13-pixel box that was filled, so hover and click agree.
        hits.add(new Hit(x, y, x + w, y + 13, action));
        return w;
    }

    private void request(String type, String id) {
        JsonObject msg = Net.message(type);
        msg.addProperty("id", id);
        ClientFellowship.send(msg);
        // Called after sending; the request's outcome shows in a later roster message.
        host.click();
    }

    private void select(String id) {
        // The record's scroll resets only when a different entry is chosen; clicking the selected
        // one keeps it.
        if (!id.equals(selected)) detailScroll = 0;
        selected = id;
        host.click();
    }

    /** A row's hit, cut to the visible part of the list (nothing when scrolled out). */
    private void hit(float x0, float y0, float x1, float y1, float clipTop, float clipBottom,
                     Runnable action) {
        float top = Math.max(y0, clipTop);
        float bottom = Math.min(y1, clipBottom);
        // A row wholly outside the list gives top >= bottom and no hit: a row starting at y 300
        // with the list ending at 280 cannot be clicked.
        if (top < bottom) hits.add(new Hit(x0, top, x1, bottom, action));
    }

    private static float heading(Canvas c, String text, float x, float y) {
        c.text(text, x, y + 4, SMALL, GOLD, true);
        // A heading takes 13 pixels, with its text 4 pixels below the given y.
        return y + 13;
    }

    /** Wrapped small text; returns the y below it. */
    private static float para(Canvas c, String text, float x, float y, float right, int color) {
        // Empty text adds no height, so a missing field leaves no blank line.
        if (text.isEmpty()) return y;
        // wrap() works at scale 1, so the width is widened by 1/SMALL: 120 pixels wrap at 160.
        for (String line : c.wrap(text, (int) ((right - x) / SMALL))) {
            c.text(line, x, y, SMALL, color, false);
            // Lines are 8 pixels apart; text at 0.75 scale is 6.75 high, which leaves a small gap.
            y += 8;
        }
        return y;
    }

    private static void scrollbar(Canvas c, float x, float y0, float y1, float content, float scroll) {
        float view = y1 - y0;
        // No bar when everything fits.
        if (content <= view) return;
        // The thumb is as long as the visible share; for example, 100 of 400 pixels gives a quarter.
        float thumb = view * view / content;
        // The thumb moves from y0 at scroll 0 to y1 - thumb at full scroll: 100 of 400 pixels
        // scrolled 150 of 300 puts its top 37.5 pixels down.
        float top = y0 + (view - thumb) * scroll / (content - view);
        c.fill(x, top, x + 2, top + thumb, 0x90FFFFFF);
    }

    private static boolean over(double mx, double my, float x0, float y0, float x1, float y1) {
        // Half-open box: a point on the right or bottom edge is outside.
        return mx >= x0 && mx < x1 && my >= y0 && my < y1;
    }

    private static int stateColor(String state) {
        return switch (state) {
            case "active" -> 0xFF66DD66;
            case "downed" -> 0xFFFF5555;
            case "camp" -> 0xFF77AAFF;
            case "recovering" -> 0xFFFFAA44;
            default -> GREY; // away
        };
    }

    public boolean mouseClicked(double x, double y, int button) {
        // Only the left button (0) acts; other buttons are passed on unhandled.
        if (button != 0) return false;
        // The first matching box wins. The x button is added first, then rows, then buttons.
        for (Hit h : hits) {
            if (over(x, y, h.x0(), h.y0(), h.x1(), h.y1())) {
                h.action().run();
                return true;
            }
        }
        return false;
    }

    /** Scrolls the list or the record, whichever side the mouse is on; 12 pixels per notch. */
    public boolean mouseScrolled(double x, double y, double delta) {
        // A positive delta lowers the offset toward the top. Each notch moves 12 pixels, clamped
        // to 0 and the limit from the last render.
        if (x < divider) listScroll = (float) Math.max(0, Math.min(listMax, listScroll - delta * 12));
        else detailScroll = (float) Math.max(0, Math.min(detailMax, detailScroll - delta * 12));
        // Always true: every scroll is consumed, even with nothing to scroll.
        return true;
    }
}
