/*
 * Logs one line naming the mod when init() is called; it keeps no state.
 */
package tn.nightbeam.better_with_gold;

/** The shared start. Config and classes load at server start, so nothing else is needed here. */
public final class BetterWithGold {
    private BetterWithGold() {}

    public static void init() {
        Constants.LOG.info("Better With Gold loaded");
    }
}
