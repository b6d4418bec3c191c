/*
 * Reads and builds the JSON messages both sides exchange, with "t" naming the type. read never
 * throws, and the typed getters fall back instead of failing, so a handler can read a bad message
 * without error checks.
 */
package tn.nightbeam.better_with_gold.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The JSON messages both sides exchange, for example {"t":"order","o":"hold"}. Bad input reads as an
 * empty object, so handlers see the type "" and the fallbacks.
 */
public final class Net {
    /** Also writes the warband files, pretty-printed so they can be read by hand. */
    public static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private Net() {}

    public static JsonObject read(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            // Valid JSON that is not an object, such as an array or a bare number, also reads as
            // an empty object.
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException ex) {
            return new JsonObject();
        }
    }

    public static String type(JsonObject msg) {
        return string(msg, "t", "");
    }

    public static String string(JsonObject msg, String key, String fallback) {
        JsonElement e = msg.get(key);
        // A number or boolean is returned as its text; a nested object or array gives the
        // fallback.
        return e != null && e.isJsonPrimitive() ? e.getAsString() : fallback;
    }

    public static int integer(JsonObject msg, String key, int fallback) {
        try {
            JsonElement e = msg.get(key);
            // A string that is not a whole number throws NumberFormatException and gives the
            // fallback; a JSON number like 1.5 becomes 1.
            return e != null && e.isJsonPrimitive() ? e.getAsInt() : fallback;
        } catch (NumberFormatException ex) {
            return fallback;
        }
    }

    public static JsonObject message(String type) {
        JsonObject msg = new JsonObject();
        // Every message built here starts with its type, which type reads back.
        msg.addProperty("t", type);
        return msg;
    }

    /** Compact text: an unchanged message always gives the same string. */
    public static String write(JsonObject msg) {
        return msg.toString();
    }
}
