/*
 * Keeps the latest server snapshots in static fields. handle() replaces each one whole, and
 * PartyHud and RosterView read them every frame. send() carries the views' requests back through
 * Services.PLATFORM. The static readers treat a missing field leniently so rendering does not fail
 * on it. clear() runs on disconnect from ClientSetup.disconnected().
 */
package tn.nightbeam.better_with_gold.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import tn.nightbeam.better_with_gold.net.Net;
import tn.nightbeam.better_with_gold.platform.Services;

/**
 * The client's copy of what the server sent (the latest {@code party} and {@code roster}
 * messages, as Warbands writes them) and the way back for the views' requests.
 */
public final class ClientFellowship {
    private static JsonObject party;
    private static JsonObject roster;

    private ClientFellowship() {}

    /** Runs on the client thread for every message from the server. */
    public static void handle(String json) {
        JsonObject msg = Net.read(json);
        // Unknown message types fall to default and change nothing.
        switch (Net.type(msg)) {
            case "party" -> party = msg;
            case "roster" -> roster = msg;
            // The roster message comes just before, so the screen opens on fresh data.
            case "open" -> ScreenOpener.openRoster(Net.string(msg, "id", ""));
            default -> {
            }
        }
    }

    /** The latest party feed, or null before the first one. */
    public static JsonObject party() { return party; }

    /** The latest full roster, or null before the first one. */
    public static JsonObject roster() { return roster; }

    /** Forgets the server's data, so a new world never shows the last one's band. */
    public static void clear() {
        party = null;
        roster = null;
    }

    static void send(JsonObject request) {
        Services.PLATFORM.sendToServer(Net.write(request));
    }

    // Small readers for the fields Net has no helper for. Missing or null fields read as 0/false/empty.

    static double num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        // Only primitives are read: an array or object under the key reads as 0, while a
        // non-numeric string makes getAsDouble throw NumberFormatException.
        return e != null && e.isJsonPrimitive() ? e.getAsDouble() : 0;
    }

    static boolean flag(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        // A string primitive counts as true only if it parses as "true" in any case, as Gson's
        // getAsBoolean does.
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    /** The objects of an array field, for example the party's "a" or the roster's "allies". */
    static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (o != null && o.get(key) instanceof JsonArray array) {
            // Elements that are not objects, such as nulls or numbers, are skipped without failing
            // the list.
            for (JsonElement item : array) if (item instanceof JsonObject obj) out.add(obj);
        }
        return out;
    }

    /** The strings of an array field, for example an ally's chronicle "lines". */
    static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        if (o != null && o.get(key) instanceof JsonArray array) {
            for (JsonElement item : array) if (item.isJsonPrimitive()) out.add(item.getAsString());
        }
        return out;
    }

    /** Cuts text to {@code width} pixels at {@code scale}, ending in "..." when cut. */
    static String fit(Canvas c, String text, float width, float scale) {
        // Text that fits is returned untouched. Otherwise characters are dropped from the end
        // until the rest plus "..." fits, so at worst "..." alone is returned.
        if (c.textWidth(text) * scale <= width) return text;
        String s = text;
        while (!s.isEmpty() && c.textWidth(s + "...") * scale > width) s = s.substring(0, s.length() - 1);
        return s + "...";
    }

    /** Opaque ARGB from a class colour the server sends as RGB. */
    static int opaque(double rgb) {
        // The cast truncates the double and the OR sets full alpha: 0x33AA55 becomes 0xFF33AA55.
        return 0xFF000000 | (int) rgb;
    }
}
