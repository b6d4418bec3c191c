/*
 * Builds the command wheel's choices once, then draws them around a ring each frame and sends the
 * picked one on commit. The constructor makes one order request per Order value, with FOCUS
 * carrying focusId or having no request at all, then appends the formation step and recall. render
 * works out which choice lies in the mouse's direction and stores it in hover. commit reads that
 * stored index, so it acts on whatever the last render picked; before any render, hover is -1 and
 * nothing is sent.
 */
package tn.nightbeam.better_with_gold.client;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import tn.nightbeam.better_with_gold.core.Order;
import tn.nightbeam.better_with_gold.net.Net;

/**
 * The command wheel: the band orders, "Next formation" and "Recall" around a ring centred on the
 * screen. The choice in the mouse's direction from the centre is highlighted and commit() sends it.
 */
public final class WheelView {
    /** Within this many pixels of the centre nothing is chosen, so a quick G G cancels. */
    private static final int DEAD_ZONE = 12;

    /** request is null for a choice that cannot be sent (focus without a target). */
    private record Choice(String label, String hint, String orderId, JsonObject request) {}

    /**
     * Ordered as they sit on the ring: index i is drawn at i/n of a turn clockwise from the top.
     */
    private final List<Choice> choices = new ArrayList<>();
    private int hover = -1;

    public WheelView(int focusId, String focusName) {
        for (Order o : Order.values()) {
            JsonObject req = Net.message("order");
            req.addProperty("o", o.id());
            String hint = "";
            if (o == Order.FOCUS) {
                // A negative focusId means there is no target, so the choice stays on the wheel
                // but is greyed out and cannot be sent.
                if (focusId < 0) {
                    req = null;
                    hint = "needs a target";
                } else {
                    req.addProperty("id", focusId);
                    hint = focusName;
                }
            }
            choices.add(new Choice(o.label(), hint, o.id(), req));
        }
        JsonObject next = Net.message("formation");
        next.addProperty("f", "next");
        choices.add(new Choice("Next formation", "", "", next));
        choices.add(new Choice("Recall", "far allies", "", Net.message("recall")));
    }

    public void render(Canvas c, int mouseX, int mouseY) {
        int cx = c.width() / 2;
        int cy = c.height() / 2;
        int n = choices.size();
        // Half the smaller side less 30, clamped to 40..90. A 400 by 300 screen gives 120, so 90;
        // a screen 140 pixels high gives 40.
        float radius = Math.max(40, Math.min(90, Math.min(c.width(), c.height()) / 2f - 30));
        float dx = mouseX - cx;
        float dy = mouseY - cy;
        // Angles run clockwise from straight up, choice 0 on top. For example, with 8 choices (45 degrees
        // each) a mouse right of the centre is at 90 degrees and picks choice 2.
        double angle = Math.toDegrees(Math.atan2(dx, -dy));
        // Rounding centres each slice on its choice, so choice 0 covers from half a slice left of
        // straight up to half a slice right of it.
        hover = dx * dx + dy * dy < DEAD_ZONE * DEAD_ZONE ? -1
                : Math.floorMod((int) Math.round(angle / (360.0 / n)), n);

        c.fill(0, 0, c.width(), c.height(), 0x60000000);
        // The ring outline is 48 straight segments.
        for (int i = 0; i < 48; i++) {
            double a0 = Math.PI * 2 * i / 48;
            double a1 = Math.PI * 2 * (i + 1) / 48;
            c.line(cx + (float) Math.sin(a0) * radius, cy - (float) Math.cos(a0) * radius,
                    cx + (float) Math.sin(a1) * radius, cy - (float) Math.cos(a1) * radius, 2, 0x70FFFFFF);
        }
        JsonObject party = ClientFellowship.party();
        String current = party == null ? "" : Net.string(party, "oid", "");
        for (int i = 0; i < n; i++) {
            Choice ch = choices.get(i);
            double a = Math.PI * 2 * i / n;
            float x = cx + (float) Math.sin(a) * radius;
            float y = cy - (float) Math.cos(a) * radius;
            if (i == hover) c.line(cx, cy, x, y, 2, 0xC0FFD866);
            // Only order choices can be marked current: the two extra choices have an empty
            // orderId, and with no party, current is empty too.
            choice(c, ch, x, y, i == hover, !ch.orderId().isEmpty() && ch.orderId().equals(current));
        }
        c.text("Orders", cx - c.textWidth("Orders") / 2f, cy - 4, 1f, 0xFFFFD866, true);
    }

    /** A box centred on x, y: label, and a smaller hint line below when there is one. */
    private static void choice(Canvas c, Choice ch, float x, float y, boolean hot, boolean current) {
        float small = 0.75f;
        // Wide enough for the label or the scaled hint, whichever is longer, plus 4 pixels on each
        // side.
        float w = Math.max(c.textWidth(ch.label()), c.textWidth(ch.hint()) * small) + 8;
        float h = ch.hint().isEmpty() ? 13 : 20;
        float x0 = x - w / 2;
        float y0 = y - h / 2;
        // The band's current order gets a gold outline.
        if (current) c.fill(x0 - 1, y0 - 1, x0 + w + 1, y0 + h + 1, 0xFFFFD866);
        c.fill(x0, y0, x0 + w, y0 + h, hot ? 0xF0C89A30 : 0xD0202020);
        // Grey text marks a choice that cannot be sent; its hint turns red.
        int color = ch.request() == null ? 0xFF808080 : hot ? 0xFF1A1A1A : 0xFFFFFFFF;
        c.text(ch.label(), x - c.textWidth(ch.label()) / 2f, y0 + 3, 1f, color, !hot);
        if (!ch.hint().isEmpty()) {
            int hintColor = ch.request() == null ? 0xFFFF6060 : hot ? 0xFF3A3A3A : 0xFFBBBBBB;
            c.text(ch.hint(), x - c.textWidth(ch.hint()) * small / 2f, y0 + 12, small, hintColor, false);
        }
    }

    /** Sends the highlighted choice, if any and if it can be sent. */
    public void commit() {
        JsonObject request = hover < 0 ? null : choices.get(hover).request();
        if (request != null) ClientFellowship.send(request);
    }
}
