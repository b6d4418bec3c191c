/*
 * Holds one ally class's stats, kit and ability settings as Gson fills them from JSON, and derives
 * the colour and the level-scaled health, damage and armor from them.
 */
package tn.nightbeam.better_with_gold.core;

/**
 * One ally class as read by Gson from its class file: the field names are the JSON keys, and keys
 * a file leaves out keep the values below. Kit entries are item ids; durations are in ticks.
 */
public final class AllyClass {
    public String id = "";
    public String name = "Ally";
    /** Disabled classes are never rolled or suggested, but recruit and sellsword still take them. */
    boolean enabled = true;
    /**
     * Package-private fields like this one are still filled by Gson, which sets fields by name
     * whatever their access.
     */
    Role role = Role.MELEE;
    /** "#RRGGBB". */
    String color = "#C0C0C0";
    public String mainHand = "";
    public String offHand = "";
    double health = 24;
    double healthPerLevel = 2;
    double damage = 3;
    double damagePerLevel = 0.25;
    double armor = 2;
    double armorPerLevel = 0.15;
    public double speed = 0.30;
    public double knockbackResistance = 0;
    /** Distance a ranged or caster ally keeps from its target. */
    public double preferredRange = 2;
    /** Ticks between ranged shots or bolts. */
    public int attackInterval = 20;
    public String abilityName = "";
    public String abilityDescription = "";
    public int abilityCooldown = 200;
    public double abilityRadius = 6;
    /**
     * Read by role: taunt seconds (tank), damage factor (melee whirl, caster storm), base heal
     * (healer), arrows per volley (ranged).
     */
    public double abilityPower = 1;
    /** Damage times this is the threat added: 6 damage at 1.5 adds 9. */
    public double threatMultiplier = 1;

    public Role role() {
        return role;
    }

    /** The colour as 0xRRGGBB; white when the file's colour cannot be read (the catalog reports that). */
    public int colorRgb() {
        // substring(1) drops the leading '#'; a null, short or non-hex colour throws and falls
        // back to white.
        try {
            return Integer.parseInt(color.substring(1), 16) & 0xFFFFFF;
        } catch (RuntimeException e) {
            return 0xFFFFFF;
        }
    }

    /** Level 1 is the base; each level adds the per-level amount: 30 + 3 per level is 57 at level 10. */
    public double health(int level) {
        // Levels below 1 count as level 1, so level 0 gives the base value.
        return health + healthPerLevel * (Math.max(1, level) - 1);
    }

    public double damage(int level) {
        // With the defaults, 3 plus 0.25 per level gives 5.25 damage at level 10.
        return damage + damagePerLevel * (Math.max(1, level) - 1);
    }

    public double armor(int level) {
        // With the defaults, 2 plus 0.15 per level gives 3.35 armor at level 10.
        return armor + armorPerLevel * (Math.max(1, level) - 1);
    }
}
