/*
 * Checks the edge rules behind the warband flows. These cover how fellowship.json falls back on
 * missing keys, broken JSON and deletion, and how bad class files are reported and skipped. They
 * also cover the bulwark fallback when classes vanish, price arithmetic, refusals by commands and
 * hiring, order edge cases, and each branch of using an ally. Each test writes files with config,
 * reloads, and then reads FellowshipConfig, ClassCatalog or the console text.
 */
package tn.nightbeam.better_with_gold;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Items;

import tn.nightbeam.better_with_gold.ally.AllyEntity;
import tn.nightbeam.better_with_gold.ally.Warbands;
import tn.nightbeam.better_with_gold.compat.Compat;
import tn.nightbeam.better_with_gold.core.ClassCatalog;
import tn.nightbeam.better_with_gold.core.FellowshipConfig;
import tn.nightbeam.better_with_gold.core.Order;
import tn.nightbeam.better_with_gold.core.Progression;
import tn.nightbeam.better_with_gold.core.Trait;

/** The rules under jobs 2 to 9: config and class files, class fallback, price, refusals, the branches of orders and care. */
class WarbandRulesTest extends WarbandTest {
    /**
     * A valid role and colour fragment, spliced into class files that must pass or fail on their
     * other fields only.
     */
    private static final String TANK = "\"role\": \"TANK\", \"color\": \"#112233\"";

    @Test
    void configKeepsDefaultsForLeftOutKeysAndSurvivesATypo() throws Exception {
        config("fellowship.json", "{\"levelCap\": 12}");
        run("/fellowship reload");
        assertEquals(12, FellowshipConfig.INSTANCE.levelCap);
        // Keys left out keep their defaults, so partySize stays 6.
        assertEquals(6, FellowshipConfig.INSTANCE.partySize);
        config("fellowship.json", "{\"levelCap\": oops");
        run("/fellowship reload");
        // Broken JSON leaves the last good config in place: levelCap is still 12.
        assertEquals(12, FellowshipConfig.INSTANCE.levelCap);
        Path file = dir.resolve("config/better_with_gold/fellowship.json");
        Files.delete(file);
        run("/fellowship reload");
        // With the file gone, reload writes a default file again and levelCap returns to 30.
        assertEquals(30, FellowshipConfig.INSTANCE.levelCap);
        assertTrue(Files.readString(file).contains("\"levelCap\": 30"));
    }

    @Test
    void badClassFilesAreListedAndSkipped() throws Exception {
        config("classes/role.json", "{\"name\": \"R\", \"role\": \"WIZARD\", \"color\": \"#112233\"}");
        config("classes/color.json", "{\"name\": \"C\", \"role\": \"TANK\", \"color\": \"blue\"}");
        config("classes/health.json", "{\"name\": \"H\", " + TANK + ", \"health\": 0}");
        // The id Bulwark clashes, once lower-cased, with the shipped bulwark.
        config("classes/twin.json", "{\"id\": \"Bulwark\", \"name\": \"B\", " + TANK + "}");
        config("classes/empty.json", "");
        config("classes/knight.json", "{\"name\": \"Knight\", " + TANK + "}");
        config("classes/off.json", "{\"name\": \"Off\", " + TANK + ", \"enabled\": false}");
        // Seven class files are written and five are rejected, so the five shipped classes plus
        // knight and off make 7 loaded.
        assertTrue(run("/fellowship reload").contains("7 classes reloaded; 5 class file problem(s), see the log."));
        // The problems are listed in file-name order, each with its reason.
        assertEquals(List.of("color.json: color must look like #4A90D9", "empty.json: the file is empty",
                "health.json: needs a name and health above 0",
                "role.json: unknown role (use TANK, MELEE, HEALER, RANGED or CASTER)",
                "twin.json: class id bulwark is already used"), ClassCatalog.problems());
        // A file without an id names the class; a disabled class is never offered but can be recruited.
        assertEquals("Knight", ClassCatalog.get("knight").name);
        assertFalse(ClassCatalog.enabled().contains(ClassCatalog.get("off")));
        // off is never offered but can still be recruited by its id.
        assertTrue(run("/fellowship recruit off").contains("joins your warband."));
    }

