package tn.nightbeam.better_with_gold;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import example.Console;
import tn.nightbeam.better_with_gold.ally.AllyEntity;
import tn.nightbeam.better_with_gold.ally.Warbands;
import tn.nightbeam.better_with_gold.compat.Compat;
import tn.nightbeam.better_with_gold.core.Chronicle;
import tn.nightbeam.better_with_gold.core.ClassCatalog;
import tn.nightbeam.better_with_gold.core.FellowshipConfig;
import tn.nightbeam.better_with_gold.core.Order;
import tn.nightbeam.better_with_gold.core.Trait;

/** Jobs 2 to 9: config, sellswords, hiring, recruiting, care, orders, formations and the warbanner. */
class WarbandJobsTest extends WarbandTest {
    @Test
    void configIsWrittenWhenMissingAndReloaded() throws Exception {
        Path cfg = dir.resolve("config/better_with_gold");
        assertTrue(Files.readString(cfg.resolve("fellowship.json")).contains("\"partySize\": 6"));
        try (Stream<Path> s = Files.list(cfg.resolve("classes"))) {
            assertEquals(5, s.count());
        }
        config("fellowship.json", "{\"partySize\": 2}");
        config("classes/knight.json", "{\"name\": \"Knight\", \"role\": \"TANK\", \"color\": \"#112233\"}");
        config("classes/broken.json", "{\"name\": ");
        assertTrue(run("/fellowship reload")
                .contains("Fellowship config and 6 classes reloaded; 1 class file problem(s), see the log."));
        assertTrue(ClassCatalog.problems().get(0).startsWith("broken.json: "));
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
        assertTrue(r.m_20280_(console.player) < 9);

        // The timed roll: the first after half an interval (tick 7 sees the player, 47 rolls); the
        // two waiting stay over the restart.
        config("fellowship.json", "{\"sellswordIntervalSeconds\": 2, \"sellswordChance\": 1.0, \"sellswordStayMinutes\": 1, \"maxSellswordsNearVillage\": 3}");
        run("restart", "tick 47");
        assertEquals(3, allies().size());
        AllyEntity s = last();
        assertTrue(s.m_20182_().m_82554_(Vec3.m_82539_(Console.BELL)) < 13);
        assertEquals(s.record().fullName() + " · " + s.allyClass().name + " " + s.record().level + " · "
                + Warbands.price(s) + " gold", plate(s));
        run("tick 1300");
        assertTrue(s.m_213877_());
        assertEquals(3, allies().size());
    }

    @Test
    void hiringTakesThePriceAndSwearsTheSellsword() {
        run("/fellowship recruit bulwark");
        String taken = last().record().name;
        run("/fellowship sellsword ranger 2");
        AllyEntity s = last();
        s.record().name = taken;
        int price = Warbands.price(s);
        String offer = run("hold stick");
        offer += use(s);
        assertTrue(offer.contains(", Ranger (level 2") && offer.contains(". Hire for " + price + " gold ingots"));
        for (Trait t : s.record().traitList()) assertTrue(offer.contains(t.label()));

        run("hold gold_ingot 64");
        String oath = use(s);
        assertTrue(s.isOwnedBy(console.player));
        assertEquals(64 - price, held());
        assertTrue(oath.contains(s.record().fullName() + " swore the oath (Ranger, level 2)."));
        assertFalse(s.record().name.equalsIgnoreCase(taken));
        assertTrue(Chronicle.lines(s.record().chronicle).get(0).contains("Swore the oath to Steve"));
        assertTrue(run("hud").contains(s.record().name));
        run("/fellowship sellsword ranger 2", "hold stick");
        last().record().traits.clear();
        assertTrue(use(last()).contains(", Ranger (level 2). Hire for 8 gold ingots"));
    }

    @Test
    void recruitSwearsANewAllyForFree() {
        String out = run("/fellowship recruit arcanist 4");
        AllyEntity a = last();
        assertTrue(out.contains(a.record().fullName() + " joins your warband."));
        assertTrue(a.isOwnedBy(console.player));
        assertEquals("arcanist 4", a.allyClass().id + " " + a.record().level);
        assertEquals(64, held());
        assertTrue(run("/fellowship").contains("Your warband: 1 in the world"));
    }

