/*
 * Names the standing orders the band can take, each with its id used for commands and network
 * messages, a display label, and whether allies on that order follow their owner.
 */
package tn.nightbeam.better_with_gold.core;

/** The band's standing order; the id is the command literal and the network value. */
public enum Order {
    FOLLOW("follow", "Follow", true),
    HOLD("hold", "Hold", false),
    CHARGE("charge", "Charge", true),
    FOCUS("focus", "Focus", true),
    FALL_BACK("fallback", "Fall Back", true),
    GUARD_BANNER("guard", "Guard Banner", false);

    private final String id;
    private final String label;
    /**
     * False only for the two orders that keep allies in place.
     */
    private final boolean travels;

    Order(String id, String label, boolean travels) {
        this.id = id;
        this.label = label;
        this.travels = travels;
    }

    public String id() {
        return id;
    }

    public String label() {
        return label;
    }

    /** Whether allies go with their owner (regroup, recall, logout); HOLD and GUARD_BANNER stay put. */
    public boolean travels() {
        return travels;
    }

    /** Matches the id or the constant name, ignoring case: "fallback" and "FALL_BACK" both work. */
    public static Order parse(String text, Order fallback) {
        if (text != null) {
            for (Order o : values()) {
                // Surrounding spaces are trimmed; null or unknown text returns the fallback, which
                // may itself be null.
                if (o.id.equalsIgnoreCase(text.trim()) || o.name().equalsIgnoreCase(text.trim())) return o;
            }
        }
        return fallback;
    }
}