    @Test
    void unknownClassesFallBackToTheBulwark() throws Exception {
        config("classes/knight.json", "{\"name\": \"Knight\", " + TANK + "}");
        run("/fellowship reload", "/fellowship recruit knight");
        AllyEntity a = last();
        Path classes = dir.resolve("config/better_with_gold/classes");
        try (var files = Files.list(classes)) {
            // Every class file is deleted, the shipped ones included, so the next reload sees only
            // broken.json.
            for (Path f : files.toList()) Files.delete(f);
        }
        // Nothing usable left: the shipped five are used, and an ally of a lost class is a bulwark.
        config("classes/broken.json", "{");
        // The two problems are broken.json itself and the lack of any usable class file, so the
        // shipped five are loaded.
        assertTrue(run("/fellowship reload").contains("5 classes reloaded; 2 class file problem(s)"));
        assertTrue(ClassCatalog.problems().get(1).startsWith("no usable class file in "));
        // a was recruited as knight; with knight gone, its class resolves to Bulwark.
        assertEquals("Bulwark", a.allyClass().name);
        // Only a disabled class: the bulwark is offered alone, so the bell's sellsword is one.
        Files.delete(classes.resolve("broken.json"));
        config("classes/off.json", "{\"name\": \"Off\", \"role\": \"CASTER\", \"color\": \"#112233\", \"enabled\": false}");
        // The count is 1 because only off loads: a usable file exists, so the shipped five are not
        // added.
        assertTrue(run("/fellowship reload").contains("1 classes reloaded."));
        run("/fellowship sellsword");
        assertEquals("Bulwark", last().allyClass().name);
    }

    @Test
    void priceFollowsLevelTraitsRoleAndMultiplier() throws Exception {
        // A level-1 reaver with one trait costs 8, and a level-10 mender with two traits costs 30;
        // a multiplier of 0 still costs 1.
        assertEquals(8, Progression.price(ClassCatalog.get("reaver"), 1, List.of(Trait.FIERCE), 1.0));
        assertEquals(30, Progression.price(ClassCatalog.get("mender"), 10, List.of(Trait.HARDY, Trait.KEEN), 1.0));
        assertEquals(1, Progression.price(ClassCatalog.get("reaver"), 1, List.of(), 0.0));
        config("fellowship.json", "{\"priceMultiplier\": 0.5}");
        run("/fellowship reload", "/fellowship sellsword reaver 3");
        AllyEntity s = last();
        // At multiplier 0.5 a level-3 reaver costs 5 plus one per trait, so the expected tail is
        // computed from the traits it rolled.
        assertTrue(plate(s).endsWith(" · " + (5 + s.record().traits.size()) + " gold"));
    }

    @Test
    void commandsRefuseUnknownClassesNoBellAndAFullVillage() {
        assertTrue(run("/fellowship recruit knight").contains("Unknown class knight."));
        assertTrue(run("/fellowship sellsword knight 3").contains("Unknown class knight."));
        String refused = "No village bell within 96 blocks, or enough sellswords already wait there.";
        // 114 blocks from the bell, though within 96 on each axis.
        assertTrue(run("tp 90 64 90", "/fellowship sellsword").contains(refused));
        run("tp 0 64 0", "/fellowship sellsword", "/fellowship sellsword");
        // Two sellswords already wait by the bell, so a third call is refused.
        assertTrue(run("/fellowship sellsword").contains(refused));
        // Without op the recruit is refused, so only the two sellswords stand in the level.
        run("op off", "/fellowship recruit reaver");
        assertEquals(2, allies().size());
    }

    @Test
    void hiringRefusesTooLittleGoldAFullWarbandAndTheWorldCap() throws Exception {
        // Level 30 makes the price exceed the 10 ingots held.
        run("/fellowship sellsword bulwark 30");
        AllyEntity s = last();
        run("hold gold_ingot 10");
        assertTrue(use(s).contains("wants " + Warbands.price(s) + " gold ingots. You have 10."));
        config("fellowship.json", "{\"partySize\": 1}");
        run("/fellowship reload", "/fellowship recruit reaver");
        // With partySize 1 and the reaver recruited, the band is full at 1/1.
        assertTrue(use(s).contains("Your warband is full (1/1). Dismiss someone first."));
        config("fellowship.json", "{\"worldAllyCap\": 1}");
        run("/fellowship reload", "hold gold_ingot 64");
        // Writing only worldAllyCap resets partySize to its default, so it is now the world cap of
        // 1, already met by the reaver, that refuses.
        assertTrue(use(s).contains("This world already has 1 allies in service."));
        assertFalse(s.isHired());
        // No refusal takes gold: all 64 ingots remain and the sellsword is still unhired.
        assertEquals(64, held());
    }

