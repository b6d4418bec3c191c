/*
 * Lists the fight roles in front-to-back order, with their display labels.
 */
package tn.nightbeam.better_with_gold.core;

/** What an ally does in a fight. */
public enum Role {
    TANK("Tank"), MELEE("Melee"), HEALER("Healer"), RANGED("Ranged"), CASTER("Caster");

    private final String label;

    Role(String label) {
        this.label = label;
    }

    /** Front line first: party frames and formation slots are sorted by it. */
    public int rank() {
        // Based on declaration order, so moving a constant changes how frames and formations sort.
        return ordinal();
    }

    public String label() {
        return label;
    }
}
