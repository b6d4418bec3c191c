package tn.nightbeam.better_with_gold;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import tn.nightbeam.better_with_gold.ally.AllyEntity;
import tn.nightbeam.better_with_gold.ally.Warbands;
import tn.nightbeam.better_with_gold.compat.Compat;

/** Refusals on the camp and information paths, and warband files that do not read cleanly. */
class CampRulesTest extends JobTest {
    AllyEntity first() {
        return Warbands.liveAllies(console.player.m_20148_()).get(0);
    }

    @Test
    void recoveringAlliesAndUnknownNamesAreRefused() {
        run("/fellowship recruit bulwark 3");
        String name = first().record().name;
        Warbands.retreat(first());
        assertTrue(run("/fellowship summon " + name).contains("> [overlay] " + name + " is still recovering (5 min).\n> 0 summoned from camp."));
        assertTrue(run("tick 1200", "/fellowship summon").contains("(4 min)"));
        assertTrue(run("tick 4801", "/fellowship summon").contains("> 1 summoned from camp."));
        assertTrue(run("/fellowship stow Nobody").contains("> 0 sent to camp."));
        assertTrue(run("/fellowship summon Nobody").contains("> 0 summoned from camp."));
        assertTrue(run("/fellowship dismiss Nobody").contains("> No ally by that name."));
        assertTrue(run("/fellowship chronicle Nobody").contains("> No ally by that name nearby."));
        LivingEntity zombie = Compat.create(EntityType.ZOMBIE, console.server.overworld());
        Compat.hurt(first(), Compat.melee(zombie), 500f);
        assertTrue(first().isDowned() && run("/fellowship stow all").contains("> 0 sent to camp."));
        assertTrue(run("tp 100 64 0", "/fellowship setlevel 4").contains("> Look at an ally."));
        assertTrue(run("tp 0 64 0", "tp the_nether", "/fellowship setlevel 4").contains("> Look at an ally."));
        assertTrue(run("op off", "/fellowship setlevel 4").contains("Incorrect argument for command"));
    }

    @Test
    void aBrokenWarbandFileIsRepairedOrStartedAfresh() throws Exception {
        Path file = dir.resolve("world/better_with_gold/fellowship/" + console.player.m_20148_() + ".json");
        Files.createDirectories(file.getParent());
        run("logout");
        Files.writeString(file, "{\"order\":\"dance\",\"formation\":\"ring\",\"seen\":{\"x\":{\"name\":\"Lost\"},\""
                + UUID.randomUUID() + "\":{\"dimension\":\"minecraft:overworld\",\"name\":\"Ada\",\"x\":-10.7,\"y\":64,\"z\":5}},"
                + "\"stowed\":[{\"id\":\"s1\"},null],\"fallen\":[{\"name\":\"Brom the Bold\",\"classId\":\"reaver\",\"level\":4,"
                + "\"day\":2,\"cause\":\"Zombie\",\"headline\":\"Sworn on day 1\"},{\"name\":\"Nameless\"}]}");
        assertTrue(run("login", "/fellowship").contains("1 in the world, 0 at camp, 1 fallen; order Follow, formation Ring"));
        assertTrue(run("/fellowship roster", "screen").contains("last seen at -11 64 5"));
        assertTrue(run("/fellowship remembrance").contains(">  Brom the Bold, Reaver 4. Fell on day 2 to Zombie. Sworn on day 1.\n"));
        assertTrue(run("/fellowship dismiss ada", "/fellowship").contains("0 in the world, 0 at camp, 1 fallen"));
        run("logout");
        Files.writeString(file, "{\"seen\": [");
        assertTrue(run("login", "/fellowship").contains("0 in the world, 0 at camp, 0 fallen; order Follow, formation Line"));
    }
}
