/*
 * Lists the traits a recruit can carry, each with its description and the numbers it contributes.
 * Each accessor returns the neutral value for every trait but its own, so callers can combine all
 * of a record's traits without checking which is which.
 */
package tn.nightbeam.better_with_gold.core;

import java.util.Locale;

/**
 * A recruit's quirks. Most act through the numbers below or through Progression; HARDY
 * (regeneration), KEEN (aim) and FEARLESS (morale shock) are also checked by name in the ally code.
 */
public enum Trait {
    LUCKY("Dodges one blow in ten."),
    HARDY("10% more health, and slowly heals out of combat."),
    KEEN("Sharper aim, 2 blocks more range and 10% more damage at range."),
    FEARLESS("Unshaken when comrades fall; morale never drops below 25."),
    STURDY("Hard to knock back."),
    STUBBORN("Holds on half as long again when downed."),
    DEVOUT("Heals 25% more."),
    FIERCE("15% more damage in close combat."),
    SWIFT("Moves 10% faster.");

    private final String description;

    Trait(String description) {
        this.description = description;
    }

    /** "LUCKY" reads "Lucky". */
    public String label() {
        // Only the first letter stays upper case, so a constant named with an underscore would
        // keep the underscore.
        return name().charAt(0) + name().substring(1).toLowerCase(Locale.ROOT);
    }

    public String description() {
        return description;
    }

    public double dodgeChance() {
        // A chance from 0 to 1; 0.1 is one in ten.
        return this == LUCKY ? 0.1 : 0;
    }

    /** Added to the class's knockback resistance; the sum is capped at 1 by the caller. */
    public double knockbackBonus() {
        return this == STURDY ? 0.3 : 0;
    }

    public double rangeBonus() {
        // Blocks added to attack range.
        return this == KEEN ? 2 : 0;
    }

    /** 30 s of bleed-out become 45 s for a STUBBORN ally. */
    public double bleedOutMultiplier() {
        return this == STUBBORN ? 1.5 : 1;
    }

    public double healingMultiplier() {
        // A factor on healing done; 1 leaves it unchanged.
        return this == DEVOUT ? 1.25 : 1;
    }
}
