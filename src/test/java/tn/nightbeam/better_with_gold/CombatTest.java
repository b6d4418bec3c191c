/*
 * Adds the steps the combat tests share on top of the warband helpers. It spawns a zombie through
 * the console and sets both its max_health base and its current health. It rewrites
 * fellowship.json and reloads it, builds console command text from an entity's m_19879_ value and
 * coordinates, and reads the text of the ThreatLabelEntity attached to a zombie.
 */
package tn.nightbeam.better_with_gold;

import java.io.IOException;
import java.util.Comparator;
import java.util.Locale;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;

import tn.nightbeam.better_with_gold.ally.AllyEntity;
import tn.nightbeam.better_with_gold.ally.ThreatLabelEntity;
import tn.nightbeam.better_with_gold.compat.Compat;

/** The combat tests' shared steps: zombies of a set health, settings, labels. */
abstract class CombatTest extends WarbandTest {

    /** The newest entity of the type in the player's level. */
    <T extends Entity> T newest(Class<T> type) {
        // Only console.server.overworld() is scanned, so an entity in another dimension is never
        // returned; orElseThrow fails the test when no entity of the type exists.
        return console.server.overworld().entities().stream().filter(type::isInstance).map(type::cast)
                .max(Comparator.comparingInt(Entity::m_19879_)).orElseThrow();
    }

    Zombie zombie(float health) {
        run("spawn");
        Zombie z = newest(Zombie.class);
        Compat.setBase(z, "max_health", health);
        z.m_21153_(health);
        return z;
    }

    /** Writes fellowship.json as the user does and reloads it. */
    void settings(String json) throws IOException {
        config("fellowship.json", json);
        run("/fellowship reload");
    }

    /**
     * The leading space lets the result be appended straight after a command word.
     */
    static String id(Entity e) {
        return " " + e.m_19879_();
    }

    String tp(Entity e, double dx) {
        // Locale.ROOT keeps the decimal separator a dot whatever the JVM locale, so the console
        // can parse the numbers; only x is shifted by dx.
        return String.format(Locale.ROOT, "tp %f %f %f", e.m_20185_() + dx, e.m_20186_(), e.m_20189_());
    }

    String label(Zombie z) {
        // Returns an empty string when no ThreatLabelEntity has m_20202_ equal to the zombie, so a
        // test can assert that no label is shown.
        return console.server.overworld().entities().stream()
                .filter(e -> e instanceof ThreatLabelEntity && e.m_20202_() == z)
                .map(e -> e.m_7770_().getString()).findFirst().orElse("");
    }
}
