/*
 * Builds on JobTest with the steps every warband test shares. There are helpers to write config
 * files the mod reads on reload, list allies in the level or in the player's band, and take the
 * latest ally. Others recruit a trait-free ally, down one with a zombie blow, and wrap single
 * console lines and the player's hand. allies() and last() read the level's entity list, so last()
 * relies on that list keeping arrival order.
 */
package tn.nightbeam.better_with_gold;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import tn.nightbeam.better_with_gold.ally.AllyEntity;
import tn.nightbeam.better_with_gold.ally.Warbands;
import tn.nightbeam.better_with_gold.compat.Compat;

/** The warband tests' shared steps: config files, the allies standing in the level, recruiting, using and downing one. */
abstract class WarbandTest extends JobTest {
    /** Writes a file under config/better_with_gold, read on the next start or /fellowship reload. */
    void config(String file, String text) throws IOException {
        Path f = dir.resolve("config/better_with_gold/" + file);
        // Subfolders such as classes/ are created, so a test can write a file before the mod has
        // made the folder.
        Files.createDirectories(f.getParent());
        Files.writeString(f, text);
    }

    List<AllyEntity> allies() {
        // Every AllyEntity in the level, hired or waiting, not only the player's band.
        return Compat.level(console.player).entities().stream()
                .filter(AllyEntity.class::isInstance).map(AllyEntity.class::cast).toList();
    }

    /** The player's live allies, in the order they joined. */
    List<AllyEntity> band() {
        return Warbands.liveAllies(console.player.m_20148_());
    }

    /** Within 6 blocks of the player (a wake spot is up to 3 blocks off each way), in the player's level. */
    boolean near(AllyEntity a) {
        // m_20280_ is compared with 36, the square of 6, which avoids a square root.
        return a.m_9236_() == console.player.m_9236_() && a.m_20280_(console.player) < 36;
    }

    /** The ally that came last into the level. */
    AllyEntity last() {
        List<AllyEntity> all = allies();
        // Throws when no ally is in the level.
        return all.get(all.size() - 1);
    }

    /** Recruits an ally without traits, so no dodge, fearlessness or longer bleed-out rests on the roll. */
    AllyEntity recruit(String cls, int level) {
        run("/fellowship recruit " + cls + " " + level);
        AllyEntity a = last();
        a.record().traits.clear();
        // Stats are applied again after the traits are cleared, so no effect of a cleared trait
        // stays on the ally.
        a.applyStats(true);
        return a;
    }

    /** A zombie's blow that downs the ally (one without traits: a LUCKY one may dodge). */
    void down(AllyEntity a) {
        // 1000 damage is far above any ally's health in these tests, so one blow downs the ally;
        // the zombie is made only to be the source of the blow.
        Compat.hurt(a, Compat.melee(Compat.create(EntityType.ZOMBIE, console.server.overworld())), 1000f);
    }

    String use(Entity e) {
        return run("use " + e.m_19879_());
    }

    /** Runs "spawn" and returns the zombie's id. */
    int zombie() {
        String out = run("spawn");
        // Takes the text after the first "#" up to the next whitespace; for example, output
        // containing "#57 " gives 57.
        return Integer.parseInt(out.split("#")[1].split("\\s")[0]);
    }

    int held() {
        return console.player.m_21120_(InteractionHand.MAIN_HAND).m_41613_();
    }

    String plate(Entity e) {
        return e.m_7770_().getString();
    }
}
