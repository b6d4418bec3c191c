/*
 * Loads ally class definitions from JSON files into an id-keyed map and answers lookups with
 * fallbacks, so callers always get a class. shipped() parses the bundled defaults once, at class
 * initialisation, and they serve until load replaces the map; load also seeds a missing folder
 * with copies of them. classes and problems are each volatile and swapped whole at the end of
 * load, so readers on other threads see either the old set or the new one rather than a half-built
 * map.
 */
package tn.nightbeam.better_with_gold.core;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

/**
 * The ally classes, one JSON file each in the config's classes folder. The defaults ship with the
 * mod under data/better_with_gold/fellowship_classes and are copied out when the folder is
 * missing; until load runs (and on a client) the shipped ones are used as they are.
 */
public final class ClassCatalog {
    private static final Gson GSON = new Gson();
    private static final String RESOURCES = "/data/better_with_gold/fellowship_classes/";
    /** One default class per role; the tank is also the fallback for unknown ids. */
    private static final List<String> DEFAULTS = List.of("bulwark", "reaver", "mender", "ranger", "arcanist");
    private static final String FALLBACK = "bulwark";
    private static final Map<String, AllyClass> SHIPPED = shipped();

    /**
     * After a load, insertion order is file-name order, so all() and enabled() list classes in
     * that order.
     */
    private static volatile Map<String, AllyClass> classes = SHIPPED;
    private static volatile List<String> problems = List.of();

    private ClassCatalog() {}

    /** Reads every *.json in dir; a bad file is skipped and reported as one line in problems(). */
    public static void load(Path dir) {
        List<String> found = new ArrayList<>();
        Map<String, AllyClass> map = new LinkedHashMap<>();
        try {
            if (!Files.isDirectory(dir)) {
                Files.createDirectories(dir);
                for (String id : DEFAULTS) {
                    try (InputStream in = ClassCatalog.class.getResourceAsStream(RESOURCES + id + ".json")) {
                        // Seeding only happens when the folder is absent; deleting single files
                        // from an existing folder does not bring them back.
                        Files.copy(in, dir.resolve(id + ".json"));
                    }
                }
            }
            List<Path> files;
            try (Stream<Path> s = Files.list(dir)) {
                // Sorting makes duplicate handling stable: of two files with the same id, the one
                // whose name sorts first is kept.
                files = s.filter(p -> p.getFileName().toString().endsWith(".json")).sorted().toList();
            }
            for (Path f : files) {
                String file = f.getFileName().toString();
                try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
                    // The file name minus its five-character .json suffix is the id used when the
                    // file gives none.
                    String problem = add(map, GSON.fromJson(r, AllyClass.class), file.substring(0, file.length() - 5));
                    if (problem != null) found.add(file + ": " + problem);
                } catch (IOException | RuntimeException e) {
                    found.add(file + ": " + e.getMessage());
                }
            }
        } catch (IOException | RuntimeException e) {
            // A failure while listing or creating the folder ends reading; any classes parsed so
            // far are still used.
            found.add(dir + ": " + e);
        }
        if (map.isEmpty()) {
            found.add("no usable class file in " + dir + ", so the shipped classes are used");
            // Also reached when every file failed, so the catalog is never left empty.
            map = SHIPPED;
        }
        classes = map;
        problems = List.copyOf(found);
    }

    /** Adds a parsed class, or returns why it cannot be used. A missing id is taken from the file name. */
    private static String add(Map<String, AllyClass> map, AllyClass c, String fileId) {
        if (c == null) return "the file is empty";
        // Ids are trimmed and lower-cased, so an id of " Reaver " becomes reaver and clashes with
        // any other class using that id.
        c.id = (c.id == null || c.id.isBlank() ? fileId : c.id).trim().toLowerCase(Locale.ROOT);
        // Gson leaves an unknown enum name as null.
        if (c.role == null) return "unknown role (use TANK, MELEE, HEALER, RANGED or CASTER)";
        if (c.color == null || !c.color.matches("#[0-9a-fA-F]{6}")) return "color must look like #4A90D9";
        // health(1) is the base health, so a class with health of 0 or below is refused.
        if (c.name == null || c.health(1) <= 0) return "needs a name and health above 0";
        if (map.containsKey(c.id)) return "class id " + c.id + " is already used";
        map.put(c.id, c);
        return null;
    }

    private static Map<String, AllyClass> shipped() {
        Map<String, AllyClass> map = new LinkedHashMap<>();
        for (String id : DEFAULTS) {
            try (Reader r = new InputStreamReader(
                    ClassCatalog.class.getResourceAsStream(RESOURCES + id + ".json"), StandardCharsets.UTF_8)) {
                add(map, GSON.fromJson(r, AllyClass.class), id);
            } catch (IOException e) {
                throw new IllegalStateException("Missing shipped class " + id, e);
            }
        }
        return map;
    }

    public static List<String> problems() {
        return problems;
    }

    public static List<AllyClass> all() {
        return List.copyOf(classes.values());
    }

    /** Never empty: with every class disabled, the fallback class is offered alone. */
    public static List<AllyClass> enabled() {
        List<AllyClass> out = new ArrayList<>();
        for (AllyClass c : classes.values()) if (c.enabled) out.add(c);
        // The fallback comes from get, so it is the loaded bulwark even when that class is
        // disabled, or the shipped one if none was loaded.
        return out.isEmpty() ? List.of(get(FALLBACK)) : out;
    }

    /** Never null: an unknown id gives bulwark, the loaded one or else the shipped one. */
    public static AllyClass get(String id) {
        AllyClass c = id == null ? null : classes.get(id);
        if (c == null) c = classes.get(FALLBACK);
        // The shipped map is the last resort when the loaded set has no bulwark.
        return c != null ? c : SHIPPED.get(FALLBACK);
    }

    public static boolean has(String id) {
        return id != null && classes.containsKey(id);
    }
}
