/*
 * Holds the single SLF4J logger, named better_with_gold, that the mod's classes share.
 */
package tn.nightbeam.better_with_gold;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Constants {
    public static final Logger LOG = LoggerFactory.getLogger("better_with_gold");

    private Constants() {}
}
