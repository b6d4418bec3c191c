/*
 * Plays the main warband flows end to end through the console: config files, sellswords at the
 * village bell, hiring for gold, free recruiting, feeding, orders and formations, and the
 * warbanner. Orders and formations are given both by command and by the key-g wheel. The tests
 * lean on WarbandTest helpers to find, use and read allies, and put tick lines between commands so
 * the server has time to act.
 */
package tn.nightbeam.better_with_gold;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

import example.Console;
import tn.nightbeam.better_with_gold.ally.AllyEntity;
import tn.nightbeam.better_with_gold.ally.Warbands;
import tn.nightbeam.better_with_gold.compat.Compat;
import tn.nightbeam.better_with_gold.core.Chronicle;
import tn.nightbeam.better_with_gold.core.FellowshipConfig;
import tn.nightbeam.better_with_gold.core.Order;

/** Jobs 2 to 9: config, sellswords, hiring, recruiting, care, orders, formations and the warbanner. */
class WarbandJobsTest extends WarbandTest {
    @Test
    void configIsWrittenWhenMissingAndReloaded() throws Exception {
        Path cfg = dir.resolve("config/better_with_gold");
        // On first start a fresh config folder gets a default fellowship.json with partySize 6 and
        // five class files.
        assertTrue(Files.readString(cfg.resolve("fellowship.json")).contains("\"partySize\": 6"));
        try (Stream<Path> s = Files.list(cfg.resolve("classes"))) {
            assertEquals(5, s.count());
        }
        // knight.json has no id yet is recruited as "knight" below, so the class id comes from the
        // file name.
        config("fellowship.json", "{\"partySize\": 2}");
        config("classes/knight.json", "{\"name\": \"Knight\", \"role\": \"TANK\", \"color\": \"#112233\"}");
        // The five shipped classes plus knight make 6.
        assertTrue(run("/fellowship reload").contains("Fellowship config and 6 classes reloaded."));
        assertEquals(2, FellowshipConfig.INSTANCE.partySize);
        assertTrue(run("/fellowship recruit knight").contains("joins your warband."));
    }

    @Test
    void sellswordsWaitNearTheBellAndLeave() throws Exception {
        assertTrue(run("/fellowship sellsword").contains(" is waiting near the village bell."));
        run("/fellowship sellsword reaver 4");
        AllyEntity r = last();
        assertFalse(r.isHired());
        assertEquals("reaver 4", r.allyClass().id + " " + r.record().level);
        // As in near(), m_20280_ is compared against a squared bound, so 9 means within 3 blocks
        // of the player.
        assertTrue(r.m_20280_(console.player) < 9);

        // The timed roll: the first after half an interval (tick 7 sees the player, 47 rolls); the
        // two waiting stay over the restart.
        config("fellowship.json", "{\"sellswordIntervalSeconds\": 2, \"sellswordChance\": 1.0, \"sellswordStayMinutes\": 1, \"maxSellswordsNearVillage\": 3}");
        // Chance 1.0 makes every roll succeed, and the cap of 3 is met exactly: the two sent for
        // before the restart plus one rolled after it.
        run("restart", "tick 47");
        List<AllyEntity> waiting = allies();
        assertEquals(3, waiting.size());
        AllyEntity s = last();
        // The newest sellsword must stand within 13 blocks of the bell's centre.
        assertTrue(s.m_20182_().m_82554_(Vec3.m_82539_(Console.BELL)) < 13);
        // The plate joins name, class and level, and price, separated by " · ".
        assertEquals(s.record().fullName() + " · " + s.allyClass().name + " " + s.record().level + " · "
                + Warbands.price(s) + " gold", plate(s));
        // It leaves after its minute; the two sent for before the restart stay their own time.
        run("tick 1300");
        // 1300 ticks pass the one-minute stay (1200 ticks at 20 per second), so only the rolled
        // sellsword has left.
        assertTrue(s.m_213877_());
        assertEquals(2, waiting.stream().filter(a -> !a.m_213877_()).count());
    }

    @Test
    void hiringTakesThePriceAndSwearsTheSellsword() {
        run("/fellowship recruit bulwark");
        String taken = last().record().name;
        run("/fellowship sellsword ranger 2", "hold stick");
        AllyEntity s = last();
        // Giving the sellsword a band member's name and no traits sets up both the base-price
        // check and the rename on hire.
        s.record().name = taken;
        s.record().traits.clear();
        // Holding a stick, using the sellsword only quotes the offer: level 2 with no traits asks
        // 8 ingots.
        assertTrue(use(s).contains(", Ranger (level 2). Hire for 8 gold ingots"));
        s.record().traits.addAll(List.of("HARDY", "KEEN"));
        // The two traits raise the ask from 8 to 12.
        assertTrue(use(s).contains(", Ranger (level 2, Hardy, Keen). Hire for 12 gold ingots"));

        run("hold gold_ingot 64");
        String oath = use(s);
        assertTrue(s.isOwnedBy(console.player));
        // 64 ingots minus the 12-ingot price leaves 52.
        assertEquals(52, held());
        assertTrue(oath.contains(s.record().fullName() + " swore the oath (Ranger, level 2)."));
        // Hiring renames a sellsword whose name clashes with a band member's, ignoring case.
        assertFalse(s.record().name.equalsIgnoreCase(taken));
        assertTrue(Chronicle.lines(s.record().chronicle).get(0).contains("Swore the oath to Steve"));
        assertTrue(run("hud").contains(s.record().name));
    }

