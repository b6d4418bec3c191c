/*
 * Covers the refusals and edge rules around camp and the info commands: recovering allies, unknown
 * names, downed allies, and setlevel without a looked-at ally or without op. It also checks
 * cross-dimension regrouping and how an ally that vanished is struck from the roll after a search.
 * An ally's own entity save is round-tripped to show that its record, hold position and downed
 * countdown survive. Last, a hand-written warband file shows which broken parts are dropped, which
 * default, and which are kept.
 */
package tn.nightbeam.better_with_gold;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;

import tn.nightbeam.better_with_gold.ally.AllyEntity;
import tn.nightbeam.better_with_gold.ally.Warbands;
import tn.nightbeam.better_with_gold.compat.Compat;
import tn.nightbeam.better_with_gold.core.Chronicle;

/** Camp and information refusals, regrouping and the lost, an ally's own save, warband files that do not read cleanly. */
class CampRulesTest extends WarbandTest {
    /**
     * The first live ally, read again each time because stow and summon replace the entity.
     */
    AllyEntity first() {
        return band().get(0);
    }

    @Test
    void recoveringAlliesAndUnknownNamesAreRefused() {
        String name = recruit("bulwark", 3).record().name;
        // Retreating starts the five-minute recovery that blocks a summon.
        Warbands.retreat(first());
        assertTrue(run("/fellowship summon " + name).contains("> [overlay] " + name + " is still recovering (5 min).\n> 0 summoned from camp."));
        // 6001 ticks is one tick past 5 minutes (5 × 60 × 20 = 6000), so recovery has ended.
        assertTrue(run("tick 6001", "/fellowship summon").contains("> 1 summoned from camp."));
        // Stow and summon report a count of zero for an unknown name, while dismiss and chronicle
        // refuse outright.
        assertTrue(run("/fellowship stow Nobody").contains("> 0 sent to camp."));
        assertTrue(run("/fellowship summon Nobody").contains("> 0 summoned from camp."));
        assertTrue(run("/fellowship dismiss Nobody").contains("> No ally by that name."));
        assertTrue(run("/fellowship chronicle Nobody").contains("> No ally by that name nearby."));
        down(first());
        // A downed ally is never sent to camp, even by `stow all`.
        assertTrue(first().isDowned() && run("/fellowship stow all").contains("> 0 sent to camp."));
        // setlevel needs an ally under the crosshair: 100 blocks away or in another dimension,
        // there is none.
        assertTrue(run("tp 100 64 0", "/fellowship setlevel 4").contains("> Look at an ally."));
        assertTrue(run("tp 0 64 0", "tp the_nether", "/fellowship setlevel 4").contains("> Look at an ally."));
        // Without op the command tree rejects `setlevel` as an argument.
        assertTrue(run("op off", "/fellowship setlevel 4").contains("Incorrect argument for command"));
    }

    @Test
    void travellersRegroupAcrossDimensionsAndTheLostAreStruckFromTheRoll() {
        String name = recruit("bulwark", 3).record().name;
        // A travelling ally left in an unloaded chunk joins its owner in another dimension by
        // itself (looked for in 20 of every 200 ticks).
        run("tick 40", "tp the_nether", "tick 200");
        assertTrue(near(first()));
        // One taken out of the world by something else is looked for, then struck from the roll.
        first().m_146870_();
        assertTrue(run("/fellowship recall").contains("> Recalling 1 ally."));
        // The search lasts 100 ticks; on the 101st the ally is struck from the roll.
        assertTrue(run("tick 101").contains("> " + name + " could not be found where they were last seen and was struck from the roll."));
        // The chunk forced for the search is released even though the search failed.
        assertTrue(run("/fellowship").contains("0 in the world") && Compat.levelById(console.server, "minecraft:the_nether").forcedChunks.isEmpty());
    }

    @Test
    void anAllysOwnSaveKeepsItsRecordHoldAndDowning() {
        AllyEntity ally = recruit("bulwark", 3);
        run("/fellowship order hold");
        BlockPos hold = ally.holdPos();
        // A stow and summon trip must carry the hold position with the ally, even though the owner
        // moved away.
        run("tp 20 64 20", "/fellowship stow all", "/fellowship summon");
        ally = first();
        assertEquals(hold, ally.holdPos());
        down(ally);
        run("tick 15");
        // Saving and loading the entity's data gives a second, separate ally to compare against
        // the first.
        AllyEntity copy = (AllyEntity) Compat.loadEntity(Compat.saveEntity(ally), console.server.overworld());
        assertEquals(ally.downedTicks(), copy.downedTicks());
        assertEquals(hold, copy.holdPos());
        assertEquals(ally.record().toJson(), copy.record().toJson());
        // The original is discarded and the copy spawned, so the rest of the test follows only the
        // loaded copy.
        ally.m_146870_();
        console.server.overworld().m_7967_(copy);
        // 600 ticks outlasts the downed countdown, so the copy bleeds out and records the cause it
        // kept through the save.
        run("tick 600");
        assertTrue(Chronicle.lines(copy.record().chronicle).toString().contains("Bled out against Zombie"));
    }

    @Test
    void aBrokenWarbandFileIsRepairedOrStartedAfresh() throws Exception {
        Path file = dir.resolve("world/better_with_gold/fellowship/" + console.player.m_20148_() + ".json");
        Files.createDirectories(file.getParent());
        run("logout");
        // Each part is broken in its own way: an unknown order and formation, a seen entry keyed
        // "x" with no position, a stowed entry without data plus a null, and a fallen entry that
        // has only a name.
        Files.writeString(file, "{\"order\":\"dance\",\"formation\":\"ring\",\"seen\":{\"x\":{\"name\":\"Lost\"},\""
                + UUID.randomUUID() + "\":{\"dimension\":\"minecraft:overworld\",\"name\":\"Ada\",\"x\":-10.7,\"y\":64,\"z\":5}},"
                + "\"stowed\":[{\"id\":\"s1\"},null],\"fallen\":[{\"name\":\"Brom the Bold\",\"classId\":\"reaver\",\"level\":4,"
                + "\"day\":2,\"cause\":\"Zombie\",\"headline\":\"Sworn on day 1\"},{\"name\":\"Nameless\"}]}");
        // Only Ada's complete seen entry survives; both stowed entries and "Nameless" are dropped;
        // order falls back to Follow while the valid Ring formation is kept.
        assertTrue(run("login", "/fellowship").contains("1 in the world, 0 at camp, 1 fallen; order Follow, formation Ring"));
        // The stored x of -10.7 is shown as the block coordinate -11.
        assertTrue(run("/fellowship roster", "screen").contains("last seen at -11 64 5"));
        assertTrue(run("/fellowship remembrance").contains(">  Brom the Bold, Reaver 4. Fell on day 2 to Zombie. Sworn on day 1.\n"));
        // Lower-case "ada" still matches the kept ally.
        assertTrue(run("/fellowship dismiss ada", "/fellowship").contains("0 in the world, 0 at camp, 1 fallen"));
        run("logout");
        // A file that cannot be parsed at all starts a fresh warband with the default Follow order
        // and Line formation.
        Files.writeString(file, "{\"seen\": [");
        assertTrue(run("login", "/fellowship").contains("0 in the world, 0 at camp, 0 fallen; order Follow, formation Line"));
    }
}
