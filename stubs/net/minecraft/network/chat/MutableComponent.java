// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.network.chat;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.UnaryOperator;

import com.google.gson.Gson;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private static Map<String, String> lang;

    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(String text) {
        this.text = text;
    }

    /** append */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** withStyle(colour) */
    public MutableComponent m_130940_(ChatFormatting format) {
        // Only the colour is applied; the game's version also sets bold, italic and the other
        // formats.
        return m_130938_(s -> s.m_131148_(TextColor.m_131266_(format.rgb)));
    }

    /** withStyle(edit) */
    public MutableComponent m_130938_(UnaryOperator<Style> edit) {
        style = edit.apply(style);
        return this;
    }

    /** The plain text, siblings included. */
    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(text);
        siblings.forEach(s -> out.append(s.getString()));
        return out.toString();
    }

    @Override
    public String toString() {
        return getString();
    }

    static String translate(String key, Object... args) {
        String pattern = lang().getOrDefault(key, key);
        if (args.length == 0) return pattern;
        Object[] plain = new Object[args.length];
        for (int i = 0; i < args.length; i++) plain[i] = args[i] instanceof Component c ? c.getString() : args[i];
        try {
            // String.format also takes %d and other conversions; the game's translations support
            // only %s, %n$s and %%.
            return String.format(Locale.ROOT, pattern, plain);
        } catch (IllegalFormatException e) {
            return pattern; // a key whose text does not fit its arguments still shows
        }
    }

    /** The mod's en_us.json from the classpath, read once; empty when it is not there. */
    @SuppressWarnings("unchecked")
    private static synchronized Map<String, String> lang() {
        if (lang == null) {
            lang = new HashMap<>();
            try (InputStream in = MutableComponent.class.getResourceAsStream("/assets/better_with_gold/lang/en_us.json")) {
                if (in != null) lang.putAll(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class));
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        return lang;
    }
}
