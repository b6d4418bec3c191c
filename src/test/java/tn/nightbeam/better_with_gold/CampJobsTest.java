package tn.nightbeam.better_with_gold;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import tn.nightbeam.better_with_gold.ally.AllyEntity;
import tn.nightbeam.better_with_gold.ally.Warbands;
import tn.nightbeam.better_with_gold.compat.Compat;
import tn.nightbeam.better_with_gold.core.Chronicle;

/** Jobs 16-19: camp, recall, travel and persistence, as the player runs them. */
class CampJobsTest extends JobTest {
    List<AllyEntity> band() {
        return Warbands.liveAllies(console.player.m_20148_());
    }

    String name(int i) {
        return band().get(i).record().name;
    }

    /** Within 6 blocks of the player (a wake spot is up to 3 blocks off each way), in the player's level. */
    boolean near(AllyEntity a) {
        return a.m_9236_() == console.player.m_9236_() && a.m_20280_(console.player) < 36;
    }

    @Test
    void campStowsSummonsAndDismisses() {
        run("/fellowship recruit bulwark 3", "/fellowship recruit ranger 2");
        String a = name(0), b = name(1);
        assertTrue(run("/fellowship stow " + a.toUpperCase()).contains("> 1 sent to camp."));
        assertEquals(List.of(b), band().stream().map(x -> x.record().name).toList());
        assertTrue(run("/fellowship").contains("1 in the world, 1 at camp"));
        assertTrue(run("/fellowship summon " + a).contains("> 1 summoned from camp."));
        assertEquals(a, name(1));
        assertTrue(near(band().get(1)));
        assertTrue(run("/fellowship stow all", "/fellowship summon").contains("> 2 sent to camp.\n> 2 summoned from camp."));
        String full = band().stream().filter(x -> x.record().name.equals(a)).findFirst().orElseThrow().record().fullName();
        assertTrue(run("/fellowship dismiss " + a).contains("> " + full + " leaves your service."));
        run("/fellowship stow all", "/fellowship dismiss " + b);
        assertTrue(run("/fellowship").contains("0 in the world, 0 at camp"));
    }

    @Test
    void recallBringsFarAlliesAndStrikesTheLost() {
        run("/fellowship recruit bulwark 3", "/fellowship order hold", "tp 100 64 0");
        assertTrue(run("/fellowship recall").contains("> Recalling 1 ally."));
        assertTrue(near(band().get(0)));
        // Travelling allies left in an unloaded chunk are recalled into the owner's dimension by
        // themselves (looked for in 20 of every 200 ticks).
        run("/fellowship order follow", "tick 40", "tp the_nether", "tick 200");
        assertTrue(near(band().get(0)));
        // An ally whose chunk unloaded is found by forcing that chunk.
        run("tp overworld", "/fellowship order hold", "tp 40 64 40", "tick");
        ServerLevel nether = Compat.levelById(console.server, "minecraft:the_nether");
        assertTrue(band().isEmpty());
        assertTrue(run("/fellowship recall").contains("> Recalling 1 ally."));
        assertEquals(1, nether.forcedChunks.size());
        run("tick");
        assertTrue(near(band().get(0)) && nether.forcedChunks.isEmpty());
        // A held ally is kept over a restart; one taken out of the world by something else is
        // struck from the roll.
        String name = name(0);
        run("restart", "tp 300 64 0");
        assertTrue(run("/fellowship recall", "tick 20").contains("> Recalling 1 ally."));
        assertEquals(name, name(0));
        band().get(0).m_146870_();
        assertTrue(run("/fellowship recall").contains("> Recalling 1 ally."));
        assertTrue(run("tick 101").contains("> " + name + " could not be found where they were last seen and was struck from the roll."));
        assertTrue(run("/fellowship").contains("0 in the world") && console.server.overworld().forcedChunks.isEmpty());
    }

    @Test
    void travellersGoToCampOnLogoutAndReturnOnLogin() throws Exception {
        run("/fellowship recruit bulwark 3", "/fellowship recruit mender 2", "logout");
        Path file = dir.resolve("world/better_with_gold/fellowship/" + console.player.m_20148_() + ".json");
        assertTrue(Files.readString(file).contains("\"travelling\": true"));
        assertTrue(run("login", "/fellowship").contains("0 in the world, 2 at camp"));
        run("tick 29");
        assertTrue(band().isEmpty());
        run("tick");
        assertEquals(2, band().size());
        assertTrue(band().stream().allMatch(this::near));
    }

    @Test
    void warbandAndAllySurviveSaveAndLoad() {
        run("/fellowship recruit bulwark 3", "/fellowship setlevel 7", "/fellowship formation wedge");
        String name = name(0);
        assertTrue(run("restart", "/fellowship").contains("0 in the world, 1 at camp, 0 fallen; order Follow, formation Wedge"));
        run("tick 30");
        assertEquals(name, name(0));
        assertEquals(7, band().get(0).record().level);
        // Hold position survives stow and summon; downed time survives the entity's own save.
        run("/fellowship order hold");
        BlockPos hold = band().get(0).holdPos();
        run("tp 20 64 20", "/fellowship stow all", "/fellowship summon");
        assertEquals(hold, band().get(0).holdPos());
        AllyEntity ally = band().get(0);
        LivingEntity zombie = Compat.create(EntityType.ZOMBIE, console.server.overworld());
        Compat.hurt(ally, Compat.melee(zombie), 500f);
        run("tick 15");
        assertTrue(ally.isDowned());
        AllyEntity copy = (AllyEntity) Compat.loadEntity(Compat.saveEntity(ally), console.server.overworld());
        assertEquals(ally.downedTicks(), copy.downedTicks());
        assertEquals(hold, copy.holdPos());
        assertEquals(ally.record().toJson(), copy.record().toJson());
        ally.m_146870_();
        console.server.overworld().m_7967_(copy);
        run("tick 900"); // a Stubborn ally holds on half as long again
        assertTrue(Chronicle.lines(copy.record().chronicle).toString().contains("Bled out against Zombie"));
    }
}
