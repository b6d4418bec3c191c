/*
 * Holds the one Platform in use, the Forge one, created when this class loads.
 */
package tn.nightbeam.better_with_gold.platform;

public final class Services {
    public static final Platform PLATFORM = new ForgePlatform();

    private Services() {}
}