    @Test
    void recruitSwearsANewAllyForFree() {
        String out = run("/fellowship recruit arcanist 4");
        AllyEntity a = last();
        assertTrue(out.contains(a.record().fullName() + " joins your warband."));
        assertTrue(a.isOwnedBy(console.player));
        assertEquals("arcanist 4", a.allyClass().id + " " + a.record().level);
        // The main hand still counts 64, so recruiting took nothing.
        assertEquals(64, held());
        assertTrue(run("/fellowship").contains("Your warband: 1 in the world"));
    }

    @Test
    void careFeedsTheGoldenFish() {
        AllyEntity a = recruit("bulwark", 5);
        // Health 10 and morale 50 give the fish something to restore: full health and morale 80.
        a.m_21153_(10f);
        a.record().morale = 50;
        run("hold better_with_gold:golden_fish 2");
        assertTrue(use(a).contains("feasts on the Golden Fish. Fully healed, morale 80."));
        assertEquals(a.m_21233_(), a.m_21223_());
        // One of the two fish is eaten.
        assertEquals(1, held());
    }

    @Test
    void ordersHoldTheGroundAndCharge() {
        AllyEntity a = recruit("reaver", 2);
        // The position is captured before the order so holdPos can be compared with where the ally
        // stood.
        BlockPos at = a.m_20183_();
        // The wheel: Hold sits at 45 degrees from the top, up and right of the centre.
        assertTrue(run("key g", "mouse 263 70", "click", "tp 12 64 0", "tick 60").contains("Warband: Hold"));
        assertEquals(at, a.holdPos());
        // A squared distance over 64 means more than 8 blocks after the owner moved 12 away, so
        // the ally kept its hold.
        assertTrue(a.m_20280_(console.player) > 64);
        // A zombie that engages nobody (the owner is in creative) is left alone until a charge.
        run("tp 0 64 0", "creative on", "/fellowship order follow");
        int z = zombie();
        run("tick 20");
        assertNull(a.m_5448_());
        assertTrue(run("/fellowship order charge", "tick 20").contains("Warband: Charge"));
        // The ally's m_5448_ must be the very entity that m_6815_ returns for the number zombie()
        // gave.
        assertSame(Compat.level(console.player).m_6815_(z), a.m_5448_());
    }

    @Test
    void formationSlotsAreKeptAroundTheOwner() {
        AllyEntity a = recruit("bulwark", 1);
        assertTrue(run("/fellowship formation ring").contains("Formation: Ring"));
        // 100 ticks after the 20-block move give the ally time to reach its slot.
        run("tp 20 64 0", "tick 100");
        // A lone tank stands straight ahead of the owner, 3 blocks out.
        assertEquals(3.0, Warbands.slot(a).m_82554_(console.player.m_20182_()), 0.01);
        // The ally must stand within 1.5 blocks of its slot.
        assertTrue(a.m_20182_().m_82554_(Warbands.slot(a)) < 1.5);
        // "Next formation" sits left of the wheel's centre.
        assertTrue(run("key g", "mouse 130 120", "click").contains("Formation: Column"));
    }

    @Test
    void theWarbannerIsPlantedGuardedAndLifted() {
        run("/fellowship recruit bulwark", "/fellowship recruit ranger", "tp 100 64 0", "tick 5");
        run("hold better_with_gold:warbanner");
        // Using the block at y 63 plants the banner on top of it, at y 64.
        assertTrue(run("useblock 5 63 5").contains("Warbanner planted. The band holds this ground."));
        ServerLevel level = Compat.level(console.player);
        BlockPos pos = new BlockPos(5, 64, 5);
        assertTrue(Compat.isWarbanner(level, pos));
        // The planted banner's block entity tag is expected to hold four pattern layers.
        assertEquals(4, ((ListTag) level.m_7702_(pos).m_187480_().get("Patterns")).size());
        // Every ally in the level, not just the band list, must be within 6 blocks of the banner's
        // centre.
        for (AllyEntity a : allies()) assertTrue(a.m_20182_().m_82554_(Vec3.m_82539_(pos)) < 6);
        assertTrue(run("/fellowship").contains("order Guard Banner, formation Line, banner planted"));

        assertTrue(run("/fellowship banner lift").contains("Warbanner lifted. The band follows you."));
        // Lifting removes the banner block as well as changing the band's order.
        assertFalse(Compat.isWarbanner(level, pos));
        // Each ally's own order follows too, so they go with the owner on logout.
        assertTrue(allies().stream().allMatch(a -> a.record().orderValue() == Order.FOLLOW));
    }
}
