// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.nbt;

/** Reads the text CompoundTag.toString writes; for example, {id:"minecraft:zombie",Health:20.0f,Pos:[1.5d,64.0d,2.5d]}. */
public final class TagParser {
    private final String s;
    private int i;

    private TagParser(String s) { this.s = s; }

    /** parseTag: malformed text throws IllegalArgumentException. */
    public static CompoundTag m_129359_(String text) {
        // Malformed text throws IllegalArgumentException here; the game's parser throws a
        // CommandSyntaxException.
        TagParser p = new TagParser(text);
        if (p.value() instanceof CompoundTag c && p.i == text.length()) return c;
        throw p.error("expected one compound");
    }

    private Object value() {
        skip();
        char c = peek();
        Object v;
        if (c == '{' || c == '[') {
            CompoundTag t = c == '{' ? new CompoundTag() : null;
            ListTag l = new ListTag();
            char close = c == '{' ? '}' : ']';
            i++;
            for (skip(); peek() != close; ) {
                if (t != null) {
                    String key = peek() == '"' ? quoted() : bare();
                    skip();
                    if (peek() != ':') throw error("expected :");
                    i++;
                    t.put(key, value());
                } else l.add(value());
                if (peek() == ',') i++;
                else if (peek() != close) throw error("expected , or " + close);
                skip();
            }
            i++;
            v = t != null ? t : l;
        } else v = c == '"' ? quoted() : number(bare());
        skip();
        return v;
    }

    /** 1b, 2L, 1.5f, 1.5d, 3 or 3.0 (double); anything else is an unquoted string. */
    private static Object number(String b) {
        String n = b.substring(0, b.length() - 1);
        try {
            // There is no short suffix s, and true or false stay strings; the game reads a short
            // and bytes 1 and 0.
            return switch (Character.toLowerCase(b.charAt(b.length() - 1))) {
                case 'b' -> Byte.parseByte(n);
                case 'l' -> Long.parseLong(n);
                case 'f' -> Float.parseFloat(n);
                case 'd' -> Double.parseDouble(n);
                default -> b.matches("-?\\d+") ? (Object) Integer.parseInt(b) : (Object) Double.parseDouble(b);
            };
        } catch (NumberFormatException e) {
            return b;
        }
    }

    /**
     * Only double quotes start a quoted string; the game also accepts single quotes.
     */
    private String quoted() {
        StringBuilder out = new StringBuilder();
        for (i++; peek() != '"'; i++) {
            if (s.charAt(i) == '\\') i++;
            out.append(peek());
        }
        i++;
        return out.toString();
    }

    private String bare() {
        int from = i;
        while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || "._+-".indexOf(s.charAt(i)) >= 0)) i++;
        if (from == i) throw error("expected a value");
        return s.substring(from, i);
    }

    private char peek() {
        if (i >= s.length()) throw error("unexpected end");
        return s.charAt(i);
    }

    private void skip() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

    private IllegalArgumentException error(String what) { return new IllegalArgumentException(what + " at " + i + ": " + s); }
}
