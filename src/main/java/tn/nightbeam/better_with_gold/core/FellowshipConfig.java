/*
 * Holds the mod's settings as one object whose public fields Gson maps straight to the keys of
 * fellowship.json. Code reads the settings through INSTANCE, and load swaps in a whole new object,
 * so a reader sees either all old or all new values, never a mix. When the file is missing, load
 * first writes the defaults so the file exists to be edited.
 */
package tn.nightbeam.better_with_gold.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * fellowship.json, read by Gson: the field names are the keys, and keys the file leaves out keep
 * the defaults below. Times are in seconds or minutes as named.
 */
public final class FellowshipConfig {
    /**
     * Pretty printing only affects the default file written when it is missing.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** The settings in force; load replaces it. */
    public static volatile FellowshipConfig INSTANCE = new FellowshipConfig();

    /** Allies of different players may fight each other and other players. */
    public boolean allowPvp = false;
    /** The owner's own hits land on their allies. */
    public boolean friendlyFire = false;
    /** The label over an engaged mob naming who holds its threat. */
    public boolean aggroLabels = true;
    /** A mob leaves its current target once someone holds this many times its threat. */
    public double aggroSwitchRatio = 1.1;
    /**
     * Seconds a downed ally holds on; Trait.bleedOutMultiplier makes 30 into 45 for a STUBBORN
     * ally.
     */
    public int bleedOutSeconds = 30;
    /** For one crouching player; several stack. */
    public int reviveSeconds = 5;
    /** For a mender ally working alone. */
    public int menderReviveSeconds = 5;
    /** Item id paid for hiring. */
    public String currency = "minecraft:gold_ingot";
    public int levelCap = 30;
    /** Roster places per player: allies in the world plus those at camp. */
    public int partySize = 6;
    /** Hired allies across the world; a sellsword spawn also counts those waiting at the village. */
    public int worldAllyCap = 48;
    /** A bled-out ally falls for good; otherwise it is carried back to camp to recover. */
    public boolean permadeath = false;
    /**
     * A factor on hiring prices; at 1.5 a price of 8 from Progression.price would become 12.
     */
    public double priceMultiplier = 1.0;
    public int recoverySeconds = 300;
    /** 0.05 per piece: full regalia (4 pieces) gives allies 20% more damage. */
    public double regaliaDamagePerPiece = 0.05;
    /** 4 pieces at 5 give a morale floor of 20. */
    public int regaliaMoraleFloorPerPiece = 5;
    /** With the RPG levels mod, the level cap drops to the owner's level, never below the floor. */
    public boolean rpgLevelCap = true;
    /**
     * The lowest the RPG-linked level cap may go, so a level 2 owner still allows level 5 allies.
     */
    public int rpgLevelCapFloor = 5;
    public boolean sellswordsSpawn = true;
    /** One roll per player per interval; the first comes after half of it. */
    public int sellswordIntervalSeconds = 300;
    /**
     * A fraction from 0 to 1, checked on each interval roll.
     */
    public double sellswordChance = 0.5;
    public int maxSellswordsNearVillage = 2;
    public int sellswordStayMinutes = 10;
    /** A travelling ally farther than this from its owner is brought over. */
    public int teleportDistance = 48;

    /**
     * Reads the file into INSTANCE, writing the defaults when it is missing. A file that cannot be
     * read leaves the settings in force, so a typo never resets a running server.
     */
    public static void load(Path file) {
        // Catching RuntimeException covers Gson's syntax errors as well as disk errors, so a
        // broken file is ignored rather than thrown.
        try {
            if (!Files.exists(file)) {
                // The parent folder may not exist on first start, and writeString would fail
                // without it.
                Files.createDirectories(file.getParent());
                Files.writeString(file, GSON.toJson(new FellowshipConfig()));
            }
            // Gson builds the object through the no-argument constructor, so the field
            // initialisers run and keys absent from the file keep their defaults.
            FellowshipConfig read = GSON.fromJson(Files.readString(file), FellowshipConfig.class);
            // Gson returns null for an empty file; that case falls back to the defaults rather
            // than leaving a null INSTANCE.
            INSTANCE = read == null ? new FellowshipConfig() : read;
        } catch (IOException | RuntimeException ignored) {
            // the settings in force stay
        }
    }
}
