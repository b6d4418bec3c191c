/*
 * Runs camp, recall, travel and persistence end to end through console commands, where `run`
 * returns the printed output that each test searches for expected lines. `band()` lists the allies
 * currently in the world, so its size and order show who is at camp and who is out. Some steps
 * stop and start the server and rewrite the warband JSON file on disk. Those steps show that the
 * file is written at the right moments, and that a damaged file is kept aside with a `.bad` name
 * rather than lost.
 */
package tn.nightbeam.better_with_gold;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import example.Console;
import tn.nightbeam.better_with_gold.ally.AllyEntity;

/** Jobs 16-19: camp, recall, travel and persistence, as the player runs them. */
class CampJobsTest extends WarbandTest {
    /**
     * Index into the live band as returned by `band()`, so a summoned ally shows up at the end,
     * after those already in the world.
     */
    String name(int i) {
        return band().get(i).record().name;
    }

    @Test
    void campStowsSummonsAndDismisses() {
        run("/fellowship recruit bulwark 3", "/fellowship recruit ranger 2");
        String a = name(0), b = name(1);
        // The name is upper-cased on purpose: stow matches names without regard to case.
        assertTrue(run("/fellowship stow " + a.toUpperCase()).contains("> 1 sent to camp."));
        assertEquals(List.of(b), band().stream().map(x -> x.record().name).toList());
        assertTrue(run("/fellowship").contains("1 in the world, 1 at camp"));
        assertTrue(run("/fellowship summon " + a).contains("> 1 summoned from camp."));
        // The ally comes back from camp behind `b`, so it is now index 1, not its old index 0.
        assertEquals(a, name(1));
        assertTrue(near(band().get(1)));
        // A bare `summon` with no name wakes the whole camp, as `stow all` emptied the world into
        // it.
        assertTrue(run("/fellowship stow all", "/fellowship summon").contains("> 2 sent to camp.\n> 2 summoned from camp."));
        String full = band().stream().filter(x -> x.record().name.equals(a)).findFirst().orElseThrow().record().fullName();
        assertTrue(run("/fellowship dismiss " + a).contains("> " + full + " leaves your service."));
        // Dismiss also works on an ally that is at camp rather than in the world.
        run("/fellowship stow all", "/fellowship dismiss " + b);
        assertTrue(run("/fellowship").contains("0 in the world, 0 at camp"));
    }

    @Test
    void recallBringsFarAlliesAndThoseInUnloadedPlaces() {
        run("/fellowship recruit bulwark 3", "/fellowship order hold", "tp 100 64 0");
        assertTrue(run("/fellowship recall").contains("> Recalling 1 ally."));
        assertTrue(near(band().get(0)));
        // Held there over a restart (and seen there a second later), then left 200 blocks behind,
        // its chunk unloads: recall forces that chunk and brings it over.
        run("/fellowship order hold", "restart", "tick 20", "tp 300 64 0", "tick");
        // At 300 blocks the held ally's chunk is unloaded, so it no longer appears among the live
        // allies.
        assertTrue(band().isEmpty());
        assertTrue(run("/fellowship recall").contains("> Recalling 1 ally."));
        // Recall force-loads exactly the one chunk where the ally was last seen.
        assertEquals(1, console.server.overworld().forcedChunks.size());
        run("tick");
        // One tick is enough to bring the ally over, and the forced chunk is released once it
        // arrives.
        assertTrue(near(last()) && console.server.overworld().forcedChunks.isEmpty());
    }

    @Test
    void travellersGoToCampOnLogoutAndReturnOnLogin() throws Exception {
        run("/fellowship recruit bulwark 3", "/fellowship recruit mender 2", "logout");
        Path file = dir.resolve("world/better_with_gold/fellowship/" + console.player.m_20148_() + ".json");
        // The logout write marks each ally as travelling, and login reads that flag back to send
        // them to camp first.
        assertTrue(Files.readString(file).contains("\"travelling\": true"));
        assertTrue(run("login", "/fellowship").contains("0 in the world, 2 at camp"));
        // Allies return exactly 30 ticks after login: none at tick 29, and both on the 30th.
        run("tick 29");
        assertTrue(band().isEmpty());
        run("tick");
        assertEquals(2, band().size());
        assertTrue(band().stream().allMatch(this::near));
    }

    @Test
    void warbandAndAllySurviveSaveAndLoad() throws Exception {
        recruit("bulwark", 3);
        run("/fellowship setlevel 7", "/fellowship formation wedge");
        String name = name(0);
        // After a restart the ally waits at camp; level 7 and the Wedge formation were saved with
        // it.
        assertTrue(run("restart", "/fellowship").contains("0 in the world, 1 at camp, 0 fallen; order Follow, formation Wedge"));
        // The same 30-tick delay after the restart brings the ally out again.
        run("tick 30");
        assertEquals(name, name(0));
        assertEquals(7, band().get(0).record().level);
        // Written on stop: an ally carried to camp while its owner is away (Alex keeps the place loaded).
        AllyEntity held = band().get(0);
        run("/fellowship order hold", "logout", "player Alex");
        down(held);
        // 600 ticks is 30 seconds, well short of the five-minute save, so the stop on restart is
        // what writes the ally to camp.
        assertTrue(run("tick 600", "restart", "/fellowship").contains("0 in the world, 1 at camp, 0 fallen"));
        // Written at once on a fall, long before the five-minute save.
        config("fellowship.json", "{\"permadeath\": true}");
        run("/fellowship reload");
        down(recruit("reaver", 2));
        run("tick 600");
        Path file = dir.resolve("world/better_with_gold/fellowship/" + console.player.m_20148_() + ".json");
        assertTrue(Files.readString(file).contains("\"cause\": \"Zombie\""));
        // A cut-off file starts a fresh warband; a copy is kept before the save replaces it.
        String cut = Files.readString(file).substring(0, 200);
        run("stop");
        Files.writeString(file, cut);
        console = new Console(dir.resolve("world"), dir.resolve("config"));
        console.start();
        // The fresh warband is empty, and the restart saves it over the cut file.
        assertTrue(run("/fellowship", "restart").contains("0 in the world, 0 at camp, 0 fallen"));
        try (Stream<Path> kept = Files.list(file.getParent())) {
            // The `.bad` copy must hold exactly the cut text, which shows the damaged file was
            // kept before being replaced.
            assertEquals(cut, Files.readString(kept.filter(f -> f.toString().endsWith(".bad")).findFirst().orElseThrow()));
        }
    }
}