    @Test
    void careFeedsRenamesEquipsOrOpensTheRoster() {
        run("/fellowship recruit bulwark 5");
        AllyEntity a = last();
        a.m_21153_(10f);
        a.record().morale = 50;
        run("hold better_with_gold:golden_fish 2");
        assertTrue(use(a).contains("feasts on the Golden Fish. Fully healed, morale 80."));
        assertEquals(a.m_21233_(), a.m_21223_());
        assertEquals(1, held());

        a.m_21153_(10f);
        run("hold gold_nugget 3");
        assertTrue(use(a).contains("pockets the nugget. Morale 85 (Inspired)."));
        assertEquals(12f, a.m_21223_());

        run("hold name_tag 1 Brom");
        use(a);
        assertTrue(plate(a).startsWith("Brom · Bulwark 5"));

        run("crouch on", "hold bow");
        assertTrue(use(a).contains("Brom takes Bow."));
        assertEquals(Items.f_42411_, a.m_21205_().m_41720_());
        boolean swordBack = false;
        for (int i = 0; i < console.player.m_150109_().m_6643_(); i++)
            swordBack |= console.player.m_150109_().m_8020_(i).m_150930_(Compat.item("iron_sword"));
        assertTrue(swordBack);

        run("crouch off", "hold stick");
        use(a);
        assertTrue(run("screen").contains("Lv 5 Bulwark (Tank)"));
    }

    @Test
    void ordersHoldFollowFocusAndFallBack() {
        run("/fellowship recruit bulwark", "/fellowship recruit ranger");
        AllyEntity a = last();
        BlockPos at = a.m_20183_();
        run("/fellowship order hold", "tp 12 64 0", "tick 60");
        assertEquals(at, a.holdPos());
        assertTrue(a.m_20280_(console.player) > 64);
        run("/fellowship order follow", "tick 100");
        assertTrue(a.m_20280_(console.player) < 16);

        int z = zombie();
        assertTrue(run("look " + z, "/fellowship order focus").contains("Warband: Focus Zombie"));
        assertEquals(z, a.m_5448_().m_19879_());
        run("attack " + z + " 100", "tick 25");
        assertTrue(run("/fellowship").contains("order Follow"));

        // The wheel: Hold sits at 45 degrees from the top, up and right of the centre.
        assertTrue(run("key g", "mouse 263 70", "click").contains("Warband: Hold"));
        // Within 2 blocks of the owner the ally falling back stays put rather than walking into them.
        Compat.teleport(a, console.player.m_20185_(), 64, console.player.m_20189_() + 1.5);
        a.m_21573_().m_26573_();
        run("/fellowship order fallback", "tick 20");
        assertTrue(Warbands.fallingBack(a) && a.m_20280_(console.player) > 2);
        run("tick 161");
        assertFalse(Warbands.fallingBack(a));
    }

    @Test
    void formationSlotsAreKeptAroundTheOwner() {
        run("/fellowship recruit bulwark");
        AllyEntity a = last();
        assertTrue(run("/fellowship formation ring").contains("Formation: Ring"));
        for (String where : new String[]{"tp 0 64 0", "tp 20 64 0"}) {
            run(where, "tick 100");
            // A lone tank stands straight ahead of the owner, 3 blocks out.
            assertEquals(3.0, Warbands.slot(a).m_82554_(console.player.m_20182_()), 0.01);
            assertTrue(a.m_20182_().m_82554_(Warbands.slot(a)) < 1.5);
        }
        // "Next formation" sits left of the wheel's centre.
        assertTrue(run("key g", "mouse 130 120", "click").contains("Formation: Column"));
    }

    @Test
    void theWarbannerIsGuardedLiftedAndMissedWhenBroken() {
        run("/fellowship recruit bulwark", "/fellowship recruit ranger", "tp 100 64 0", "tick 5");
        run("hold better_with_gold:warbanner");
        assertTrue(run("useblock 5 63 5").contains("Warbanner planted. The band holds this ground."));
        ServerLevel level = Compat.level(console.player);
        BlockPos pos = new BlockPos(5, 64, 5);
        assertTrue(Compat.isWarbanner(level, pos));
        assertEquals(4, ((ListTag) level.m_7702_(pos).m_187480_().get("Patterns")).size());
        for (AllyEntity a : allies()) assertTrue(a.m_20182_().m_82554_(Vec3.m_82539_(pos)) < 6);
        assertTrue(run("/fellowship").contains("order Guard Banner, formation Line, banner planted"));

        assertTrue(run("/fellowship banner lift").contains("Warbanner lifted. The band follows you."));
        assertFalse(Compat.isWarbanner(level, pos));
        assertTrue(allies().stream().allMatch(a -> a.record().orderValue() == Order.FOLLOW));
        run("useblock 5 63 5");
        Compat.removeBlock(level, pos);
        assertTrue(run("tick 25").contains("Your Warbanner was taken down. The band follows you."));
        assertTrue(run("/fellowship").contains("order Follow"));
        assertTrue(allies().stream().allMatch(a -> a.record().orderValue() == Order.FOLLOW));
    }
}