    @Test
    void aFocusNeedsALookedAtEnemyAndTheBandFollowsOnceItOrTheBannerIsGone() {
        AllyEntity a = recruit("bulwark", 1);
        // Guard needs a planted banner, and none is planted yet.
        assertTrue(run("/fellowship order guard").contains("Plant a Warbanner first."));
        assertTrue(run("/fellowship order focus").contains("Look at an enemy to focus it."));
        // The wheel sends the looked-at entity's id: one's own ally is no focus.
        assertTrue(run("look " + a.m_19879_(), "key g", "mouse 263 170", "click").contains("Look at an enemy to focus it."));
        int z = zombie();
        assertTrue(run("look " + z, "/fellowship order focus").contains("Warband: Focus Zombie"));
        assertSame(Compat.level(console.player).m_6815_(z), a.m_5448_());
        // Once the focused zombie is killed, the band is expected back on Follow after 25 ticks.
        run("attack " + z + " 100", "tick 25");
        assertTrue(run("/fellowship").contains("order Follow"));

        run("hold better_with_gold:warbanner", "useblock 5 63 5");
        // The block is removed directly rather than by lifting, which must still bring the
        // taken-down message on the next ticks.
        Compat.removeBlock(Compat.level(console.player), new BlockPos(5, 64, 5));
        assertTrue(run("tick 25").contains("Your Warbanner was taken down. The band follows you."));
        assertTrue(run("/fellowship").contains("order Follow"));
        assertEquals(Order.FOLLOW, a.record().orderValue());
    }

    @Test
    void followLeavesTheHoldAndFallingBackLastsEightSecondsClearOfTheOwner() {
        AllyEntity a = recruit("ranger", 1);
        run("/fellowship order hold", "tp 12 64 0", "tick 60", "/fellowship order follow", "tick 100");
        // A squared distance under 16 means within 4 blocks once Follow ends the hold.
        assertTrue(a.m_20280_(console.player) < 16);
        // Within 2 blocks of the owner the ally falling back stays put rather than walking into them.
        Compat.teleport(a, console.player.m_20185_(), 64, console.player.m_20189_() + 1.5);
        a.m_21573_().m_26573_();
        run("/fellowship order fallback", "tick 20");
        // At 1.5 blocks the squared distance is 2.25, above 2, so an ally that stayed put passes.
        assertTrue(Warbands.fallingBack(a) && a.m_20280_(console.player) > 2);
        // 20 plus 141 ticks is 161, just past eight seconds (160 ticks), so the fall-back has
        // ended.
        run("tick 141");
        assertFalse(Warbands.fallingBack(a));
    }

    @Test
    void careTakesNuggetsNameTagsAndGearElseOpensTheRosterButNotForAStrangerOrTheDowned() {
        AllyEntity a = recruit("bulwark", 5);
        a.m_21153_(10f);
        a.record().morale = 80;
        run("hold gold_nugget 3");
        // One nugget adds 5 morale, from 80 to 85, and is expected to raise health from 10 to 12.
        assertTrue(use(a).contains("pockets the nugget. Morale 85 (Inspired)."));
        assertEquals(12f, a.m_21223_());
        run("hold name_tag 1 Brom");
        use(a);
        assertTrue(plate(a).startsWith("Brom · Bulwark 5"));
        // Crouching while holding gear hands the gear over instead of feeding.
        run("crouch on", "hold bow");
        assertTrue(use(a).contains("Brom takes Bow."));
        assertEquals(Items.f_42411_, a.m_21205_().m_41720_());
        Inventory inv = console.player.m_150109_();
        // The ally's previous iron sword is expected back somewhere in the player's inventory.
        assertTrue(IntStream.range(0, inv.m_6643_()).anyMatch(i -> inv.m_8020_(i).m_150930_(Compat.item("iron_sword"))));
        run("crouch off", "hold stick");
        use(a);
        // A stick is no care item, so using the ally opens the roster screen.
        assertTrue(run("screen").contains("Lv 5 Bulwark (Tank)"));

        // The reaver is recruited as another player, so using it as the first player is refused.
        run("player Alex", "/fellowship recruit reaver", "player Steve");
        assertTrue(use(last()).contains(last().record().name + " is sworn to Alex."));
        down(a);
        // A downed ally refuses care and tells the player how to revive it.
        assertTrue(use(a).contains("Crouch beside Brom to revive them."));
    }
}
