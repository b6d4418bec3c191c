// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Completions without repeats (a name seen and stowed is offered once), sorted ignoring case. */
public class Suggestions {
    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> suggestions) {
        Map<String, Suggestion> byText = new LinkedHashMap<>();
        for (Suggestion s : suggestions) byText.putIfAbsent(s.getText(), s);
        list = new ArrayList<>(byText.values());
        list.sort((a, b) -> a.getText().compareToIgnoreCase(b.getText()));
    }

    public List<Suggestion> getList() {
        return list;
    }
}
